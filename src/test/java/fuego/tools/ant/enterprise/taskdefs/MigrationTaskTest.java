/*
 * Tests the migratewe57to60 Ant task, using two databases: an HSQLDB server on a free loopback
 * port holds the SOURCE tables, and a file database under the temporary folder serves as the
 * engine. Before each test, the setup target builds the directory and the Orders project from the
 * connectors and variables files, and then three engine instances are seeded. The tests cover
 * three things: the process mappings stored as directory objects, the folder ids and attachments
 * written into the engine tables, and a second run being refused without changes. The server is
 * stopped after every test, so each test starts from fresh data.
 */
package fuego.tools.ant.enterprise.taskdefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fuego.tools.ant.enterprise.AntBuild;
import fuego.tools.ant.enterprise.TestDirectory;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.hsqldb.server.Server;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * migratewe57to60 from a 5.7 process database served by HSQLDB on a free local port into the
 * engine eng1, where Orders/Ship#v1 is deployed (in 1); Orders/Approve#main is deployed on eng2.
 */
public class MigrationTaskTest {

    /**
     * The statements run in order, so every table exists before its insert. The rows for
     * Orders/Approve#main belong to a process that is not deployed on eng1, so the migration must
     * skip them. Attachment C-2 belongs to instance 2, and the engine has no such instance.
     */
    private static final String[] SOURCE = {
        "CREATE TABLE or_process_projects (process_id VARCHAR(256), project_id VARCHAR(64), project_name VARCHAR(64),"
            + " folder_id VARCHAR(64), folder_name VARCHAR(64))",
        "CREATE TABLE or_instance_folder (instance_id VARCHAR(256), folder_id VARCHAR(64))",
        "CREATE TABLE or_collab_attachments (instance_id VARCHAR(256), collab_doc_id VARCHAR(64), created_date DATE, author VARCHAR(64))",
        "CREATE TABLE or_kb_documents (instance_id VARCHAR(256), kb_object_id VARCHAR(64), created_date DATE, author VARCHAR(64))",
        "INSERT INTO or_process_projects VALUES ('Orders/Ship#v1', 'P1', 'Shipping', 'F1', 'Docs'), ('Orders/Approve#main', 'P2', 'Approvals', NULL, NULL)",
        "INSERT INTO or_instance_folder VALUES ('Orders/Ship#v1/1/0', 'FOLD-1'), ('Orders/Ship#v1/3/1', 'FOLD-3'), ('Orders/Approve#main/1/0', 'FOLD-9')",
        "INSERT INTO or_collab_attachments VALUES ('Orders/Ship#v1/1/0', 'C-1', DATE '2008-05-01', 'jdoe'),"
            + " ('Orders/Ship#v1/2/0', 'C-2', DATE '2008-05-02', 'jdoe'), ('Orders/Approve#main/1/0', 'C-9', DATE '2008-05-03', 'jdoe')",
        "INSERT INTO or_kb_documents VALUES ('Orders/Ship#v1/1/0', 'KB-1', DATE '2008-06-01', ' ')",
    };

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestDirectory dir;
    private Server server;
    private String port;

    @Before
    public void createSourceAndEngine() throws Exception {
        // Port 0 lets the system choose a free port. The socket closes at the end of the try
        // block, so the server can bind the number afterwards.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = String.valueOf(socket.getLocalPort());
        }
        server = new Server();
        // Null writers keep the server's log and error output out of the test run.
        server.setLogWriter(null);
        server.setErrWriter(null);
        server.setAddress("127.0.0.1");
        server.setPort(Integer.parseInt(port));
        server.setDatabaseName(0, "we57");
        // The database files live under the temporary folder, so every test starts without data
        // from earlier runs.
        server.setDatabasePath(0, "file:" + new File(tmp.getRoot(), "we57/db").getAbsolutePath());
        server.start();
        // This must run after start(), because it connects over the network to the database just
        // served.
        TestDirectory.query("jdbc:hsqldb:hsql://127.0.0.1:" + port + "/we57", SOURCE);
        dir = new TestDirectory(tmp.getRoot());
        // The eng1db connector names the same file database that engineUrl() returns, so the build
        // and the engine() queries see the same tables.
        dir.write("connectors.xml", "<configurations><configuration name='eng1db' type='SQL'>"
            + "<property name='url' value='" + engineUrl() + "'/>"
            + "<property name='user' value='SA'/><property name='password' value=''/></configuration></configurations>");
        dir.write("variables.xdml", "<fdi><object kind='variable' id='amount'/></fdi>");
        // The fpr property is the folder holding the shipped Orders.fpr/project.xml resource.
        build().property("fpr", new File(getClass().getResource("Orders.fpr/project.xml").toURI()).getParent()).run("setup");
        // Seeds three rows: (1,1,0) and (1,3,1) with 0 in the last column, and (1,3,0) with 2. The
        // insert comes after setup because nothing in this class creates PPROCINSTANCE.
        engine("INSERT INTO PPROCINSTANCE VALUES (1, 1, 0, 'sales', 0), (1, 3, 0, 'sales', 2), (1, 3, 1, 'sales', 0)");
    }

    @After
    public void stopServer() {
        // Stopping the server frees its port and releases its database files.
        server.stop();
    }

    private String engineUrl() {
        return "jdbc:hsqldb:file:" + new File(tmp.getRoot(), "db/eng1").getAbsolutePath();
    }

    private AntBuild build() throws Exception {
        return new AntBuild("taskdefs/migration.xml", tmp.getRoot()).property("port", port);
    }

    private List<String> engine(String sql) throws Exception {
        // With shutdown=true, HSQLDB closes the file database when the connection ends, so the
        // next Ant build can open it.
        return TestDirectory.query(engineUrl() + ";shutdown=true", sql);
    }

    private String engineState() throws Exception {
        // Each of the three result lists is sorted on its first three columns, so the joined
        // string does not depend on insertion order and two states can be compared as text.
        return engine("SELECT * FROM PPROCINSTANCE ORDER BY 1, 2, 3") + "\n" + engine("SELECT * FROM PINSTPROPERTY ORDER BY 1, 2, 3")
            + "\n" + engine("SELECT PROCESSID, INSTID, ATTACHMENTID, EXTERNALID, STORAGETYPE, CREATORID, EDITORID, CREATIONTIME,"
            + " CONTENTSIZE, VERSION FROM PATTACHMENT ORDER BY 1, 2, 3");
    }

    @Test
    public void mappingsBecomeDirectoryObjects() throws Exception {
        build().run("mappings");
        List<String> mappings = dir.query("SELECT FUEGO_ID, FUEGO_PROPERTIES FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = 'processmapping' ORDER BY 1");
        // There is one row per or_process_projects row. Ordering by id puts Approve before Ship.
        // Approve has NULL folder columns, so only its project name is checked.
        assertEquals(2, mappings.size());
        assertTrue(mappings.get(0), mappings.get(0).startsWith("Orders/Approve#main|") && mappings.get(0).contains("projectName=Approvals"));
        assertTrue(mappings.get(1), mappings.get(1).contains("projectId=P1") && mappings.get(1).contains("folderName=Docs"));
    }

    @Test
    public void attachmentsOfTheEngineAreMigratedOnceOnly() throws Exception {
        AntBuild build = build();
        build.run("attachments");
        assertTrue(build.getLines().contains("Process 'Orders/Approve#main' was not found as a deployed process in the specified Engine"
            + " - Associated data will not be migrated."));
        String migrated = engineState();
        // The seed row (1,1,0) now ends in 2 instead of 0. FOLD-1 and FOLD-3 are attached to
        // (1,1,0) and (1,3,1). C-1 becomes attachment 0 and KB-1 becomes attachment 1 of instance
        // (1,1,0), and the blank KB author appears as nolocker. C-2 and every Approve row are
        // absent.
        assertEquals("[1|1|0|sales|2, 1|3|0|sales|2, 1|3|1|sales|0]\n"
            + "[1|1|0|albpm.instance.attachment.folderid|FOLD-1, 1|3|1|albpm.instance.attachment.folderid|FOLD-3]\n"
            + "[1|1|0|C-1|COLLAB_DB|jdoe|jdoe|nolocker|2008-05-01 00:00:00.000000|0|1,"
            + " 1|1|1|KB-1|KB_DB|nolocker|nolocker|2008-06-01 00:00:00.000000|0|1]", migrated);
        // This changes a source value that the first run already copied, so if the second run
        // wrote anything, the final comparison would show it.
        TestDirectory.query("jdbc:hsqldb:hsql://127.0.0.1:" + port + "/we57", "UPDATE or_instance_folder SET folder_id = 'FOLD-1b' WHERE folder_id = 'FOLD-1'");
        assertTrue(build().fails("attachments").contains("Attachments have already been migrated! Attachment with ExternalId = 'C-1'"));
        assertEquals(migrated, engineState());
    }

    @Test
    public void checksFail() throws Exception {
        // Each of these targets leaves out one required attribute or element, and the failure
        // message must match exactly.
        assertEquals("Attribute 'engineId' is mandatory!", build().fails("no-engine"));
        assertEquals("Either element 'SQLServerConfiguration' or 'OracleConfiguration' must be provided.", build().fails("no-configuration"));
        assertEquals("Attribute 'sid' is mandatory!", build().fails("no-sid"));
        assertEquals("Attribute 'action' is mandatory!", build().fails("no-action"));
    }
}
