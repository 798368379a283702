// Stand-in for the host's transaction-layer database exception: an SQL error, naming the statement that failed.
package fuego.transaction;

import java.sql.PreparedStatement;

public class DatabaseException extends Exception {

    public DatabaseException(PreparedStatement statement) {
        super(statement == null ? "database error (no statement prepared)" : "database error in statement [" + statement + "]");
    }
}
