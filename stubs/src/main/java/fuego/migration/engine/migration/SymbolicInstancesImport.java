// Stand-in for the host's import of process instances from text files into an engine.
package fuego.migration.engine.migration;

import fuego.directory.DirectorySession;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Inserts the rows of the instance files into the engine's PPROCINSTANCE, committing every
 * counterStep rows; the fields mapping file (name=new name lines) renames columns.
 */
public class SymbolicInstancesImport {

    private final DirectorySession session;
    private final String engineId;
    private final File directoryPath;
    private final File fieldsMappingFile;
    private final int counterStep;
    private final boolean binary;

    SymbolicInstancesImport(DirectorySession session, String engineId, File directoryPath, File fieldsMappingFile, int counterStep,
            boolean binary) {
        this.session = session;
        this.engineId = engineId;
        this.directoryPath = directoryPath;
        this.fieldsMappingFile = fieldsMappingFile;
        this.counterStep = counterStep;
        this.binary = binary;
    }

    public static SymbolicInstancesImport create(DirectorySession session, String engineId, File directoryPath, File fieldsMappingFile, int counterStep) {
        return new SymbolicInstancesImport(session, engineId, directoryPath, fieldsMappingFile, counterStep, false);
    }

    public void execute() throws Exception {
        Properties mapping = new Properties();
        if (fieldsMappingFile != null) {
            InputStream in = new FileInputStream(fieldsMappingFile);
            try {
                mapping.load(in);
            } finally {
                in.close();
            }
        }
        Connection c = InstanceFiles.engineDatabase(session, engineId);
        try {
            Map<String, Integer> types = new HashMap<String, Integer>();
            ResultSet columns = c.getMetaData().getColumns(null, null, InstanceFiles.TABLE, null);
            while (columns.next()) {
                types.put(columns.getString("COLUMN_NAME"), columns.getInt("DATA_TYPE"));
            }
            c.setAutoCommit(false);
            int pending = 0;
            for (File file : InstanceFiles.files(directoryPath, binary)) {
                List<String[]> lines = InstanceFiles.read(file, binary);
                String[] names = lines.get(0);
                StringBuilder sql = new StringBuilder("INSERT INTO " + InstanceFiles.TABLE + " (");
                for (int i = 0; i < names.length; i++) {
                    names[i] = mapping.getProperty(names[i], names[i]);
                    sql.append(i == 0 ? "" : ", ").append(names[i]);
                }
                sql.append(") VALUES (").append("?, ".repeat(names.length - 1)).append("?)");
                PreparedStatement s = c.prepareStatement(sql.toString());
                for (String[] row : lines.subList(1, lines.size())) {
                    for (int i = 0; i < row.length; i++) {
                        s.setObject(i + 1, row[i], types.getOrDefault(names[i], Types.VARCHAR));
                    }
                    s.executeUpdate();
                    if (++pending == counterStep) {
                        c.commit();
                        pending = 0;
                    }
                }
                s.close();
            }
            c.commit();
        } finally {
            c.close();
        }
    }
}
