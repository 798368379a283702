// Stand-in for the host's export of an engine's process instances into binary files.
package fuego.migration.engine.migration;

import fuego.directory.DirectorySession;

import java.io.File;
import java.util.List;

public class BinarySymbolicInstancesExport extends SymbolicInstancesExport {

    private BinarySymbolicInstancesExport(DirectorySession session, String engineId, File directoryPath, int counterStep, List<String> ous) {
        super(session, engineId, directoryPath, counterStep, ous, true);
    }

    public static BinarySymbolicInstancesExport create(DirectorySession session, String engineId, File directoryPath, int counterStep, List<String> ous) {
        return new BinarySymbolicInstancesExport(session, engineId, directoryPath, counterStep, ous);
    }
}
