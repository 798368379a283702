// Stand-in for the host's project repository on the file system: project directories below a root directory.
package fuego.project.io.fs;

import fuego.project.FuegoProject;
import fuego.project.model.ProjectRepository;

import java.io.File;
import java.io.IOException;

public class FileProjectRepository implements ProjectRepository {

    public static FileProjectRepository create(File rootDir) {
        throw new UnsupportedOperationException("FileProjectRepository.create");
    }

    public void open(FuegoProject project) throws IOException {
        throw new UnsupportedOperationException("FileProjectRepository.open");
    }

    public void close(FuegoProject project) {
        throw new UnsupportedOperationException("FileProjectRepository.close");
    }
}
