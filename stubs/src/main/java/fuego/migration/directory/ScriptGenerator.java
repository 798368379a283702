// Stand-in for the host's script generator: writes the SQL scripts that migrate the i18n database tables.
package fuego.migration.directory;

import java.io.File;

public class ScriptGenerator {

    public static ScriptGenerator create(File basePath, File destDir) {
        throw new UnsupportedOperationException("ScriptGenerator.create");
    }

    public void generate() {
        throw new UnsupportedOperationException("ScriptGenerator.generate");
    }
}
