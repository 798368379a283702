// Stand-in for the host's directory facade: passports, sessions and the directory schema.
package fuego.directory;

import fuego.directory.exception.CouldNotCleanSchemaException;
import fuego.directory.exception.SchemaCorrupedException;

public class Directory {

    public static void fillPassport(DirectoryPassport passport) throws DirectoryException {
        throw new UnsupportedOperationException("Directory.fillPassport");
    }

    public static DirectorySession startSession(DirectoryPassport passport) throws DirectoryException {
        throw new UnsupportedOperationException("Directory.startSession");
    }

    public static void createSchema(String configType, fuego.util.Properties properties)
            throws SchemaCorrupedException, DirectoryException {
        throw new UnsupportedOperationException("Directory.createSchema");
    }

    public static void dropSchema(String configType, fuego.util.Properties properties) throws DirectoryException {
        throw new UnsupportedOperationException("Directory.dropSchema");
    }

    public static void cleanSchema(String configType, fuego.util.Properties properties)
            throws CouldNotCleanSchemaException, DirectoryException {
        throw new UnsupportedOperationException("Directory.cleanSchema");
    }

    public static boolean isAvailable(String directoryId) {
        throw new UnsupportedOperationException("Directory.isAvailable");
    }
}
