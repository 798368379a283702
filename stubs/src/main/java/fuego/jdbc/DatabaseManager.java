// Stand-in for the host's database manager: the database-specific DDL helper of one JDBC connector.
package fuego.jdbc;

import fuego.directory.DirectoryDatabase;
import fuego.sql.DatabaseException;
import fuego.sql.struct.Schema;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

/**
 * The HSQLDB dialect: users are created and dropped over the connector's own connection (its url,
 * user and password); tables over a connection as the given user, or as the connector's user when
 * none is given.
 */
public class DatabaseManager {

    /** With the system property "true", a nullable column is defined without an explicit NULL. */
    public static final String IGNORE_NULL = "fuego.jdbc.IgnoreNullOnFieldCreation";

    private final Properties connector;

    public DatabaseManager(Properties connector) {
        this.connector = connector;
    }

    public boolean supportsDBCreation() {
        return true;
    }

    public void createUser(String user, String password) throws DatabaseException {
        execute(null, null, createUserSentence(user, password));
    }

    public boolean supportsDSCreation() {
        return true;
    }

    public void createDatabase(Schema schema, String user, String password) throws DatabaseException {
        execute(user, password, createTableSentences(schema));
    }

    public boolean supportsDSDropping() {
        return true;
    }

    public void dropDatabase(Schema schema, String user, String password) throws DatabaseException {
        execute(user, password, dropTableSentences(schema));
    }

    public boolean supportsDBDropping() {
        return true;
    }

    public void dropUser(String user, String password) throws DatabaseException {
        execute(null, null, dropUserSentence(user));
    }

    /** Deletes every row of the schema's tables. */
    public void cleanDatabase(Schema schema, String user, String password) throws DatabaseException {
        execute(user, password, forEachTable(schema, "DELETE FROM ", ""));
    }

    /** HSQLDB has no NO WAIT on row locks. */
    public boolean supportsLockNoWait() {
        return false;
    }

    public static String createUserSentence(String user, String password) throws DatabaseException {
        return "CREATE USER " + identifier(user) + " PASSWORD " + literal(password) + " ADMIN";
    }

    public static String dropUserSentence(String user) throws DatabaseException {
        return "DROP USER " + identifier(user);
    }

    public static String[] createTableSentences(Schema schema) {
        String[] sentences = new String[schema.getTables().size()];
        for (int i = 0; i < sentences.length; i++) {
            sentences[i] = createTable(schema.getTables().get(i));
        }
        return sentences;
    }

    public static String[] dropTableSentences(Schema schema) {
        return forEachTable(schema, "DROP TABLE ", " IF EXISTS");
    }

    /** The sentences as a script: one a line, each ended by ";". */
    public static String script(String... sentences) {
        StringBuilder script = new StringBuilder();
        for (String sentence : sentences) {
            script.append(sentence).append(";\n");
        }
        return script.toString();
    }

    /** The CREATE TABLE statement of the table. */
    public static String createTable(Schema.Table table) {
        StringBuilder sql = new StringBuilder("CREATE TABLE ").append(table.getName()).append(" (");
        for (int i = 0; i < table.getColumns().size(); i++) {
            Schema.Column column = table.getColumns().get(i);
            sql.append(i == 0 ? "" : ", ").append(column.getName()).append(' ').append(columnDefinition(column.getType(), column.isNullable()));
        }
        return sql.append(')').toString();
    }

    /** A column's type with its NULL or NOT NULL. */
    public static String columnDefinition(String type, boolean nullable) {
        if (!nullable) {
            return type + " NOT NULL";
        }
        return "true".equalsIgnoreCase(System.getProperty(IGNORE_NULL)) ? type : type + " NULL";
    }

    private static String[] forEachTable(Schema schema, String before, String after) {
        String[] sentences = new String[schema.getTables().size()];
        for (int i = 0; i < sentences.length; i++) {
            sentences[i] = before + schema.getTables().get(i).getName() + after;
        }
        return sentences;
    }

    private void execute(String user, String password, String... sentences) throws DatabaseException {
        String sentence = null;
        try {
            Connection c = user == null
                    ? DirectoryDatabase.connect(connector.getProperty("url"), connector.getProperty("user"), connector.getProperty("password"))
                    : DirectoryDatabase.connect(connector.getProperty("url"), user, password);
            try {
                Statement s = c.createStatement();
                for (String each : sentences) {
                    sentence = each;
                    s.execute(each);
                }
                s.close();
            } finally {
                c.close();
            }
        } catch (SQLException e) {
            throw new DatabaseException((sentence == null ? "Cannot connect" : "[" + sentence + "] failed") + ": " + e.getMessage(), e);
        }
    }

    /** A quoted SQL identifier: DDL takes no parameters. */
    private static String identifier(String name) throws DatabaseException {
        if (name == null) {
            throw new DatabaseException("No database user given");
        }
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    private static String literal(String text) {
        return "'" + (text == null ? "" : text).replace("'", "''") + "'";
    }
}
