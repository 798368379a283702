/*
 * Tests the updateproduct task on a home folder that holds conf/a.txt. Each update zip is built
 * here with a META-INF/update.properties naming its type, hotfix or servicepack, followed by
 * content entries laid out like the home folder. The tests apply updates in order and then roll
 * back, checking which content each file holds, what was restored and what was removed. A rollback
 * that has nothing to undo fails with "Rollback not available."
 */
package fuego.tools.ant.enterprise.taskdefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fuego.tools.ant.enterprise.AntBuild;
import fuego.tools.ant.enterprise.impl.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * updateproduct over an installation folder "home" holding conf/a.txt; update files are zips laid
 * out like it, with META-INF/update.properties naming their type.
 */
public class UpdateProductTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File home;

    @Before
    public void createInstallation() throws Exception {
        // The original content "old" of conf/a.txt is what a hotfix rollback must restore.
        home = tmp.newFolder("home");
        write("conf/a.txt", "old");
        // updateproduct does not start the host's environment itself: as a standalone task before
        // it in the same build would, this gives the host the installation folder.
        Utils.initAntLog(Collections.singletonMap("fuego.basedir", home.getPath()));
    }

    private void write(String name, String text) throws Exception {
        // Names are relative to home, and missing folders are created.
        File file = new File(home, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(home, name).toPath()), StandardCharsets.UTF_8);
    }

    /** A zip of the type with the named entries, each holding its own name followed by "@type". */
    private void zip(String zip, String type, String... names) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(tmp.getRoot(), zip)))) {
            // The properties entry is written first, followed by the content entries, each holding
            // text such as "conf/a.txt@hotfix".
            out.putNextEntry(new ZipEntry("META-INF/update.properties"));
            out.write(("type=" + type + "\n").getBytes(StandardCharsets.UTF_8));
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                out.write((name + "@" + type).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private AntBuild build() throws Exception {
        // A new build is made for each run, so the file and action properties of earlier runs do
        // not carry over.
        return new AntBuild("taskdefs/update.xml", tmp.getRoot());
    }

    @Test
    public void rollbackPutsBackWhatTheHotfixReplacedAndRemovesWhatItAdded() throws Exception {
        zip("hotfix.zip", "hotfix", "conf/a.txt", "ext/new/b.jar");
        build().property("file", "hotfix.zip").run("update");
        assertEquals("conf/a.txt@hotfix", read("conf/a.txt"));
        assertEquals("ext/new/b.jar@hotfix", read("ext/new/b.jar"));
        // The replaced file is backed up under .updates/hotfix/files, while the added b.jar has no
        // backup.
        assertEquals("old", read(".updates/hotfix/files/conf/a.txt"));
        build().property("action", "rollbackHotfix").run("rollback");
        assertEquals("old", read("conf/a.txt"));
        // The rollback removes the ext folder that the hotfix created, not just b.jar.
        assertFalse(new File(home, "ext").exists());
        // A second rollback fails because the first one already used the backup.
        assertEquals("Rollback not available.", build().property("action", "rollbackHotfix").fails("rollback"));
    }

    @Test
    public void aServicePackDropsTheHotfixBackup() throws Exception {
        zip("hotfix.zip", "hotfix", "conf/a.txt");
        zip("sp.zip", "servicepack", "conf/a.txt", "lib/c.jar");
        build().property("file", "hotfix.zip").run("update");
        build().property("file", "sp.zip").run("update");
        // Installing the service pack removed the hotfix backup, so only the service pack can be
        // rolled back.
        assertEquals("Rollback not available.", build().property("action", "rollbackHotfix").fails("rollback"));
        build().property("action", "rollbackServicePack").run("rollback");
        // The service pack rollback restores the hotfix content that was in place before it and
        // removes the lib folder it added.
        assertEquals("conf/a.txt@hotfix", read("conf/a.txt"));
        assertFalse(new File(home, "lib").exists());
    }

    @Test
    public void updateNeedsAnExistingFile() throws Exception {
        // The message contains the file's full path, so a pattern is matched.
        assertTrue(build().property("file", "none.zip").fails("update").matches("file \\[.*none.zip\\] do not exist!"));
        // With no update applied, there is nothing to roll back.
        assertEquals("Rollback not available.", build().property("action", "rollbackServicePack").fails("rollback"));
    }
}
