/*
 * Tests the warehouse Ant tasks end to end against file HSQLDB databases in a fresh temporary
 * folder. Before each test, a connectors file with three SQL connectors is written and the setup
 * target is run. Each test then runs targets of taskdefs/warehouse.xml through AntBuild and checks
 * the results with direct JDBC queries or by reading the files the targets write. Most database
 * and updater targets need the stored analyzer properties, so those tests run "configure" first.
 */
package fuego.tools.ant.enterprise.taskdefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fuego.tools.ant.enterprise.AntBuild;
import fuego.tools.ant.enterprise.TestDirectory;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * warehouse (inside ida_directory), bam and roundtripsimulation, over the connectors eng1db (an
 * engine database), dwdb (warehouse, user dw) and bamdb.
 */
public class WarehouseTasksTest {

    /**
     * JUnit makes a new folder for each test, so the databases under db/ and the written files
     * never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestDirectory dir;

    @Before
    public void createEngine() throws Exception {
        dir = new TestDirectory(tmp.getRoot());
        // The dwdb connector has its own user and password because create-database makes that
        // database user, as the SQL expected in showSqlStatementsLeavesTheDatabaseAlone shows.
        dir.write("connectors.xml", "<configurations>" + connector("eng1db", "eng1", "SA", "") + connector("dwdb", "dw", "dw", "dwpw")
            + connector("bamdb", "bam", "SA", "") + "</configurations>");
        build().run("setup");
    }

    private String connector(String name, String db, String user, String password) {
        return "<configuration name='" + name + "' type='SQL'><property name='url' value='" + url(db) + "'/>"
            + "<property name='user' value='" + user + "'/><property name='password' value='" + password + "'/></configuration>";
    }

    private String url(String db) {
        // An absolute file url, so the build and the test's own queries open the same database
        // files.
        return "jdbc:hsqldb:file:" + new File(tmp.getRoot(), "db/" + db).getAbsolutePath();
    }

    private AntBuild build() throws Exception {
        // Severity INFO is the value the configure test expects to find stored as
        // logDefaultSeverities.
        return new AntBuild("taskdefs/warehouse.xml", tmp.getRoot()).property("severity", "INFO");
    }

    private List<String> query(String db, String sql, Object... values) throws Exception {
        // With shutdown=true, HSQLDB closes the database when this query's connection closes, so
        // later builds see its changes.
        return TestDirectory.prepared(url(db) + ";shutdown=true", sql, values);
    }

    private List<String> tables(String db) throws Exception {
        // Sorted names of the user tables, so each assertion can compare a fixed list text.
        return query(db, "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC' ORDER BY 1");
    }

    private String stored() throws Exception {
        // Takes the first stored analyzer properties object; with none stored, get(0) throws
        // rather than returning null.
        return dir.query("SELECT FUEGO_PROPERTIES FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = 'analyzerproperties'").get(0);
    }

    private void database(String action, String bam) throws Exception {
        build().property("action", action).property("bam", bam).run("database");
    }

    @Test
    public void configureStoresTheTaskValuesOverTheDefaults() throws Exception {
        build().run("configure");
        String stored = stored();
        for (String line : new String[] {"configuration=dwdb", "bamConfiguration=bamdb", "updateFrequency=0", "caducityInHours=24",
            "logDefaultSeverities=INFO", "updateTime=2026-12-01 03\\:00\\:00"}) {
            assertTrue(stored, stored.contains(line));
        }
        // A severity that is not accepted makes configure fail, and the failure message repeats
        // the value given.
        assertTrue(build().property("severity", "LOUD").fails("configure").contains("LOUD"));
    }

    @Test
    public void databaseActionsNeedStoredProperties() throws Exception {
        // Without a prior configure there are no stored properties, so the database target fails
        // before it reaches any database.
        assertTrue(build().property("action", "create-database").fails("database").endsWith("Properties for the datawarehouse has not been defined!"));
    }

    @Test
    public void importStoresValidPropertiesOnly() throws Exception {
        dir.write("bad.properties", "bamConfiguration=bamdb\n");
        assertTrue(build().property("file", "bad.properties").fails("import")
            .endsWith("Properties validation failed: The data warehouse configuration is not defined"));
        // The failed import left no analyzerproperties object behind.
        assertEquals("[]", dir.query("SELECT FUEGO_ID FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = 'analyzerproperties'").toString());
        dir.write("good.properties", "configuration=dwdb\nbamConfiguration=bamdb\nlanguage=es\n");
        build().property("file", "good.properties").run("import");
        assertTrue(stored().contains("language=es"));
    }

    @Test
    public void databasesAreCreatedCleanedAndDropped() throws Exception {
        build().run("configure");
        // Create runs twice, the second time with BAM, so both databases exist for the clean and
        // drop checks below.
        database("create-database", "false");
        database("create-database", "true");
        assertEquals("[DW_PROCESS_FIGURES]", tables("dw").toString());
        assertTrue(query("dw", "SELECT USER_NAME FROM INFORMATION_SCHEMA.SYSTEM_USERS").contains("dw"));
        assertEquals("[BAM_PROCESS_FIGURES, BAM_UPDATER]", tables("bam").toString());
        // Puts one row in BAM_UPDATER so the clean check has something to remove.
        query("bam", "INSERT INTO BAM_UPDATER VALUES ('u', CURRENT_TIMESTAMP)");
        database("clean-database", "true");
        assertEquals("[]", query("bam", "SELECT * FROM BAM_UPDATER").toString());
        database("drop-database", "false");
        assertEquals("[]", tables("dw").toString());
        // Drop removes the "dw" database user as well as the tables.
        assertFalse(query("dw", "SELECT USER_NAME FROM INFORMATION_SCHEMA.SYSTEM_USERS").contains("dw"));
        database("recreate-database", "false");
        assertEquals("[DW_PROCESS_FIGURES]", tables("dw").toString());
    }

    @Test
    public void showSqlStatementsLeavesTheDatabaseAlone() throws Exception {
        build().run("configure");
        build().property("action", "create-database").property("bam", "false").run("database-sql");
        assertEquals("CREATE USER \"dw\" PASSWORD 'dwpw' ADMIN;\nCREATE TABLE DW_PROCESS_FIGURES (PROCESSID INTEGER NOT NULL, "
            + "OU VARCHAR(128) NULL, INSTANCES INTEGER NOT NULL, ATTACHMENTS INTEGER NOT NULL, UPDATED TIMESTAMP NOT NULL);\n",
            dir.read("create-database.sql"));
        assertEquals("[]", tables("dw").toString());
        build().property("action", "recreate-database").property("bam", "false").run("database-sql");
        // The recreate script is the drop statements (table, then user) followed by the full
        // create script.
        assertEquals("DROP TABLE DW_PROCESS_FIGURES IF EXISTS;\nDROP USER \"dw\";\n" + dir.read("create-database.sql"),
            dir.read("recreate-database.sql"));
    }

    @Test
    public void eachUpdaterPassAddsTheCurrentFigures() throws Exception {
        build().run("configure");
        database("create-database", "true");
        // A later pass counts all instance rows again rather than only new ones. First pass: one
        // instance with 2 attachments gives 1|sales|1|2. After the second row, the group holds 2
        // instances with 2+1=3 attachments, giving 1|sales|2|3.
        query("eng1", "INSERT INTO PPROCINSTANCE VALUES (1, 1, 0, 'sales', 2)");
        build().run("run-updater");
        query("eng1", "INSERT INTO PPROCINSTANCE VALUES (1, 2, 0, 'sales', 1)");
        build().run("run-updater");
        assertEquals("[1|sales|1|2, 1|sales|2|3]",
            query("bam", "SELECT PROCESSID, OU, INSTANCES, ATTACHMENTS FROM BAM_PROCESS_FIGURES ORDER BY UPDATED").toString());
    }

    @Test
    public void migrationsBringTheTablesUpToDate() throws Exception {
        query("bam", "CREATE TABLE BAM_PROCESS_FIGURES (PROCESSID INTEGER, INSTANCES INTEGER)");
        query("bam", "INSERT INTO BAM_PROCESS_FIGURES VALUES (7, 1)");
        build().run("bam");
        assertEquals("[7|null|1|null|null]", query("bam", "SELECT PROCESSID, OU, INSTANCES, ATTACHMENTS, UPDATED FROM BAM_PROCESS_FIGURES").toString());
        assertEquals("updater-7", query("bam", "SELECT UPDATERID FROM BAM_UPDATER").get(0));
        assertEquals("[BAM_PROCESS_FIGURES, BAM_UPDATER, DW_PROCESS_FIGURES]", tables("bam").toString());
    }

    @Test
    public void simulationModelsAndCleaning() throws Exception {
        query("eng1", "CREATE TABLE RT_STATISTICS (PROCESSID VARCHAR(256), PROCESSNAME VARCHAR(256), VERSION VARCHAR(32), "
            + "ACTIVITY VARCHAR(256), STARTED TIMESTAMP, DURATION BIGINT)");
        for (Object[] row : new Object[][] {{"Orders/Approve", "Approve", "1.0", "Check", "2026-12-01 10:15:00", 100},
            {"Orders/Approve", "Approve", "1.0", "Check", "2026-12-01 11:15:00", 300},
            {"Orders/Approve", "Approve", "2.0", "Sign", "2026-12-02 09:00:00", 50},
            {"Orders/Ship", "Ship", "1.0", "Pack", "2026-12-02 09:00:00", 70}}) {
            query("eng1", "INSERT INTO RT_STATISTICS VALUES (?, ?, ?, ?, ?, ?)", row);
        }
        // Two Check rows averaging (100+300)/2=200 are expected in one bucket of byid.xml. In
        // byname.xml each bucket takes only one of those rows, and it has no Sign activity.
        build().run("simulation");
        assertTrue(dir.read("byid.xml").contains("<bucket period=\"2026-12-01\" activity=\"Check\" instances=\"2\" averageDuration=\"200\"/>\n"
            + "  <bucket period=\"2026-12-02\" activity=\"Sign\" instances=\"1\" averageDuration=\"50\"/>"));
        String byName = dir.read("byname.xml");
        assertTrue(byName, byName.contains("period=\"2026-12-01 11:00\" activity=\"Check\" instances=\"1\" averageDuration=\"300\""));
        assertFalse(byName, byName.contains("Sign"));
        // After the simulation run, only the statistics of Orders/Approve are left in
        // RT_STATISTICS.
        assertEquals("[Orders/Approve]", query("eng1", "SELECT DISTINCT PROCESSID FROM RT_STATISTICS").toString());
        assertEquals("startTime has invalid format:[yesterday]", build().fails("simulation-badtime"));
        assertEquals("processName or processVersions must be not defined when processId is defined!", build().fails("simulation-both"));
    }
}
