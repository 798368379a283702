// Stand-in for the host's online-redefinition script generator: writes the i18n-table migration scripts using online table redefinition.
package fuego.migration.directory;

import fuego.jdbc.DatabaseManager;
import fuego.sql.struct.Schema;

import java.io.File;

/**
 * Like ScriptGenerator, but each table with a character column is redefined online: an interim
 * table {@code <table>_I18N} with the national types, then DBMS_REDEFINITION start, copy of the
 * dependents, finish, and the interim table dropped.
 */
public class OracleTableRedefinitionScriptGenerator extends ScriptGenerator {

    private OracleTableRedefinitionScriptGenerator(File basePath, File destDir) {
        super(basePath, destDir);
    }

    public static OracleTableRedefinitionScriptGenerator create(File basePath, File destDir) {
        return new OracleTableRedefinitionScriptGenerator(basePath, destDir);
    }

    String script(Schema.Table table) {
        StringBuilder columns = new StringBuilder();
        boolean character = false;
        for (Schema.Column column : table.getColumns()) {
            String type = nationalType(column.getType());
            character |= type != null;
            columns.append(columns.length() == 0 ? "" : ", ").append(column.getName()).append(' ')
                   .append(DatabaseManager.columnDefinition(type == null ? column.getType() : type, column.isNullable()));
        }
        if (!character) {
            return "";
        }
        String names = "USER, '" + table.getName() + "', '" + table.getName() + "_I18N'";
        return "CREATE TABLE " + table.getName() + "_I18N (" + columns + ");\n"
            + "EXECUTE DBMS_REDEFINITION.CAN_REDEF_TABLE(USER, '" + table.getName() + "');\n"
            + "EXECUTE DBMS_REDEFINITION.START_REDEF_TABLE(" + names + ");\n"
            + "DECLARE errors PLS_INTEGER; BEGIN DBMS_REDEFINITION.COPY_TABLE_DEPENDENTS(" + names
            + ", DBMS_REDEFINITION.CONS_ORIG_PARAMS, TRUE, TRUE, TRUE, FALSE, errors); END;\n/\n"
            + "EXECUTE DBMS_REDEFINITION.FINISH_REDEF_TABLE(" + names + ");\n"
            + "DROP TABLE " + table.getName() + "_I18N;\n";
    }
}
