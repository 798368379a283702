// Stand-in for the host's data mart migration: brings a data mart database to the current structure.
package fuego.analyzer.migration;

import fuego.connector.JDBCHelper;
import fuego.jdbc.DatabaseManager;
import fuego.mami.SchemaDatabase;
import fuego.sql.struct.Schema;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Over the installed connector service's connection of the connector: each table of the schema
 * that is missing is created, each missing column added (as nullable); rows are kept.
 */
public class DataMartMigration {

    private final String connectorName;
    private final String schemaResource;

    public DataMartMigration(String connectorName) {
        this(connectorName, "warehouse-schema.xml");
    }

    DataMartMigration(String connectorName, String schemaResource) {
        this.connectorName = connectorName;
        this.schemaResource = schemaResource;
    }

    public void migrate() {
        try {
            Connection c = connection();
            DatabaseMetaData meta = c.getMetaData();
            for (Schema.Table table : SchemaDatabase.schema(schemaResource).getTables()) {
                if (!found(meta.getTables(null, null, table.getName(), null))) {
                    c.createStatement().execute(DatabaseManager.createTable(table));
                    continue;
                }
                for (Schema.Column column : table.getColumns()) {
                    if (!found(meta.getColumns(null, null, table.getName(), column.getName()))) {
                        c.createStatement().execute("ALTER TABLE " + table.getName() + " ADD COLUMN " + column.getName() + " "
                                + DatabaseManager.columnDefinition(column.getType(), true));
                    }
                }
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("The migration of [" + connectorName + "] failed: " + e.getMessage(), e);
        }
    }

    Connection connection() throws Exception {
        return JDBCHelper.getConnection(connectorName);
    }

    private static boolean found(ResultSet rows) throws SQLException {
        try {
            return rows.next();
        } finally {
            rows.close();
        }
    }
}
