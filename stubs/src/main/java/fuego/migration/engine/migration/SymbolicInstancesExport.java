// Stand-in for the host's symbolic (text) instances export: writes an engine's process instances to files.
package fuego.migration.engine.migration;

import fuego.directory.DirectorySession;

import java.io.File;
import java.util.List;

public class SymbolicInstancesExport {

    public static SymbolicInstancesExport create(DirectorySession session, String engineId, File directoryPath, int counterStep, List<String> ous) {
        throw new UnsupportedOperationException("SymbolicInstancesExport.create");
    }

    public void exportInstances() {
        throw new UnsupportedOperationException("SymbolicInstancesExport.exportInstances");
    }
}
