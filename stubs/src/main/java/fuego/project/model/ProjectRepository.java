// Stand-in for the host's project repository: where projects are opened from and closed.
package fuego.project.model;

import fuego.project.FuegoProject;

public interface ProjectRepository {

    void close(FuegoProject project);
}
