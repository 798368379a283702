// Stand-in for the host's published project: its versions, revisions and current deployment topology.
package fuego.mami;

import fuego.mami.exception.MAMIException;

public class PublishedProject {

    public String getName() {
        throw new UnsupportedOperationException("PublishedProject.getName");
    }

    public ProjectVersion getProjectVersion(ProjectVersion.Id id) throws MAMIException {
        throw new UnsupportedOperationException("PublishedProject.getProjectVersion");
    }

    public ProjectVersion[] getProjectVersions() throws MAMIException {
        throw new UnsupportedOperationException("PublishedProject.getProjectVersions");
    }

    public DeploymentTopology getDeploymentTopology() throws MAMIException {
        throw new UnsupportedOperationException("PublishedProject.getDeploymentTopology");
    }
}
