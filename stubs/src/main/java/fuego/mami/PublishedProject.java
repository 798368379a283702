// Stand-in for the host's published project: its versions, revisions and current deployment topology.
package fuego.mami;

import fuego.directory.DirObject;
import fuego.directory.DirectorySession;
import fuego.mami.exception.MAMIException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PublishedProject {

    private final DirectorySession session;
    private final String name;

    PublishedProject(DirectorySession session, String name) {
        this.session = session;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ProjectVersion getProjectVersion(ProjectVersion.Id id) throws MAMIException {
        for (ProjectVersion version : getProjectVersions()) {
            if (version.getId().equals(id)) {
                return version;
            }
        }
        throw new MAMIException("Version " + id + " of project [" + name + "] is not published");
    }

    /** The versions with their revisions, oldest first: a snapshot. */
    public ProjectVersion[] getProjectVersions() throws MAMIException {
        Map<ProjectVersion.Id, List<ProjectRevision>> versions = new LinkedHashMap<ProjectVersion.Id, List<ProjectRevision>>();
        for (DirObject revision : Publications.revisions(session, name)) {
            ProjectRevision.Id id = Publications.id(revision);
            versions.computeIfAbsent(new ProjectVersion.Id(id.getMajor(), id.getMinor()), v -> new ArrayList<ProjectRevision>())
                    .add(new ProjectRevision(id));
        }
        List<ProjectVersion> result = new ArrayList<ProjectVersion>();
        for (Map.Entry<ProjectVersion.Id, List<ProjectRevision>> version : versions.entrySet()) {
            result.add(new ProjectVersion(version.getKey(), version.getValue()));
        }
        return result.toArray(new ProjectVersion[0]);
    }

    /** The project's deployed processes, as deploy infos with their ids. */
    public DeploymentTopology getDeploymentTopology() throws MAMIException {
        DeploymentTopology topology = new DeploymentTopology(session, name, null, new ArrayList<String>());
        for (DirObject deployed : Publications.children(session, Publications.DEPLOYED, name)) {
            DeployInfo info = new DeployInfo(deployed.getId(), deployed.getProperties().getProperty("process"),
                    deployed.getProperties().getProperty("variation"), deployed.getProperties().getProperty("ou"),
                    deployed.getProperties().getProperty("engine"),
                    DeployedProcessProperties.create(deployed.getProperties().getProperty("processProperties")));
            info.state = Integer.parseInt(deployed.getProperties().getProperty("state"));
            topology.addDeployInfo(info);
        }
        return topology;
    }
}
