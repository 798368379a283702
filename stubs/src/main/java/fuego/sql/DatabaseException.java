// Stand-in for the host's SQL-layer database exception: a failed database DDL operation.
package fuego.sql;

public class DatabaseException extends Exception {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
