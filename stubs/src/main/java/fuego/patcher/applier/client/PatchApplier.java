// Stand-in for the host's patch applier: applies update files and rolls back the last hotfix or service pack.
package fuego.patcher.applier.client;

import fuego.util.FuegoDirectories;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An update file is a zip laid out like the installation folder plus the entry
 * META-INF/update.properties, whose "type" is "hotfix" or "servicepack". Applying it copies its
 * files over the installation and keeps, in {@code <installation>/.updates/<type>/}, the files it
 * replaced (below files/) and the list of files and folders it created (added.txt), so that
 * rollback puts the installation back. Only the last update of each type is kept; a service pack
 * also drops the hotfix backup (stubs/README.md).
 */
public class PatchApplier {

    static final String DESCRIPTOR = "META-INF/update.properties";
    static final String HOTFIX = "hotfix";
    static final String SERVICE_PACK = "servicepack";

    public boolean rollbackAvailable(boolean servicePack) {
        return Files.isDirectory(backup(servicePack ? SERVICE_PACK : HOTFIX));
    }

    /** Puts back the files the last update of that type replaced and removes those it added. */
    public void rollback(Object listener, boolean servicePack) {
        if (listener != null) {
            throw new UnsupportedOperationException("PatchApplier.rollback: the stand-in has no progress listener");
        }
        Path backup = backup(servicePack ? SERVICE_PACK : HOTFIX);
        if (!Files.isDirectory(backup)) {
            throw new IllegalStateException("Rollback not available: no " + backup.getFileName() + " backup in " + backup.getParent());
        }
        try {
            restore(backup);
            delete(backup);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot roll back from " + backup + ": " + e.getMessage(), e);
        }
    }

    /** Applies each update file in turn. */
    public void apply(File[] files, Object listener, boolean flag) throws IOException {
        if (listener != null || flag) {
            throw new UnsupportedOperationException("PatchApplier.apply: the stand-in has no progress listener and no option flag");
        }
        for (File file : files) {
            apply(file);
        }
    }

    private void apply(File file) throws IOException {
        Path installation = installation();
        if (!Files.isDirectory(installation)) {
            throw new IOException("The installation folder " + installation + " does not exist");
        }
        try (ZipFile zip = new ZipFile(file)) {
            String type = type(zip, file);
            Path backup = backup(type);
            Path fresh = backup.resolveSibling(type + ".new");
            delete(fresh);
            Files.createDirectories(fresh.resolve("files"));
            List<String> added = new ArrayList<String>();
            Set<String> done = new HashSet<String>();
            for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
                ZipEntry entry = entries.nextElement();
                if (!entry.isDirectory() && !entry.getName().equals(DESCRIPTOR)) {
                    copy(zip, entry, installation, fresh, added, done);
                }
            }
            write(fresh, added);
            Files.copy(zip.getInputStream(zip.getEntry(DESCRIPTOR)), fresh.resolve("update.properties"));
            delete(backup);
            Files.move(fresh, backup);
            if (type.equals(SERVICE_PACK)) {
                delete(backup(HOTFIX));
            }
        }
    }

    private static String type(ZipFile zip, File file) throws IOException {
        ZipEntry descriptor = zip.getEntry(DESCRIPTOR);
        if (descriptor == null) {
            throw new IOException("Update file " + file + " has no " + DESCRIPTOR);
        }
        Properties properties = new Properties();
        try (InputStream in = zip.getInputStream(descriptor)) {
            properties.load(in);
        }
        String type = properties.getProperty("type");
        if (!HOTFIX.equals(type) && !SERVICE_PACK.equals(type)) {
            throw new IOException(DESCRIPTOR + " of " + file + ": type must be " + HOTFIX + " or " + SERVICE_PACK + ", not [" + type + "]");
        }
        return type;
    }

    /** Copies one entry over the installation, first keeping the file it replaces or noting it as added. */
    private static void copy(ZipFile zip, ZipEntry entry, Path installation, Path backup, List<String> added, Set<String> done)
            throws IOException {
        Path target = installation.resolve(entry.getName()).normalize();
        String name = installation.relativize(target).toString().replace(File.separatorChar, '/');
        if (done.add(name) && Files.exists(target)) {
            Path kept = backup.resolve("files").resolve(name);
            Files.createDirectories(kept.getParent());
            Files.copy(target, kept, StandardCopyOption.REPLACE_EXISTING);
        } else if (!Files.exists(target)) {
            int at = added.size();
            for (Path folder = target.getParent(); !Files.exists(folder); folder = folder.getParent()) {
                added.add(at, installation.relativize(folder).toString().replace(File.separatorChar, '/') + "/");
            }
            added.add(name);
            Files.createDirectories(target.getParent());
        }
        try (InputStream in = zip.getInputStream(entry); OutputStream out = Files.newOutputStream(target)) {
            in.transferTo(out);
        }
    }

    private static void write(Path backup, List<String> added) throws IOException {
        Files.write(backup.resolve("added.txt"), added, StandardCharsets.UTF_8);
    }

    /** Removes what the update added (last first) and copies the kept files back. */
    private static void restore(Path backup) throws IOException {
        Path installation = installation();
        List<String> added = Files.readAllLines(backup.resolve("added.txt"), StandardCharsets.UTF_8);
        for (int i = added.size() - 1; i >= 0; i--) {
            try {
                Files.deleteIfExists(installation.resolve(added.get(i)));
            } catch (DirectoryNotEmptyException e) {
                // a folder the update made that now holds files of someone else's: left in place
            }
        }
        Path files = backup.resolve("files");
        try (Stream<Path> kept = Files.walk(files)) {
            for (Path path : (Iterable<Path>) kept.filter(Files::isRegularFile)::iterator) {
                Path target = installation.resolve(files.relativize(path).toString());
                Files.createDirectories(target.getParent());
                Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    private static void delete(Path folder) throws IOException {
        if (Files.exists(folder)) {
            try (Stream<Path> paths = Files.walk(folder)) {
                for (Path path : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                    Files.delete(path);
                }
            }
        }
    }

    private static Path backup(String type) {
        return installation().resolve(".updates").resolve(type);
    }

    private static Path installation() {
        return new File(FuegoDirectories.installation()).getAbsoluteFile().toPath().normalize();
    }
}
