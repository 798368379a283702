/*
 * Checks the configuration tasks by running targets of the configuration build file against files
 * and HSQLDB databases that live in a new JUnit temporary folder for each test. The @Before method
 * writes the directory file, builds the directory through the create target, writes connectors.xml
 * and a schema file, and points user.home at a fresh folder; the @After method puts user.home back
 * and clears a JDBC system property. Helpers make a new AntBuild for each run, tell whether the
 * admin can open a session with a given password, and list the application database's tables and
 * account. Assertions read the written files and databases directly once the builds end.
 */
package fuego.tools.ant.enterprise.taskdefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fuego.tools.ant.enterprise.AntBuild;
import fuego.tools.ant.enterprise.TestDirectory;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * changepassword, configurations, managedatabase and generatei18ntablemigrationsql, on files and
 * databases of the test's own.
 */
public class ConfigurationTasksTest {

    /**
     * Each test gets a new root, so no directory database, connector file or application database
     * carries over from another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestDirectory dir;
    private String appUrl;
    private String userHome;

    @Before
    public void createDirectory() throws Exception {
        // TestDirectory writes directory.xml into the root; the create target then runs before any
        // test body, so every test starts with a built directory.
        dir = new TestDirectory(tmp.getRoot());
        build().run("create");
        // File-based HSQLDB url under db/app; connectors.xml points the appdb configuration at it
        // and appTables opens it directly.
        appUrl = "jdbc:hsqldb:file:" + new File(tmp.getRoot(), "db/app").getAbsolutePath();
        connectors("apppw");
        new File(tmp.getRoot(), "schemas").mkdir();
        // ORDERS has two character columns, NAME VARCHAR(100) and CODE CHAR(3), while NOTES has
        // only an INTEGER column; the i18n test expects statements for the ORDERS columns alone.
        dir.write("schemas/orders.xml", "<schema><table name='ORDERS'>"
            + "<column name='ID' type='INTEGER' nullable='false'/><column name='NAME' type='VARCHAR(100)'/>"
            + "<column name='CODE' type='CHAR(3)' nullable='false'/></table>"
            + "<table name='NOTES'><column name='ID' type='INTEGER'/></table></schema>");
        // The real home is kept for @After, and the redirect makes changepassword write its
        // .configWizard copy inside the test's folder, where the first changepassword test reads
        // it back.
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", tmp.newFolder("home").getPath());
    }

    @After
    public void restoreSystemProperties() {
        // System properties are process-wide, so both must be reset or they would leak into later
        // tests in the same JVM.
        System.setProperty("user.home", userHome);
        System.clearProperty("fuego.jdbc.IgnoreNullOnFieldCreation");
    }

    /**
     * Overwrites connectors.xml with appdb (SQL, SA with an empty password, plus app.user appuser
     * and the given app.password) and mail (JCL); calling it again with "changed" lets a test
     * alter appdb between two imports.
     */
    private void connectors(String appPassword) throws Exception {
        dir.write("connectors.xml", "<configurations><configuration name='appdb' type='SQL'>"
            + "<property name='url' value='" + appUrl + "'/><property name='user' value='SA'/><property name='password' value=''/>"
            + "<property name='app.user' value='appuser'/><property name='app.password' value='" + appPassword + "'/>"
            + "</configuration><configuration name='mail' type='JCL'><property name='host' value='localhost'/></configuration>"
            + "</configurations>");
    }

    private AntBuild build() throws Exception {
        return new AntBuild("taskdefs/configuration.xml", tmp.getRoot());
    }

    /**
     * A BuildException gives false, and so does a build that ends without logging "inside the
     * session"; only a session whose nested tasks ran gives true.
     */
    private boolean logsIn(String password) throws Exception {
        AntBuild build = build().property("password", password);
        try {
            build.run("session");
        } catch (org.apache.tools.ant.BuildException e) {
            return false;
        }
        return build.getLines().contains("inside the session");
    }

    private List<String> appTables() throws Exception {
        List<String> tables = new ArrayList<String>();
        // With ";shutdown=true" HSQLDB closes the file database when this connection closes, so a
        // later build can open the same files.
        Connection c = DriverManager.getConnection(appUrl + ";shutdown=true", "SA", "");
        try {
            ResultSet r = c.createStatement().executeQuery(
                "SELECT TABLE_NAME FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = 'PUBLIC' ORDER BY 1");
            while (r.next()) {
                tables.add(r.getString(1));
            }
            // Adds the account as "user appuser" to the same list, so after a create the whole
            // result reads "[NOTES, ORDERS, user appuser]".
            r = c.createStatement().executeQuery("SELECT USER_NAME FROM INFORMATION_SCHEMA.SYSTEM_USERS WHERE USER_NAME = 'appuser'");
            if (r.next()) {
                tables.add("user " + r.getString(1));
            }
        } finally {
            c.close();
        }
        return tables;
    }

    /**
     * Starts from a hybrid copy of the directory file as install/conf/default.dirxml, runs
     * changepassword with an empty schema password and override false, then checks that newpw logs
     * in while secret no longer does.
     */
    @Test
    public void changepasswordSetsTheNewPasswordAndRewritesTheDirectoryFiles() throws Exception {
        File home = new File(tmp.getRoot(), "install");
        new File(home, "conf").mkdirs();
        dir.write("install/conf/default.dirxml", dir.read("directory.xml").replace("hybrid='false'", "hybrid='true'"));
        build().property("fuego.basedir", home.getPath()).property("schemaPassword", "").property("override", "false").run("changepassword");
        assertTrue(logsIn("newpw"));
        assertFalse(logsIn("secret"));
        String written = dir.read("install/conf/default.dirxml");
        for (String preset : new String[] {"xobjects", "engine", "portal-anonymous", "papiws-anonymous", "datawarehouse", "anonymous"}) {
            assertTrue(preset, written.contains("<preset name=\"" + preset + "\">"));
        }
        // The new password must never appear in plain form in the rewritten file.
        assertFalse(written, written.contains("newpw"));
        // The copy under the redirected user home must match the rewritten default byte for byte.
        assertEquals(written, dir.read("home/.configWizard/conf/directory.xml"));
        assertTrue(dir.read("install/conf/directory.xml").contains("<directory id=\"default\""));
        assertEquals(dir.read("install/conf/directory.xml"), dir.read("install/webapps/portal/WEB-INF/directory.xml"));
    }

    /**
     * An existing install/conf/directory.xml holding "old" survives a run with override false and
     * is replaced by the default's content under override true, as is the workspace webapp copy.
     */
    @Test
    public void changepasswordOverridesAnExistingDefaultOnlyWhenAsked() throws Exception {
        File home = new File(tmp.getRoot(), "install");
        new File(home, "conf").mkdirs();
        dir.write("install/conf/default.dirxml", dir.read("directory.xml"));
        dir.write("install/conf/directory.xml", "old");
        AntBuild build = build().property("fuego.basedir", home.getPath()).property("schemaPassword", "");
        build.property("override", "false").run("changepassword");
        assertEquals("old", dir.read("install/conf/directory.xml"));
        build().property("fuego.basedir", home.getPath()).property("schemaPassword", "").property("override", "true").run("changepassword");
        assertEquals(dir.read("install/conf/default.dirxml"), dir.read("install/conf/directory.xml"));
        assertEquals(dir.read("install/conf/default.dirxml"), dir.read("install/webapps/workspace/WEB-INF/directory.xml"));
    }

    /**
     * fuego.basedir points at the root, which has no conf folder; a directory.xml written under
     * install/conf shows that the baseDir the target sets replaces the property.
     */
    @Test
    public void baseDirWinsOverTheBaseDirProperty() throws Exception {
        new File(tmp.getRoot(), "install/conf").mkdirs();
        dir.write("install/conf/default.dirxml", dir.read("directory.xml"));
        build().property("fuego.basedir", tmp.getRoot().getPath()).run("changepassword-basedir");
        assertTrue(logsIn("newpw"));
        assertTrue(dir.read("install/conf/directory.xml").contains("<directory id=\"default\""));
    }

    /**
     * A wrong schema password stops the build with its message and leaves the admin's password at
     * secret.
     */
    @Test
    public void changepasswordWithAWrongSchemaPasswordFails() throws Exception {
        File home = new File(tmp.getRoot(), "install");
        new File(home, "conf").mkdirs();
        dir.write("install/conf/default.dirxml", dir.read("directory.xml"));
        String failure = build().property("fuego.basedir", home.getPath()).property("schemaPassword", "wrong")
            .property("override", "false").fails("changepassword");
        assertTrue(failure, failure.contains("Invalid schema user or password"));
        assertTrue(logsIn("secret"));
    }

    /**
     * An import with force false followed by an export puts both configurations into exported.xml;
     * clean-all then leaves no configuration element in a new export.
     */
    @Test
    public void configurationsImportExportAndCleanAll() throws Exception {
        build().property("force", "false").run("configurations");
        String exported = dir.read("exported.xml");
        assertTrue(exported, exported.contains("<configuration name=\"appdb\" type=\"SQL\">"));
        assertTrue(exported, exported.contains("<configuration name=\"mail\" type=\"JCL\">"));
        build().run("clean-all");
        assertFalse(dir.read("exported.xml").contains("<configuration "));
    }

    /**
     * The second import meets an existing appdb and fails; with force true it overwrites appdb,
     * and the export then shows the changed app.password.
     */
    @Test
    public void importingAnExistingConfigurationFailsUnlessForced() throws Exception {
        build().property("force", "false").run("configurations");
        connectors("changed");
        assertTrue(build().property("force", "false").fails("configurations").contains("Configuration [appdb] already exists"));
        build().property("force", "true").run("configurations");
        assertTrue(dir.read("exported.xml").contains("value=\"changed\""));
    }

    /**
     * Create builds both tables and the appuser account from the schema file, clean empties
     * ORDERS, and drop removes the tables and the account, giving "[]".
     */
    @Test
    public void managedatabaseCreatesCleansAndDrops() throws Exception {
        build().property("action", "create").run("managedatabase");
        assertEquals("[NOTES, ORDERS, user appuser]", appTables().toString());
        // Logging in as appuser with apppw checks that the account got the app.password from
        // connectors.xml.
        Connection c = DriverManager.getConnection(appUrl + ";shutdown=true", "appuser", "apppw");
        c.createStatement().execute("INSERT INTO ORDERS VALUES (1, 'one', 'abc')");
        c.close();
        build().property("action", "clean").run("managedatabase");
        c = DriverManager.getConnection(appUrl + ";shutdown=true", "SA", "");
        ResultSet r = c.createStatement().executeQuery("SELECT COUNT(*) FROM ORDERS");
        r.next();
        assertEquals(0, r.getInt(1));
        c.close();
        build().property("action", "drop").run("managedatabase");
        assertEquals("[]", appTables().toString());
    }

    /**
     * Without the Oracle flag, each character column of ORDERS gets one ALTER in column order,
     * VARCHAR(100) becoming NVARCHAR2(100) and CHAR(3) becoming NCHAR(3).
     */
    @Test
    public void generatesI18nMigrationScripts() throws Exception {
        build().property("oracle", "false").run("i18n");
        assertEquals("ALTER TABLE ORDERS MODIFY (NAME NVARCHAR2(100));\nALTER TABLE ORDERS MODIFY (CODE NCHAR(3));\n",
            dir.read("out/orders.sql"));
        // With the Oracle flag, the script builds an ORDERS_I18N copy and redefines ORDERS through
        // it, and NOTES, which has no character column, stays out.
        build().property("oracle", "true").run("i18n");
        String script = dir.read("out/orders.sql");
        assertTrue(script, script.startsWith("CREATE TABLE ORDERS_I18N (ID INTEGER NOT NULL, NAME NVARCHAR2(100)"));
        assertTrue(script, script.contains("DBMS_REDEFINITION.START_REDEF_TABLE(USER, 'ORDERS', 'ORDERS_I18N')"));
        assertTrue(script, script.contains("DBMS_REDEFINITION.FINISH_REDEF_TABLE(USER, 'ORDERS', 'ORDERS_I18N')"));
        assertFalse(script, script.contains("NOTES"));
        assertEquals("basePath must exist and be a directory", build().fails("i18n-nobase"));
    }
}
