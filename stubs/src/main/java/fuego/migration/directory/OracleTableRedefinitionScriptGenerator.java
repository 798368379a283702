// Stand-in for the host's online-redefinition script generator: writes the i18n-table migration scripts using online table redefinition.
package fuego.migration.directory;

import java.io.File;

public class OracleTableRedefinitionScriptGenerator {

    public static OracleTableRedefinitionScriptGenerator create(File basePath, File destDir) {
        throw new UnsupportedOperationException("OracleTableRedefinitionScriptGenerator.create");
    }

    public void generate() {
        throw new UnsupportedOperationException("OracleTableRedefinitionScriptGenerator.generate");
    }
}
