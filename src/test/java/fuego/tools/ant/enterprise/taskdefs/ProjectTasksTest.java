/*
 * Tests the publish, unpublish, undeploy, archiving and compatibility-check targets of
 * projects.xml against the shipped Orders.fpr project. Before each test, setup builds a directory
 * with the engine database connector and the variables file. Each test then runs one or more
 * targets in order and reads revisions, deployed processes and engine properties back from
 * FUEGO_DIROBJECT. Later publications build on earlier ones, so the order of the runs within a
 * test matters.
 */
package fuego.tools.ant.enterprise.taskdefs;

import static org.junit.Assert.assertEquals;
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
 * publishproject, unpublishproject, undeployproject and manage-archiving on the shipped project
 * Orders.fpr, in a directory with the engine eng1, the unit sales and the role clerks.
 */
public class ProjectTasksTest {

    /**
     * Each row is id|properties, sorted by id, so Orders/Approve comes before Orders/Ship when
     * both are deployed.
     */
    private static final String DEPLOYED = "SELECT FUEGO_ID, FUEGO_PROPERTIES FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = 'deployedprocess' ORDER BY 1";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestDirectory dir;
    private String fpr;

    @Before
    public void createDirectory() throws Exception {
        dir = new TestDirectory(tmp.getRoot());
        // The eng1db connector points at a file database under the temporary folder, so every test
        // gets its own engine data.
        dir.write("connectors.xml", "<configurations><configuration name='eng1db' type='SQL'>"
            + "<property name='url' value='jdbc:hsqldb:file:" + new File(tmp.getRoot(), "db/eng1").getAbsolutePath() + "'/>"
            + "<property name='user' value='SA'/><property name='password' value=''/></configuration></configurations>");
        dir.write("variables.xdml", "<fdi><object kind='variable' id='amount'/></fdi>");
        fpr = new File(getClass().getResource("Orders.fpr/project.xml").toURI()).getParent();
        build().run("setup");
    }

    private AntBuild build() throws Exception {
        // Every build passes the project folder and remarks=first, and the remark later shows up
        // in the revision's properties.
        return new AntBuild("taskdefs/projects.xml", tmp.getRoot()).property("fpr", fpr).property("remarks", "first");
    }

    private List<String> ids(String kind) throws Exception {
        // The kind is bound as a parameter. shutdown=true closes the database when the query ends,
        // so the next build can open it.
        return TestDirectory.prepared(dir.url + ";shutdown=true", "SELECT FUEGO_ID FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = ? ORDER BY 1", kind);
    }

    @Test
    public void publishRecordsTheRevisionAndDeploysItsProcesses() throws Exception {
        AntBuild build = build();
        build.run("publish");
        // The first publication goes from no version to 1.0.1.
        assertTrue(build.getLines().contains("Project Orders is compatible. none->1.0.1"));
        // An unmapped role produces only a logged line, and the publication still succeeds.
        assertTrue(build.getLines().toString(), build.getLines().contains("View [Unmapped]: role [Boss] is not mapped"));
        String revision = dir.query("SELECT FUEGO_PROPERTIES FROM FUEGO_DIROBJECT WHERE FUEGO_ID = 'Orders/1.0.1'").get(0);
        for (String line : new String[] {"remarks=first", "processes=Approve,Ship", "rolemap.Clerk=clerks", "varmap.amount=amount",
            "confmap.ordersdb=ordersdb"}) {
            assertTrue(revision, revision.contains(line));
        }
        // The revision has no entry for the mailer configuration, only for ordersdb.
        assertTrue(revision, !revision.contains("confmap.mailer"));
        List<String> deployed = dir.query(DEPLOYED);
        assertEquals(1, deployed.size());
        // Only Ship is deployed, on eng1 for the unit sales, with state 1. In the stored text a
        // backslash comes before the '=' of the archive flag.
        assertTrue(deployed.get(0), deployed.get(0).startsWith("Orders/Ship#v1|") && deployed.get(0).contains("engine=eng1")
            && deployed.get(0).contains("ou=sales") && deployed.get(0).contains("state=1") && deployed.get(0).contains("archive\\=\"true\""));
        assertEquals("[OrdersInbox]", ids("view").toString());
        assertEquals("[Orders/currencies.csv]", ids("projectdata").toString());
        // Deploying sets the engine's notifications property to 1. Undeploy later turns it to 2.
        assertTrue(dir.query("SELECT FUEGO_PROPERTIES FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = 'engine'").get(0).contains("notifications=1"));
    }

    @Test
    public void aCompatiblePublicationAddsARevisionDeployedFromThePublicationFile() throws Exception {
        build().run("publish");
        AntBuild build = build();
        build.run("publish-loaded");
        assertTrue(build.getLines().contains("Project Orders is compatible. 1.0.1->1.0.2"));
        assertEquals("[Orders/1.0.1, Orders/1.0.2]", ids("projectrevision").toString());
        String approve = dir.query(DEPLOYED).get(0);
        // After the second publication, Approve sorts first among the deployed processes, at
        // revision 1.0.2 with in=2.
        assertTrue(approve, approve.startsWith("Orders/Approve|") && approve.contains("revision=1.0.2") && approve.contains("in=2"));
    }

    @Test
    public void includeAndExcludeChooseTheProcessesPublishedAndDeployed() throws Exception {
        build().run("publish-exclude");
        // The trailing newline ensures the value is exactly Ship and not the start of a longer
        // list.
        assertTrue(dir.query("SELECT FUEGO_PROPERTIES FROM FUEGO_DIROBJECT WHERE FUEGO_ID = 'Orders/1.0.1'").get(0).contains("processes=Ship\n"));
        assertEquals("[Orders/Ship]", ids("deployedprocess").toString());
        build().run("publish-include");
        assertTrue(dir.query("SELECT FUEGO_PROPERTIES FROM FUEGO_DIROBJECT WHERE FUEGO_ID = 'Orders/1.0.2'").get(0).contains("processes=Approve\n"));
        // Publishing with include adds Approve, and Ship stays deployed from the earlier revision.
        assertEquals("[Orders/Approve, Orders/Ship]", ids("deployedprocess").toString());
    }

    @Test
    public void unpublishRemovesOneRevision() throws Exception {
        build().run("publish");
        build().run("publish-loaded");
        build().run("unpublish");
        // Of 1.0.1 and 1.0.2, only 1.0.2 is left after unpublish.
        assertEquals("[Orders/1.0.2]", ids("projectrevision").toString());
        // Unpublishing a project that was never published fails with this message.
        assertTrue(build().fails("unpublish-unknown").contains("Project: Nothing is not published."));
    }

    @Test
    public void undeployMarksEveryDeployedProcess() throws Exception {
        build().run("publish");
        build().run("undeploy");
        assertTrue(dir.query(DEPLOYED).get(0).contains("state=2"));
        assertTrue(dir.query("SELECT FUEGO_PROPERTIES FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = 'engine'").get(0).contains("notifications=2"));
    }

    @Test
    public void manageArchivingChangesTheFlagsOnly() throws Exception {
        build().run("publish");
        build().run("archiving");
        String ship = dir.query(DEPLOYED).get(0);
        // The archiving target sets the attachments flag on and the notes flag off, and the
        // revision stays at 1.0.1.
        assertTrue(ship, ship.contains("archive\\=\"true\" archiveAttachments\\=\"true\" archiveNotes\\=\"false\""));
        assertTrue(ship, ship.contains("revision=1.0.1"));
    }

    @Test
    public void eachProjectOfAFilesetThatFailsIsLoggedWithoutHaltOnError() throws Exception {
        // Both project folders are empty. Run without a session, each fails on its own, and the
        // build goes on to log the next one.
        new File(tmp.getRoot(), "projects/A.fpr").mkdirs();
        new File(tmp.getRoot(), "projects/B.fpr").mkdirs();
        AntBuild build = build();
        build.run("publish-nosession");
        assertTrue(build.getLines().toString(), build.getLines().contains("Project [A.fpr] not published: classloader not defined!"));
        assertTrue(build.getLines().toString(), build.getLines().contains("Project [B.fpr] not published: classloader not defined!"));
    }

    @Test
    public void checkCompatibilityOnlyWritesTheReportAndPublishesNothing() throws Exception {
        build().run("publish");
        build().run("check");
        // The report compares the published 1.0.1 with 2.0.1 and is written without creating a
        // revision.
        assertEquals("<PrePublishCheck projectName=\"Orders\">\n <currentVersion>1.0.1</currentVersion>\n"
            + " <newVersion>2.0.1</newVersion>\n <compatible>yes</compatible>\n</PrePublishCheck>", dir.read("check.xml"));
        assertEquals("[Orders/1.0.1]", ids("projectrevision").toString());
    }

    @Test
    public void mappingsMustNameWhatExists() throws Exception {
        assertTrue(build().fails("publish-confmap").contains("ConfigurationDoesntExistException"));
        assertTrue(build().fails("publish-unknown-role").contains("Role [nobody] does not exist in the directory"));
        // Neither failed mapping leaves a revision behind.
        assertEquals("[]", ids("projectrevision").toString());
    }

    @Test
    public void aFailedDeployRollsThePublicationBack() throws Exception {
        // The deploy fails on an engine missing from the directory, and afterwards neither the
        // revision nor the project remains.
        assertTrue(build().property("engine", "none").fails("publish").contains("Engine [none] does not exist in the directory"));
        assertEquals("[]", ids("projectrevision").toString());
        assertEquals("[]", ids("project").toString());
    }
}
