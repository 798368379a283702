// Stand-in for the host's BAM migration: migrates the BAM database over a connector.
package fuego.analyzer.migration;

public class BamMigration {

    public BamMigration(String connectorName, String updaterId) {
        throw new UnsupportedOperationException("BamMigration.<init>");
    }

    public void migrate() {
        throw new UnsupportedOperationException("BamMigration.migrate");
    }
}
