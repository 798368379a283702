// Stand-in for the host's process-wide access point to the current project repository.
package fuego.project.model;

public class RepositoryService {

    private static final RepositoryService INSTANCE = new RepositoryService();

    private ProjectRepository repository;

    public static RepositoryService getInstance() {
        return INSTANCE;
    }

    public void setRepository(ProjectRepository repository) {
        this.repository = repository;
    }

    public ProjectRepository getRepository() {
        if (repository == null) {
            throw new IllegalStateException("No project repository is open");
        }
        return repository;
    }
}
