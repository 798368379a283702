// Stand-in's own helper (no host class): the files and engine database of the instance export and import.
package fuego.migration.engine.migration;

import fuego.directory.DirectorySession;
import fuego.mami.SchemaDatabase;
import fuego.prefs.engine.EnginePreferences;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

/**
 * A batch of PPROCINSTANCE rows goes to {@code instances-<n>.txt} (a line of tab-separated column
 * names, then a line a row; null is {@code \N}, and tab, newline and backslash are escaped) or to
 * {@code instances-<n>.bin} (DataOutputStream: column count, names, row count, then each value as a
 * presence flag and UTF text).
 */
class InstanceFiles {

    static final String TABLE = "PPROCINSTANCE";

    /** A connection to the engine's database: that of its creation connector configuration. */
    static Connection engineDatabase(DirectorySession session, String engineId) throws Exception {
        String name = EnginePreferences.loadBasePreferences(engineId, session).getCreationConfiguration().getValue();
        return new SchemaDatabase(session, name, null).connect();
    }

    static File file(File directory, int batch, boolean binary) {
        return new File(directory, "instances-" + batch + (binary ? ".bin" : ".txt"));
    }

    /** The instance files of the directory, in batch order. */
    static List<File> files(File directory, boolean binary) {
        List<File> files = new ArrayList<File>();
        for (int batch = 1; file(directory, batch, binary).exists(); batch++) {
            files.add(file(directory, batch, binary));
        }
        return files;
    }

    static void write(File file, boolean binary, List<String> columns, List<String[]> rows) throws IOException {
        if (binary) {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
            try {
                out.writeInt(columns.size());
                for (String column : columns) {
                    out.writeUTF(column);
                }
                out.writeInt(rows.size());
                for (String[] row : rows) {
                    for (String value : row) {
                        out.writeBoolean(value != null);
                        if (value != null) {
                            out.writeUTF(value);
                        }
                    }
                }
            } finally {
                out.close();
            }
        } else {
            StringBuilder text = new StringBuilder(String.join("\t", columns)).append('\n');
            for (String[] row : rows) {
                for (int i = 0; i < row.length; i++) {
                    text.append(i == 0 ? "" : "\t").append(row[i] == null ? "\\N"
                            : row[i].replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n"));
                }
                text.append('\n');
            }
            Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Reads a file into its column names (first element) and rows. */
    static List<String[]> read(File file, boolean binary) throws IOException {
        List<String[]> lines = new ArrayList<String[]>();
        if (binary) {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                String[] columns = new String[in.readInt()];
                for (int i = 0; i < columns.length; i++) {
                    columns[i] = in.readUTF();
                }
                lines.add(columns);
                for (int rows = in.readInt(); rows > 0; rows--) {
                    String[] row = new String[columns.length];
                    for (int i = 0; i < row.length; i++) {
                        row[i] = in.readBoolean() ? in.readUTF() : null;
                    }
                    lines.add(row);
                }
            } finally {
                in.close();
            }
        } else {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                String[] values = line.split("\t", -1);
                for (int i = 0; i < values.length; i++) {
                    values[i] = values[i].equals("\\N") ? null : unescape(values[i]);
                }
                lines.add(values);
            }
        }
        return lines;
    }

    private static String unescape(String value) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                text.append(next == 't' ? '\t' : next == 'n' ? '\n' : next);
            } else {
                text.append(c);
            }
        }
        return text.toString();
    }
}
