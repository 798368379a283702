// Stand-in for the host's export of an engine's process instances into text files.
package fuego.migration.engine.migration;

import fuego.directory.DirectorySession;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

/** Writes the engine's PPROCINSTANCE rows, of the given units only when some are named, counterStep rows a file. */
public class SymbolicInstancesExport {

    private final DirectorySession session;
    private final String engineId;
    private final File directoryPath;
    private final int counterStep;
    private final List<String> ous = new ArrayList<String>();
    private final boolean binary;

    SymbolicInstancesExport(DirectorySession session, String engineId, File directoryPath, int counterStep, List<String> ous,
            boolean binary) {
        this.session = session;
        this.engineId = engineId;
        this.directoryPath = directoryPath;
        this.counterStep = counterStep;
        for (String ou : ous) {
            if (ou != null) {
                this.ous.add(ou);
            }
        }
        this.binary = binary;
    }

    public static SymbolicInstancesExport create(DirectorySession session, String engineId, File directoryPath, int counterStep, List<String> ous) {
        return new SymbolicInstancesExport(session, engineId, directoryPath, counterStep, ous, false);
    }

    public void exportInstances() throws Exception {
        directoryPath.mkdirs();
        StringBuilder sql = new StringBuilder("SELECT * FROM " + InstanceFiles.TABLE);
        for (int i = 0; i < ous.size(); i++) {
            sql.append(i == 0 ? " WHERE OU IN (?" : ", ?").append(i == ous.size() - 1 ? ")" : "");
        }
        Connection c = InstanceFiles.engineDatabase(session, engineId);
        try {
            PreparedStatement s = c.prepareStatement(sql.append(" ORDER BY PROCESSID, INSTID, THREADID").toString());
            for (int i = 0; i < ous.size(); i++) {
                s.setString(i + 1, ous.get(i));
            }
            ResultSet r = s.executeQuery();
            List<String> columns = new ArrayList<String>();
            for (int i = 1; i <= r.getMetaData().getColumnCount(); i++) {
                columns.add(r.getMetaData().getColumnName(i));
            }
            List<String[]> rows = new ArrayList<String[]>();
            int batch = 0;
            while (r.next()) {
                String[] row = new String[columns.size()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = r.getString(i + 1);
                }
                rows.add(row);
                if (rows.size() == counterStep) {
                    InstanceFiles.write(InstanceFiles.file(directoryPath, ++batch, binary), binary, columns, rows);
                    rows.clear();
                }
            }
            if (!rows.isEmpty() || batch == 0) {
                InstanceFiles.write(InstanceFiles.file(directoryPath, ++batch, binary), binary, columns, rows);
            }
            s.close();
        } finally {
            c.close();
        }
    }
}
