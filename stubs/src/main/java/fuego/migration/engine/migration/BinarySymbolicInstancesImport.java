// Stand-in for the host's binary instances import: reads process instance files into an engine.
package fuego.migration.engine.migration;

import fuego.directory.DirectorySession;

import java.io.File;

public class BinarySymbolicInstancesImport {

    public static BinarySymbolicInstancesImport create(DirectorySession session, String engineId, File directoryPath, File fieldsMappingFile, int counterStep) {
        throw new UnsupportedOperationException("BinarySymbolicInstancesImport.create");
    }

    public void execute() {
        throw new UnsupportedOperationException("BinarySymbolicInstancesImport.execute");
    }
}
