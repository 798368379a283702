/*
 * Checks the directory tasks by running targets of the directory build file against an HSQLDB
 * directory database that each test creates in its own temporary folder. Every build gets a url
 * property holding the database url with ";shutdown=true", so the files are free again when the
 * build's connections close and the test can query the tables straight away. Tests chain targets
 * in one AntBuild through run, which returns the logged lines, then check table rows, written
 * files, or the exact failure messages the tasks give.
 */
package fuego.tools.ant.enterprise.taskdefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fuego.tools.ant.enterprise.AntBuild;
import fuego.tools.ant.enterprise.TestDirectory;
import fuego.tools.ant.enterprise.impl.DirectorySessionTaskImpl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The directory jobs: schema, ida_directory with the passport type, managedirectoryfile and
 * jdbcpasswordmigration, on a directory database of the test's own.
 */
public class DirectoryTasksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestDirectory dir;

    @Before
    public void writeDirectoryFile() throws Exception {
        // Only directory.xml exists at first (admin "admin", password "secret", preset "engine"),
        // so tests that need tables run create first.
        dir = new TestDirectory(tmp.getRoot());
    }

    private void write(String name, String text) throws Exception {
        dir.write(name, text);
    }

    private String read(String name) throws Exception {
        return dir.read(name);
    }

    private List<String> query(String sql) throws Exception {
        return dir.query(sql);
    }

    private AntBuild build() throws Exception {
        // The url property carries ";shutdown=true" so HSQLDB releases its files once the build's
        // last connection closes, letting query open the same database next.
        return new AntBuild("taskdefs/directory.xml", tmp.getRoot()).property("url", dir.url + ";shutdown=true");
    }

    /**
     * Runs the targets in the given order in one project, so the returned lines cover them all, as
     * in run("create", "drop").
     */
    private List<String> run(String... targets) throws Exception {
        AntBuild build = build();
        for (String target : targets) {
            build.run(target);
        }
        return build.getLines();
    }

    /**
     * Base64 of the SHA-256 digest of the UTF-8 password, the form passwords-export is expected to
     * write for each participant.
     */
    private static String hash(String password) throws Exception {
        byte[] bytes = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(bytes);
    }

    @Test
    public void createdDirectoryOpensForItsAdmin() throws Exception {
        AntBuild build = build().property("password", "secret");
        build.run("create");
        build.run("session");
        assertTrue(build.getLines().contains("inside the session"));
        // After create, admin is the only participant and ACME the only top-level unit, and
        // runtime.xml holds the database url.
        assertEquals("[admin]", query("SELECT FUEGO_ID FROM FUEGO_PARTICIPANT").toString());
        assertEquals("[ACME]", query("SELECT FUEGO_ID FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = 'ou' AND FUEGO_PARENT IS NULL").toString());
        assertTrue(read("runtime.xml").contains(dir.url));
    }

    @Test
    public void createOverAnExistingSchemaStartsAfresh() throws Exception {
        run("create");
        // An extra participant that a second create must wipe.
        query("INSERT INTO FUEGO_PARTICIPANT VALUES ('bob', NULL)");
        run("create");
        assertEquals("[admin]", query("SELECT FUEGO_ID FROM FUEGO_PARTICIPANT").toString());
    }

    /**
     * Clean removes the added participant and unit but keeps admin and ACME; initialize puts both
     * back after the tables are emptied by hand.
     */
    @Test
    public void cleanKeepsAdminAndRootUnitAndInitializePutsThemBack() throws Exception {
        run("create");
        query("INSERT INTO FUEGO_PARTICIPANT VALUES ('bob', NULL)");
        query("INSERT INTO FUEGO_DIROBJECT VALUES ('ou', 'sales', 'ACME', '')");
        run("clean");
        assertEquals("[admin]", query("SELECT FUEGO_ID FROM FUEGO_PARTICIPANT").toString());
        assertEquals("[ACME]", query("SELECT FUEGO_ID FROM FUEGO_DIROBJECT").toString());
        query("DELETE FROM FUEGO_PARTICIPANT");
        query("DELETE FROM FUEGO_DIROBJECT");
        run("initialize");
        assertEquals("[admin]", query("SELECT FUEGO_ID FROM FUEGO_PARTICIPANT").toString());
        assertEquals("[ACME]", query("SELECT FUEGO_ID FROM FUEGO_DIROBJECT").toString());
    }

    /**
     * After drop no FUEGO table is left, and clean on the missing tables builds them again with
     * admin in place.
     */
    @Test
    public void dropRemovesTablesAndCleanThenCreates() throws Exception {
        run("create", "drop");
        assertEquals("[0]", query("SELECT COUNT(*) FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_NAME LIKE 'FUEGO%'").toString());
        run("clean");
        assertEquals("[admin]", query("SELECT FUEGO_ID FROM FUEGO_PARTICIPANT").toString());
    }

    /**
     * Recreate drops the extra unit but keeps ACME; with RECREATE_ALL_SCHEMAS set, clean leaves no
     * unit at all, and the finally block clears the property so later tests are unaffected.
     */
    @Test
    public void recreateAndCleanWithRecreateFlagStartAfresh() throws Exception {
        run("create");
        query("INSERT INTO FUEGO_DIROBJECT VALUES ('ou', 'sales', 'ACME', '')");
        run("recreate");
        assertEquals("[ACME]", query("SELECT FUEGO_ID FROM FUEGO_DIROBJECT").toString());
        System.setProperty(SchemaTask.RECREATE_ALL_SCHEMAS, "true");
        try {
            run("clean");
        } finally {
            System.clearProperty(SchemaTask.RECREATE_ALL_SCHEMAS);
        }
        assertEquals("[]", query("SELECT FUEGO_ID FROM FUEGO_DIROBJECT").toString());
    }

    /**
     * show-sql writes the DDL to create.sql without touching the database, so the db folder is
     * never made.
     */
    @Test
    public void showSqlStatementsWritesTheDdlAndLeavesTheDatabaseAlone() throws Exception {
        run("show-sql");
        String sql = read("create.sql");
        assertTrue(sql, sql.contains("CREATE TABLE FUEGO_PARTICIPANT (FUEGO_ID VARCHAR(128) NOT NULL PRIMARY KEY"));
        assertTrue(sql, sql.contains("CREATE TABLE FUEGO_DIROBJECT ("));
        assertFalse(new File(tmp.getRoot(), "db").exists());
    }

    /**
     * Each target leaves out one required value or asks for an unknown action, and the message
     * must match exactly.
     */
    @Test
    public void schemaChecksItsParameters() throws Exception {
        assertEquals("schema file must be defined!", build().fails("create-nofile"));
        assertEquals("organization name must not be empty when creating a directory", build().fails("create-noorg"));
        assertEquals("DBA user and DBA password must not be null", build().fails("create-nodba"));
        assertEquals("action [repair] is not supported", build().fails("repair"));
    }

    /**
     * With a wrong password, session fails with the participant in the message, while
     * session-nohalt completes but skips its nested tasks.
     */
    @Test
    public void wrongPasswordFailsOrSkipsTheNestedTasks() throws Exception {
        run("create");
        AntBuild build = build().property("password", "nope");
        assertTrue(build.fails("session").contains("Invalid participant or password [admin]"));
        build = build().property("password", "nope");
        build.run("session-nohalt");
        assertFalse(build.getLines().contains("inside the session"));
    }

    /**
     * The preset, the passport and the alias each open a session for the same admin.
     */
    @Test
    public void presetAndPassportLogIn() throws Exception {
        run("create");
        assertTrue(run("session-preset").contains("inside the session"));
        assertTrue(run("session-passport").contains("inside the session"));
        assertTrue(run("session-alias").contains("inside the session"));
    }

    @Test
    public void missingConfigurationFileFails() throws Exception {
        assertTrue(build().fails("session-nofile").startsWith("Properties file does not exist!"));
    }

    /**
     * The nested failure's message reaches the caller, and both static sessions are null
     * afterwards.
     */
    @Test
    public void failingNestedTaskStillDisconnects() throws Exception {
        run("create");
        assertEquals("nested failure", build().fails("session-failing"));
        assertNull(DirectorySessionTaskImpl.getSession());
        assertNull(DirectorySessionTaskImpl.getAdminSession());
    }

    /**
     * After the operations, root is the admin with a password starting "scr:", host1 is gone and
     * host2 kept, the engine preset and the property "gone" are removed, "keep" stays, and no
     * plain secret remains.
     */
    @Test
    public void managedirectoryfileRunsOperationsInOrder() throws Exception {
        run("create");
        assertTrue(run("managedirectoryfile").contains("inside the session"));
        String file = read("directory.xml");
        assertTrue(file, file.contains("<admin participant=\"root\" password=\"scr:"));
        assertFalse(file, file.contains("rootpw"));
        assertTrue(file, file.contains("<property name=\"host2\" value=\"two\"/>"));
        assertFalse(file, file.contains("host1"));
        assertFalse(file, file.contains("\"engine\""));
        assertTrue(file, file.contains("<property name=\"keep\" value=\"k\"/>"));
        assertFalse(file, file.contains("\"gone\""));
        assertFalse(file, file.contains("value=\"secret\""));
    }

    @Test
    public void passwordsExportAndImport() throws Exception {
        run("create", "passwords-export");
        // One "name:hash" line per participant, ended by the platform line separator.
        assertEquals("admin:" + hash("secret") + System.lineSeparator(), read("passwords.txt"));
        // admin gets a new hash and ghost names no participant.
        write("passwords.txt", "admin:" + hash("other") + "\nghost:" + hash("x") + "\n");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The message about ghost goes to System.out, so it is captured and System.out restored in
        // the finally block.
        System.setOut(new PrintStream(printed, true));
        try {
            run("passwords-import");
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString(), printed.toString().contains("participant [ghost] not found"));
        AntBuild build = build().property("password", "other");
        build.run("session");
        assertTrue(build.getLines().contains("inside the session"));
    }
}
