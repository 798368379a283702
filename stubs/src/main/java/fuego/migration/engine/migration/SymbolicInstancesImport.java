// Stand-in for the host's symbolic (text) instances import: reads process instance files into an engine.
package fuego.migration.engine.migration;

import fuego.directory.DirectorySession;

import java.io.File;

public class SymbolicInstancesImport {

    public static SymbolicInstancesImport create(DirectorySession session, String engineId, File directoryPath, File fieldsMappingFile, int counterStep) {
        throw new UnsupportedOperationException("SymbolicInstancesImport.create");
    }

    public void execute() {
        throw new UnsupportedOperationException("SymbolicInstancesImport.execute");
    }
}
