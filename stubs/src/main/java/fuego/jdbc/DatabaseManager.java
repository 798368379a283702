// Stand-in for the host's database manager: the database-specific DDL helper of one JDBC connector.
package fuego.jdbc;

import fuego.sql.DatabaseException;
import fuego.sql.struct.Schema;

public abstract class DatabaseManager {

    public boolean supportsDBCreation() {
        throw new UnsupportedOperationException("DatabaseManager.supportsDBCreation");
    }

    public void createUser(String user, String password) throws DatabaseException {
        throw new UnsupportedOperationException("DatabaseManager.createUser");
    }

    public boolean supportsDSCreation() {
        throw new UnsupportedOperationException("DatabaseManager.supportsDSCreation");
    }

    public void createDatabase(Schema schema, String user, String password) throws DatabaseException {
        throw new UnsupportedOperationException("DatabaseManager.createDatabase");
    }

    public boolean supportsDSDropping() {
        throw new UnsupportedOperationException("DatabaseManager.supportsDSDropping");
    }

    public void dropDatabase(Schema schema, String user, String password) throws DatabaseException {
        throw new UnsupportedOperationException("DatabaseManager.dropDatabase");
    }

    public boolean supportsDBDropping() {
        throw new UnsupportedOperationException("DatabaseManager.supportsDBDropping");
    }

    public void dropUser(String user, String password) throws DatabaseException {
        throw new UnsupportedOperationException("DatabaseManager.dropUser");
    }

    public void cleanDatabase(Schema schema, String user, String password) throws DatabaseException {
        throw new UnsupportedOperationException("DatabaseManager.cleanDatabase");
    }

    public boolean supportsLockNoWait() {
        throw new UnsupportedOperationException("DatabaseManager.supportsLockNoWait");
    }
}
