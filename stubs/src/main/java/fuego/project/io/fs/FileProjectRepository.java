// Stand-in for the host's project repository on the file system: project directories below a root directory.
package fuego.project.io.fs;

import fuego.project.FuegoProject;
import fuego.project.model.ProjectRepository;
import fuego.project.model.RepositoryService;

import java.io.File;
import java.io.IOException;

/** Creating one makes it the current repository of RepositoryService. */
public class FileProjectRepository implements ProjectRepository {

    private final File rootDir;

    private FileProjectRepository(File rootDir) {
        this.rootDir = rootDir;
    }

    public static FileProjectRepository create(File rootDir) {
        FileProjectRepository repository = new FileProjectRepository(rootDir);
        RepositoryService.getInstance().setRepository(repository);
        return repository;
    }

    /** Loads {@code <root>/<directory name>/project.xml}. */
    public void open(FuegoProject project) throws IOException {
        File directory = new File(rootDir, project.getDirectoryName());
        try {
            project.load(directory);
        } catch (Exception e) {
            throw new IOException("Cannot open project [" + directory + "]: " + e.getMessage(), e);
        }
    }

    public void close(FuegoProject project) {
        if (project.getDirectory() == null) {
            throw new IllegalStateException("Project [" + project.getName() + "] is not open");
        }
        project.unload();
    }
}
