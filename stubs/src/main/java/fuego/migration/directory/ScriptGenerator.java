// Stand-in for the host's script generator: writes the SQL scripts that migrate the i18n database tables.
package fuego.migration.directory;

import fuego.jdbc.DatabaseManager;
import fuego.sql.struct.Schema;
import fuego.sql.struct.SchemaReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * For each schema file ({@code *.xml}) of the base path, writes {@code <name>.sql} into the
 * destination: per table, one ALTER TABLE ... MODIFY a character column, turning CHAR into NCHAR,
 * VARCHAR and VARCHAR2 into NVARCHAR2 and CLOB into NCLOB.
 */
public class ScriptGenerator {

    private final File basePath;
    private final File destDir;

    ScriptGenerator(File basePath, File destDir) {
        this.basePath = basePath;
        this.destDir = destDir;
    }

    public static ScriptGenerator create(File basePath, File destDir) {
        return new ScriptGenerator(basePath, destDir);
    }

    public void generate() throws IOException {
        File[] files = basePath.listFiles((dir, name) -> name.endsWith(".xml"));
        Arrays.sort(files);
        destDir.mkdirs();
        for (File file : files) {
            Schema schema;
            InputStream in = new FileInputStream(file);
            try {
                schema = new SchemaReader().parse(in);
            } finally {
                in.close();
            }
            StringBuilder script = new StringBuilder();
            for (Schema.Table table : schema.getTables()) {
                script.append(script(table));
            }
            String name = file.getName().substring(0, file.getName().length() - ".xml".length()) + ".sql";
            Files.write(new File(destDir, name).toPath(), script.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The statements that migrate one table; empty when it has no character column. */
    String script(Schema.Table table) {
        StringBuilder script = new StringBuilder();
        for (Schema.Column column : table.getColumns()) {
            String type = nationalType(column.getType());
            if (type != null) {
                script.append("ALTER TABLE ").append(table.getName()).append(" MODIFY (").append(column.getName()).append(' ')
                      .append(column.isNullable() ? DatabaseManager.columnDefinition(type, true) : type).append(");\n");
            }
        }
        return script.toString();
    }

    /** The national type of a character type, or null for any other type. */
    static String nationalType(String type) {
        String upper = type.trim().toUpperCase();
        for (String[] pair : new String[][] {{"VARCHAR2", "NVARCHAR2"}, {"VARCHAR", "NVARCHAR2"}, {"CHAR", "NCHAR"}, {"CLOB", "NCLOB"}}) {
            if (upper.equals(pair[0]) || upper.startsWith(pair[0] + "(")) {
                return pair[1] + upper.substring(pair[0].length());
            }
        }
        return null;
    }
}
