// Stand-in for the host's binary instances export: writes an engine's process instances to files.
package fuego.migration.engine.migration;

import fuego.directory.DirectorySession;

import java.io.File;
import java.util.List;

public class BinarySymbolicInstancesExport {

    public static BinarySymbolicInstancesExport create(DirectorySession session, String engineId, File directoryPath, int counterStep, List<String> ous) {
        throw new UnsupportedOperationException("BinarySymbolicInstancesExport.create");
    }

    public void exportInstances() {
        throw new UnsupportedOperationException("BinarySymbolicInstancesExport.exportInstances");
    }
}
