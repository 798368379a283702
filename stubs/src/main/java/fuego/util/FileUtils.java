// Stand-in for the host's file helpers: copy, copy trees, write bytes and text.
package fuego.util;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils {

    /** Copies the file over the target, creating its folders; I/O failures are unchecked. */
    public static void fileCopy(File from, File to) {
        try {
            copyFile(from, to);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot copy " + from + " to " + to, e);
        }
    }

    public static void copyFileOrDirectory(File from, File to) throws IOException {
        if (from.isDirectory()) {
            Files.createDirectories(to.toPath());
            File[] children = from.listFiles();
            if (children == null) {
                throw new IOException("Cannot list " + from);
            }
            for (File child : children) {
                copyFileOrDirectory(child, new File(to, child.getName()));
            }
        } else {
            copyFile(from, to);
        }
    }

    public static void writeBytes(File file, byte[] data) throws IOException {
        Files.write(file.toPath(), data);
    }

    public static void writeString(File file, String text) throws IOException {
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static void copyFile(File from, File to) throws IOException {
        File parent = to.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
