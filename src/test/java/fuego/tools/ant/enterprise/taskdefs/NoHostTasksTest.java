/*
 * Tests the nohost.xml targets whose tasks run with no host session: copying the directory
 * properties file, copying drivers, and writing a rebuild-index SQL script. A session task run
 * outside ida_directory must fail. Every test works in its own temporary folder and reads the
 * resulting files back as UTF-8.
 */
package fuego.tools.ant.enterprise.taskdefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fuego.tools.ant.enterprise.AntBuild;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tasks that need no host: copydirectoryproperties, copydrivers, generaterebuildindexsql, and a
 * session task run outside ida_directory.
 */
public class NoHostTasksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AntBuild build() throws Exception {
        // A new build is made for each run, so properties set for one target do not carry over to
        // the next.
        return new AntBuild("taskdefs/nohost.xml", tmp.getRoot());
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static void write(File f, String text) throws Exception {
        // Creating the parent folders lets a test place a file in a folder that does not exist
        // yet, as the home tree needs.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void assertFails(AntBuild build, String target, String message) {
        String failure = build.fails(target);
        // Only the start is compared, because some messages go on with more text, such as the
        // bracket after "BaseDir not found!".
        assertTrue(failure, failure.startsWith(message));
    }

    @Test
    public void copiesDirectoryFileToConfAndWebapps() throws Exception {
        File home = tmp.newFolder("home");
        File source = new File(tmp.getRoot(), "elsewhere/dir.xml");
        write(source, "<directory id='x'/>");
        // The given file must reach conf/directory.xml and the WEB-INF folder of each of the three
        // web applications.
        build().property("fuego.basedir", home.getPath()).property("dirPropsFile", source.getPath())
            .run("copydirectoryproperties-file");
        assertEquals("<directory id='x'/>", read(new File(home, "conf/directory.xml")));
        for (String app : new String[] {"webconsole", "portal", "portaladmin"}) {
            assertEquals("<directory id='x'/>", read(new File(home, "webapps/" + app + "/WEB-INF/directory.xml")));
        }
    }

    @Test
    public void defaultDirectoryFileIsConfDirectoryXml() throws Exception {
        // The home folder comes from the write below, not from newFolder. No fuego.basedir is
        // passed, so the test relies on nohost.xml pointing at this folder.
        File home = new File(tmp.getRoot(), "home");
        write(new File(home, "conf/directory.xml"), "conf");
        build().run("copydirectoryproperties");
        assertEquals("conf", read(new File(home, "webapps/portal/WEB-INF/directory.xml")));
        // The source file in conf is left as it was.
        assertEquals("conf", read(new File(home, "conf/directory.xml")));
    }

    @Test
    public void copyDirectoryPropertiesChecksItsFiles() throws Exception {
        // No home folder exists at this point, so the base-dir check fails before any file is
        // examined.
        assertFails(build().property("dirPropsFile", "x"), "copydirectoryproperties-file", "BaseDir not found!");
        assertFails(build(), "copydirectoryproperties", "BaseDir not found! [");
        tmp.newFolder("home");
        // Once home exists, the missing none.xml is what gets reported.
        assertFails(build().property("fuego.basedir", new File(tmp.getRoot(), "home").getPath())
            .property("dirPropsFile", new File(tmp.getRoot(), "none.xml").getPath()),
            "copydirectoryproperties-file", "Directory properties file does not exist!");
    }

    @Test
    public void copiesDriversWithZipAsJarInWebapps() throws Exception {
        // An upper-case .ZIP in a subfolder checks that the case of the extension is kept in ext
        // and that the subfolder is flattened.
        write(new File(tmp.getRoot(), "drivers/sub/classes12.ZIP"), "zip");
        write(new File(tmp.getRoot(), "drivers/hsqldb.jar"), "jar");
        tmp.newFolder("home");
        build().run("copydrivers");
        File home = new File(tmp.getRoot(), "home");
        assertEquals("zip", read(new File(home, "ext/classes12.ZIP")));
        assertEquals("jar", read(new File(home, "ext/hsqldb.jar")));
        for (String app : new String[] {"webconsole", "portal", "portaladmin"}) {
            // In each WEB-INF/lib the zip is stored under a .jar name with unchanged contents.
            assertEquals("zip", read(new File(home, "webapps/" + app + "/WEB-INF/lib/classes12.jar")));
            assertEquals("jar", read(new File(home, "webapps/" + app + "/WEB-INF/lib/hsqldb.jar")));
        }
        assertFalse(new File(home, "webapps/portal/WEB-INF/lib/classes12.ZIP").exists());
    }

    @Test
    public void writesRebuildIndexScript() throws Exception {
        build().run("generaterebuildindexsql");
        String tmpFile = new File(tmp.getRoot(), "tmp.sql").getPath();
        // The expected script is compared byte for byte. It names the owners FUEGO and ENG, spools
        // to tmp.sql under the temporary folder, and then runs that file. Note that there is no
        // space before "from".
        assertEquals("set heading off;\nset sqlprompt '';\n"
            + "select 'alter index ' || table_owner || '.' || index_name || ' rebuild;'"
            + "from all_indexes where table_owner in ('FUEGO','ENG');\n"
            + "spool " + tmpFile + ";\n/\nspool off;\n@" + tmpFile,
            read(new File(tmp.getRoot(), "rebuild.sql")));
        assertFails(build(), "generaterebuildindexsql-notmp", "tmpScriptFile cannot be null");
    }

    @Test
    public void sessionTaskNeedsAnEnclosingDirectorySession() throws Exception {
        // Outside ida_directory no classloader has been set up, so the task stops at once.
        assertFails(build(), "orgmanager", "classloader not defined!");
    }
}
