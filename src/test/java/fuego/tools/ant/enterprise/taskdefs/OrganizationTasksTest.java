/*
 * Tests the orgmanager, participanttrust and fdiexportimport tasks of organization.xml, run inside
 * ida_directory. Before each test, the create target builds a fresh directory in the temporary
 * folder, and the tests then query FUEGO_DIROBJECT and FUEGO_PARTICIPANT through TestDirectory.
 * One test exports, recreates the directory, imports and exports again, then logs in with the
 * exported password to show that a round trip keeps the objects.
 */
package fuego.tools.ant.enterprise.taskdefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fuego.tools.ant.enterprise.AntBuild;
import fuego.tools.ant.enterprise.TestDirectory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * orgmanager, participanttrust and fdiexportimport inside ida_directory, on a directory of the
 * test's own.
 */
public class OrganizationTasksTest {

    /**
     * Lists every directory object as kind|id|parent, sorted by kind and then id, so whole lists
     * can be compared as strings.
     */
    private static final String OBJECTS = "SELECT FUEGO_KIND, FUEGO_ID, FUEGO_PARENT FROM FUEGO_DIROBJECT ORDER BY FUEGO_KIND, FUEGO_ID";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestDirectory dir;

    @Before
    public void createDirectory() throws Exception {
        dir = new TestDirectory(tmp.getRoot());
        // Runs before every test, so no objects remain from another test.
        build().run("create");
    }

    private AntBuild build() throws Exception {
        return new AntBuild("taskdefs/organization.xml", tmp.getRoot());
    }

    private void importShippedFile() throws Exception {
        // organization.xdml is a resource in this class's package.
        File fdi = new File(getClass().getResource("organization.xdml").toURI());
        build().property("fdi", fdi.getPath()).run("orgmanager-import");
    }

    @Test
    public void orgmanagerCreatesAndDeletesUnitsAndRoles() throws Exception {
        build().run("orgmanager");
        // ACME is a top unit, sales sits under ACME, and the role clerk has no parent.
        assertEquals("[ou|ACME|null, ou|sales|ACME, role|clerk|null]", dir.query(OBJECTS).toString());
        String clerk = dir.query("SELECT FUEGO_PROPERTIES FROM FUEGO_DIROBJECT WHERE FUEGO_ID = 'clerk'").get(0);
        // A parametric role keeps its two values as numbered properties, value.0 and value.1.
        assertTrue(clerk, clerk.contains("value.0=north") && clerk.contains("value.1=south") && clerk.contains("parametric=true"));
    }

    @Test
    public void orgmanagerImportsFdiFilesAndCleansVariables() throws Exception {
        importShippedFile();
        // admin is left out, so only participants that come from the imported file are counted.
        assertEquals("[bob]", dir.query("SELECT FUEGO_ID FROM FUEGO_PARTICIPANT WHERE FUEGO_ID <> 'admin'").toString());
        assertEquals("[amount, region]", dir.query("SELECT FUEGO_ID FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = 'variable' ORDER BY 1").toString());
        assertEquals(10, dir.query(OBJECTS).size());
        build().run("clean-variables");
        assertEquals("[]", dir.query("SELECT FUEGO_ID FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = 'variable'").toString());
        // Removing the two variables takes the count from 10 to 8, which shows clean-variables
        // touched nothing else.
        assertEquals(8, dir.query(OBJECTS).size());
    }

    @Test
    public void orgmanagerImportsEachXdmlFileOfItsFilesets() throws Exception {
        File fdis = tmp.newFolder("fdis");
        Files.write(new File(fdis, "a.xdml").toPath(), "<fdi><object kind='view' id='a'/></fdi>".getBytes());
        // This file has the wrong extension, so view b must not appear.
        Files.write(new File(fdis, "b.txt").toPath(), "<fdi><object kind='view' id='b'/></fdi>".getBytes());
        build().property("fdidir", fdis.getPath()).run("orgmanager-imports");
        assertEquals("[a]", dir.query("SELECT FUEGO_ID FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = 'view'").toString());
    }

    @Test
    public void orgmanagerChecksItsParameters() throws Exception {
        assertEquals("At least the importfile attribute, a roles element, or a imports element, must be set.",
            build().fails("orgmanager-nothing"));
        assertEquals("Parametric roles must have at least one value!", build().fails("orgmanager-novalues"));
        // The message goes on with the file's name, so only its start is checked.
        assertTrue(build().fails("orgmanager-nofile").startsWith("Import file ["));
    }

    @Test
    public void participanttrustAddsAndDeletesTrusts() throws Exception {
        build().run("trust");
        // The /global trust has no parent, while admin/sso hangs under admin and carries
        // skipauth=true.
        assertEquals("[/global|null, admin/sso|admin]",
            dir.query("SELECT FUEGO_ID, FUEGO_PARENT FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = 'trust' ORDER BY 1").toString());
        assertTrue(dir.query("SELECT FUEGO_PROPERTIES FROM FUEGO_DIROBJECT WHERE FUEGO_ID = 'admin/sso'").get(0).contains("skipauth=true"));
        build().run("untrust");
        // untrust removes admin/sso and keeps /global.
        assertEquals("[/global]", dir.query("SELECT FUEGO_ID FROM FUEGO_DIROBJECT WHERE FUEGO_KIND = 'trust'").toString());
    }

    @Test
    public void exportThenImportIntoAFreshDirectoryBringsTheObjectsBack() throws Exception {
        build().run("orgmanager");
        importShippedFile();
        build().property("out", "first.fdi").run("export");
        String first = dir.read("first.fdi");
        assertTrue(first, first.contains("<object kind=\"ou\" id=\"sales\" parent=\"ACME\">"));
        assertTrue(first, first.contains("<property category=\"hr\" name=\"owner\" value=\"payroll\"/>"));
        // Splitting on the id gives one more piece than there are matches: one clerk element makes
        // 2 pieces, giving 1.
        assertEquals(1, first.split("id=\"clerk\"").length - 1);
        build().run("recreate");
        // The fresh directory from recreate starts empty of these objects, so everything found
        // afterwards comes from the import.
        build().run("import");
        build().property("out", "second.fdi").run("export");
        // The pattern also takes the whitespace before each password property, so both exports
        // lose those lines cleanly. Every other line must then match exactly.
        String password = "\\s*<property name=\"password\" value=\"[^\"]*\"/>";
        assertEquals(first.replaceAll(password, ""), dir.read("second.fdi").replaceAll(password, ""));
        // The .pass file holds participant:password. Opening a session with this password shows
        // that the imported participant can still log in.
        String[] pass = dir.read("first.fdi.pass").trim().split(":");
        assertEquals("bob", pass[0]);
        AntBuild build = build().property("participant", "bob").property("password", pass[1]);
        build.run("session");
        assertTrue(build.getLines().contains("inside the session"));
    }

    @Test
    public void exportKeepsOnlyTheIncludedCategories() throws Exception {
        importShippedFile();
        build().run("export-finance");
        String fdi = dir.read("finance.fdi");
        assertTrue(fdi, fdi.contains("name=\"type\" value=\"decimal\""));
        assertTrue(fdi, fdi.contains("name=\"label\" value=\"Amount\""));
        // The hr owner property and all views are left out, while the type and label of the
        // variable remain.
        assertFalse(fdi, fdi.contains("owner"));
        assertFalse(fdi, fdi.contains("kind=\"view\""));
    }

    @Test
    public void fdiexportimportChecksItsIncludes() throws Exception {
        assertEquals("type name not defined for include", build().fails("import-noinclude"));
    }
}
