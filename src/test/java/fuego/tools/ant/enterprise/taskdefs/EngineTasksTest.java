/*
 * Checks the engine tasks, run inside an ida_directory by the engine build file, against a
 * directory and two engine databases that each test creates in its own temporary folder. The
 * @Before method writes connectors.xml with eng1db (user engine) and eng2db (SA), each an HSQLDB
 * file database under db/, then runs setup, after which the tests expect engines eng1 and eng2 in
 * the directory. Helpers query an engine database directly through TestDirectory.prepared, and
 * database runs the database target with an action and sums up eng1's tables and its engine
 * account in one string. Checks read directory rows, written preference and SQL files, or failure
 * messages.
 */
package fuego.tools.ant.enterprise.taskdefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fuego.tools.ant.enterprise.AntBuild;
import fuego.tools.ant.enterprise.TestDirectory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * engine and engineinstancesmanager inside ida_directory: engine eng1 (standalone, its database
 * reached as user "engine") and eng2 (J2EE, as SA), over connectors imported into the directory.
 */
public class EngineTasksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestDirectory dir;

    /**
     * Both engine databases start empty; only the directory and the imported connectors exist
     * after setup.
     */
    @Before
    public void createEngines() throws Exception {
        dir = new TestDirectory(tmp.getRoot());
        dir.write("connectors.xml", "<configurations>"
            + "<configuration name='eng1db' type='SQL'><property name='url' value='" + url("eng1") + "'/>"
            + "<property name='user' value='engine'/><property name='password' value='enginepw'/></configuration>"
            + "<configuration name='eng2db' type='SQL'><property name='url' value='" + url("eng2") + "'/>"
            + "<property name='user' value='SA'/><property name='password' value=''/></configuration>"
            + "</configurations>");
        build().run("setup");
    }

    /**
     * eng1 maps to db/eng1 under the temporary root, the same file the eng1db connector names.
     */
    private String url(String engine) {
        return "jdbc:hsqldb:file:" + new File(tmp.getRoot(), "db/" + engine).getAbsolutePath();
    }

    private AntBuild build() throws Exception {
        return new AntBuild("taskdefs/engine.xml", tmp.getRoot());
    }

    /**
     * The ";shutdown=true" suffix closes the engine database after each query, so the next build
     * can open it.
     */
    private List<String> engineQuery(String engine, String sql, Object... values) throws Exception {
        return TestDirectory.prepared(url(engine) + ";shutdown=true", sql, values);
    }

    private List<String> tables(String engine) throws Exception {
        return engineQuery(engine, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC' ORDER BY 1");
    }

    /**
     * Joins eng1's table list and engine account list with a space, e.g. "[PATTACHMENT,
     * PINSTPROPERTY, PPROCINSTANCE] [engine]", or "[] []" once both are gone.
     */
    private String database(String action) throws Exception {
        build().property("action", action).run("database");
        return tables("eng1") + " " + engineQuery("eng1", "SELECT USER_NAME FROM INFORMATION_SCHEMA.SYSTEM_USERS WHERE USER_NAME = 'engine'");
    }

    @Test
    public void createdEnginesAreDirectoryObjects() throws Exception {
        // Each engine has an engine row with no parent and an engineconfiguration row under
        // default, sorted by kind then id.
        assertEquals("[engine|eng1|null, engine|eng2|null, engineconfiguration|eng1|default, engineconfiguration|eng2|default]",
            dir.query("SELECT FUEGO_KIND, FUEGO_ID, FUEGO_PARENT FROM FUEGO_DIROBJECT WHERE FUEGO_KIND LIKE 'engine%' ORDER BY 1, 2").toString());
        String eng1 = dir.query("SELECT FUEGO_PROPERTIES FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = 'engineconfiguration' AND FUEGO_ID = 'eng1'").get(0);
        assertTrue(eng1, eng1.contains("creationConfiguration=eng1db") && eng1.contains("runtimeConfiguration=eng1db"));
        // Properties text escapes ':' as "\:", so the expected log path is escaped the same way,
        // as with a drive letter.
        assertTrue(eng1, eng1.contains("location.0.logDir=" + new File(tmp.getRoot(), "eng1/log").getPath().replace(":", "\\:")));
        String eng2 = dir.query("SELECT FUEGO_PROPERTIES FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = 'engineconfiguration' AND FUEGO_ID = 'eng2'").get(0);
        assertTrue(eng2, eng2.contains("directoryConfiguration=dirdb") && eng2.contains("execution.itemsQueueName=jms/ItemsQueue"));
    }

    /**
     * Only eng1's status lines are kept; they must read stopped, running, stopped in that order,
     * and the engine row records the startup arguments.
     */
    @Test
    public void statusFollowsStartAndStop() throws Exception {
        AntBuild build = build();
        build.run("lifecycle");
        List<String> lines = new ArrayList<String>();
        for (String line : build.getLines()) {
            if (line.startsWith("Engine [eng1] status")) {
                lines.add(line);
            }
        }
        assertEquals("[Engine [eng1] status [STOPPED], Engine [eng1] status [RUNNING], Engine [eng1] status [STOPPED]]", lines.toString());
        String engine = dir.query("SELECT FUEGO_PROPERTIES FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = 'engine' AND FUEGO_ID = 'eng1'").get(0);
        assertTrue(engine, engine.contains("arguments=-debug") && engine.contains("-Xmx64m"));
    }

    @Test
    public void databaseActionsCreateCleanAndDropTheEngineDatabase() throws Exception {
        // create-database makes three tables and the engine account; the archiving variant adds
        // PARCHINSTANCE.
        assertEquals("[PATTACHMENT, PINSTPROPERTY, PPROCINSTANCE] [engine]", database("create-database"));
        assertEquals("[PARCHINSTANCE, PATTACHMENT, PINSTPROPERTY, PPROCINSTANCE] [engine]", database("create-archiving-database"));
        engineQuery("eng1", "INSERT INTO PPROCINSTANCE VALUES (1, 1, 0, 'sales', 0)");
        database("clean-database");
        assertEquals("[]", engineQuery("eng1", "SELECT * FROM PPROCINSTANCE").toString());
        // drop-archiving removes only PARCHINSTANCE, drop-database removes tables and account, and
        // clean-database on a dropped database builds it again.
        assertEquals("[PATTACHMENT, PINSTPROPERTY, PPROCINSTANCE] [engine]", database("drop-archiving-database"));
        assertEquals("[] []", database("drop-database"));
        assertEquals("[PATTACHMENT, PINSTPROPERTY, PPROCINSTANCE] [engine]", database("clean-database"));
    }

    /**
     * Each action writes <action>.sql and leaves eng1 empty; the recreate script equals the drop
     * script followed by the create script.
     */
    @Test
    public void showSqlStatementsWritesTheSqlAndLeavesTheDatabaseAlone() throws Exception {
        build().property("action", "create-database").run("database-sql");
        String sql = dir.read("create-database.sql");
        assertTrue(sql, sql.startsWith("CREATE USER \"engine\" PASSWORD 'enginepw' ADMIN;\nCREATE TABLE PPROCINSTANCE (PROCESSID INTEGER NOT NULL"));
        assertEquals("[]", tables("eng1").toString());
        build().property("action", "drop-database").run("database-sql");
        assertTrue(dir.read("drop-database.sql").endsWith("DROP TABLE PINSTPROPERTY IF EXISTS;\nDROP USER \"engine\";\n"));
        build().property("action", "recreate-database").run("database-sql");
        assertEquals(dir.read("drop-database.sql") + sql, dir.read("recreate-database.sql"));
    }

    /**
     * The exported preferences lack startup.arguments, the modified file has it, and the imported
     * result lacks it but keeps the creation configuration.
     */
    @Test
    public void preferencesExportModifyAndImport() throws Exception {
        build().run("preferences");
        assertFalse(dir.read("eng1.prefs").contains("startup.arguments"));
        assertTrue(dir.read("modified.prefs").contains("startup.arguments=-quiet"));
        assertFalse(dir.read("imported.prefs").contains("startup.arguments"));
        assertTrue(dir.read("imported.prefs").contains("creationConfiguration=eng1db"));
    }

    /**
     * Only eng2's two rows remain, and the absent engine the target also names does not stop the
     * build.
     */
    @Test
    public void deleteRemovesTheEngineAndSkipsAnAbsentOne() throws Exception {
        build().run("delete");
        assertEquals("[eng2, eng2]", dir.query("SELECT FUEGO_ID FROM FUEGO_DIROBJECT WHERE FUEGO_KIND LIKE 'engine%'").toString());
    }

    @Test
    public void instancesExportAndImportIntoAnotherEngine() throws Exception {
        database("create-database");
        // Four instances over two processes, each row filling PROCESSID, INSTID, THREADID, OU and
        // NATTACHMENTS.
        for (Object[] row : new Object[][] {{1, 1, 0, "sales", 0}, {1, 2, 0, "hr", 1}, {2, 1, 0, "sales", 3}, {2, 2, 0, "legal", 0}}) {
            engineQuery("eng1", "INSERT INTO PPROCINSTANCE VALUES (?, ?, ?, ?, ?)", row);
        }
        // An empty mapping file keeps every field name as it is.
        dir.write("mapping.properties", "");
        build().property("action", "create-database").property("engine", "eng2").run("database");
        build().property("export", "export").property("import", "import").run("instances");
        // Process 1 goes to instances-1.txt as tab-separated lines under a header, and eng2 gets
        // three of the four rows: both of process 1 and process 2's first.
        assertEquals("PROCESSID\tINSTID\tTHREADID\tOU\tNATTACHMENTS\n1\t1\t0\tsales\t0\n1\t2\t0\thr\t1\n", dir.read("instances/instances-1.txt"));
        assertEquals("[1|1|0|sales|0, 1|2|0|hr|1, 2|1|0|sales|3]", engineQuery("eng2", "SELECT * FROM PPROCINSTANCE ORDER BY 1, 2").toString());
    }

    @Test
    public void binaryInstancesImportRenamesFields() throws Exception {
        database("create-database");
        engineQuery("eng1", "INSERT INTO PPROCINSTANCE VALUES (1, 1, 0, 'sales', 2)");
        build().property("action", "create-database").property("engine", "eng2").run("database");
        // Renaming OU in eng2 makes the import depend on the mapping OU=UNIT to place the value.
        engineQuery("eng2", "ALTER TABLE PPROCINSTANCE ALTER COLUMN OU RENAME TO UNIT");
        dir.write("mapping.properties", "OU=UNIT\n");
        build().property("export", "exportbin").property("import", "importbin").run("instances");
        assertTrue(new File(tmp.getRoot(), "instances/instances-1.bin").exists());
        assertEquals("[1|1|0|sales|2]", engineQuery("eng2", "SELECT PROCESSID, INSTID, THREADID, UNIT, NATTACHMENTS FROM PPROCINSTANCE").toString());
    }

    @Test
    public void engineChecksFail() throws Exception {
        // Each target hits one check: an unknown engine, an unknown type, missing admin details,
        // or an engine with no configuration.
        assertTrue(build().fails("unknown-engine").endsWith("Engine [none] do not exists in the directory"));
        assertTrue(build().fails("unknown-type").contains("invalid engine type [mainframe]"));
        assertTrue(build().fails("database-noadmin").endsWith("Admin (user/password) info must be included to create the database"));
        assertTrue(build().fails("instances-unknown").endsWith("Engine [none] has no configuration in the directory"));
    }
}
