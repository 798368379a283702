// Stand-in for the host's updater runner: one update pass of the BAM or data warehouse figures.
package fuego.analyzer;

import fuego.data.AnalyzerProperties;
import fuego.directory.DirectorySession;
import fuego.mami.AdminSession;
import fuego.mami.SchemaDatabase;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

/**
 * Reads the process instances (PPROCINSTANCE) of the engine database that the properties'
 * "bamRuntimeConfiguration" connector names, and adds to BAM_PROCESS_FIGURES (BAM) or
 * DW_PROCESS_FIGURES (warehouse) one row a process and unit: instances, attachments and the time of
 * the pass.
 */
public class UpdaterRunner {

    public static void runUpdater(DirectorySession session, boolean isBam) {
        try {
            AnalyzerProperties properties = AdminSession.start(session).getAnalyzerManager().getAnalyzerProperties();
            if (properties == null) {
                throw new IllegalStateException("Properties for the datawarehouse has not been defined!");
            }
            Connection source = connect(session, properties.getBamRuntimeConfiguration());
            Connection target = connect(session, isBam ? properties.getBamConfiguration() : properties.getConfiguration());
            try {
                ResultSet figures = source.createStatement().executeQuery(
                        "SELECT PROCESSID, OU, COUNT(*), SUM(NATTACHMENTS) FROM PPROCINSTANCE GROUP BY PROCESSID, OU");
                PreparedStatement insert = target.prepareStatement("INSERT INTO " + (isBam ? "BAM_PROCESS_FIGURES" : "DW_PROCESS_FIGURES")
                        + " (PROCESSID, OU, INSTANCES, ATTACHMENTS, UPDATED) VALUES (?, ?, ?, ?, ?)");
                Timestamp now = new Timestamp(System.currentTimeMillis());
                while (figures.next()) {
                    insert.setInt(1, figures.getInt(1));
                    insert.setString(2, figures.getString(2));
                    insert.setInt(3, figures.getInt(3));
                    insert.setInt(4, figures.getInt(4));
                    insert.setTimestamp(5, now);
                    insert.executeUpdate();
                }
                insert.close();
            } finally {
                source.close();
                target.close();
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("The updater failed: " + e.getMessage(), e);
        }
    }

    private static Connection connect(DirectorySession session, String connectorName) throws Exception {
        return new SchemaDatabase(session, connectorName, null).connect();
    }
}
