// Stand-in for the host's import of process instances from binary files into an engine.
package fuego.migration.engine.migration;

import fuego.directory.DirectorySession;

import java.io.File;

public class BinarySymbolicInstancesImport extends SymbolicInstancesImport {

    private BinarySymbolicInstancesImport(DirectorySession session, String engineId, File directoryPath, File fieldsMappingFile, int counterStep) {
        super(session, engineId, directoryPath, fieldsMappingFile, counterStep, true);
    }

    public static BinarySymbolicInstancesImport create(DirectorySession session, String engineId, File directoryPath, File fieldsMappingFile, int counterStep) {
        return new BinarySymbolicInstancesImport(session, engineId, directoryPath, fieldsMappingFile, counterStep);
    }
}
