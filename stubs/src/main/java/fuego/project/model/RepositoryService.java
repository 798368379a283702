// Stand-in for the host's process-wide access point to the current project repository.
package fuego.project.model;

public class RepositoryService {

    public static RepositoryService getInstance() {
        throw new UnsupportedOperationException("RepositoryService.getInstance");
    }

    public ProjectRepository getRepository() {
        throw new UnsupportedOperationException("RepositoryService.getRepository");
    }
}
