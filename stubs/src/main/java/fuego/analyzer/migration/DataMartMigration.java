// Stand-in for the host's data mart migration: migrates the data mart database over a connector.
package fuego.analyzer.migration;

public class DataMartMigration {

    public DataMartMigration(String connectorName) {
        throw new UnsupportedOperationException("DataMartMigration.<init>");
    }

    public void migrate() {
        throw new UnsupportedOperationException("DataMartMigration.migrate");
    }
}
