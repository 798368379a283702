// Stand-in for the host's BAM migration: brings a BAM database to the current structure.
package fuego.analyzer.migration;

import java.sql.PreparedStatement;
import java.sql.Timestamp;

/** As DataMartMigration, with the BAM tables; then records the updater id, when given, in BAM_UPDATER. */
public class BamMigration extends DataMartMigration {

    private final String updaterId;

    public BamMigration(String connectorName, String updaterId) {
        super(connectorName, "bam-schema.xml");
        this.updaterId = updaterId;
    }

    public void migrate() {
        super.migrate();
        if (updaterId != null) {
            try {
                PreparedStatement s = connection().prepareStatement("INSERT INTO BAM_UPDATER (UPDATERID, MIGRATED) VALUES (?, ?)");
                s.setString(1, updaterId);
                s.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
                s.executeUpdate();
                s.close();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot record updater [" + updaterId + "]: " + e.getMessage(), e);
            }
        }
    }
}
