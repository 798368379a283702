// Stand-in for the host's deployment topology: the deploy infos of a project's processes.
package fuego.mami;

import fuego.directory.DirEngine;
import fuego.directory.DirObject;
import fuego.directory.DirOrganizationalUnit;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.mami.exception.MAMIException;
import fuego.mami.exception.OrganizationalUnitDoesNotExistException;
import fuego.mami.exception.ProcessIsAlreadyDeployedException;
import fuego.mami.exception.ProcessIsNotPublishedException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * deploy() writes one deployed process a deploy info (see DirDeployedProcess): state 1 deployed, 2
 * undeployed. A deploy info without engine or unit takes the topology's default.
 */
public class DeploymentTopology {

    private final DirectorySession session;
    private final String project;
    private final ProjectRevision.Id revision;
    private final List<String> processes;
    private final List<DeployInfo> infos = new ArrayList<DeployInfo>();
    private String defaultEngine;
    private String defaultOU;

    /** The topology of a revision and its processes. */
    public DeploymentTopology(DirectorySession session, String project, ProjectRevision.Id revision, List<String> processes) {
        this.session = session;
        this.project = project;
        this.revision = revision;
        this.processes = processes;
    }

    public void setDefaultEngine(String engineName) throws MAMIException {
        defaultEngine = engineName;
    }

    public void setDefaultOU(String ou) throws MAMIException {
        defaultOU = ou;
    }

    /** One deploy info a process of the revision. */
    public void initLastRevision() throws MAMIException {
        for (String process : processes) {
            infos.add(new DeployInfo(null, process, null, null, null, new DeployedProcessProperties()));
        }
    }

    public void addDeployInfo(DeployInfo[] infos) throws MAMIException {
        this.infos.addAll(Arrays.asList(infos));
    }

    public void addDeployInfo(DeployInfo info) throws MAMIException {
        infos.add(info);
    }

    public DeployInfo[] getDeployInfo() {
        return infos.toArray(new DeployInfo[0]);
    }

    public void deploy() throws ProcessIsNotPublishedException, ProcessIsAlreadyDeployedException,
            OrganizationalUnitDoesNotExistException, MAMIException {
        try {
            for (DeployInfo info : infos) {
                String variation = info.variation == null ? "" : info.variation;
                String id = info.id != null ? info.id : project + "/" + info.processName + (variation.isEmpty() ? "" : "#" + variation);
                DirObject existing = DirObject.fetch(session, Publications.DEPLOYED, id);
                if (info.state == 2) {
                    if (existing == null) {
                        throw new ProcessIsNotPublishedException("Process [" + id + "] is not deployed");
                    }
                    existing.getProperties().setProperty("state", "2");
                    Publications.put(session, Publications.DEPLOYED, id, project, existing.getProperties());
                    continue;
                }
                if (!processes.contains(info.processName)) {
                    throw new ProcessIsNotPublishedException("Process [" + info.processName + "] is not in revision " + revision + " of [" + project + "]");
                }
                String engine = info.engine != null ? info.engine : defaultEngine;
                if (engine == null || DirEngine.fetch(session, engine) == null) {
                    throw new MAMIException("Engine [" + engine + "] does not exist in the directory");
                }
                String ou = info.ou != null ? info.ou : defaultOU;
                if (ou == null || DirOrganizationalUnit.fetch(session, ou) == null) {
                    throw new OrganizationalUnitDoesNotExistException("Organizational unit [" + ou + "] does not exist");
                }
                Properties properties = new Properties();
                if (existing != null) {
                    if ("1".equals(existing.getProperties().getProperty("state"))
                            && revision.toString().equals(existing.getProperties().getProperty("revision"))) {
                        throw new ProcessIsAlreadyDeployedException("Process [" + id + "] of revision " + revision + " is already deployed");
                    }
                    properties.setProperty("in", existing.getProperties().getProperty("in"));
                } else {
                    properties.setProperty("in", String.valueOf(nextIn()));
                }
                properties.setProperty("process", info.processName);
                properties.setProperty("variation", variation);
                properties.setProperty("revision", revision.toString());
                properties.setProperty("engine", engine);
                properties.setProperty("ou", ou);
                properties.setProperty("state", "1");
                properties.setProperty("processProperties", info.properties.getXMLString());
                Publications.put(session, Publications.DEPLOYED, id, project, properties);
            }
        } catch (DirectoryException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }

    /** One more than the highest internal number of the directory's deployed processes. */
    private int nextIn() throws DirectoryException {
        int in = 0;
        for (DirObject deployed : DirObject.fetchAll(session, Publications.DEPLOYED)) {
            in = Math.max(in, Integer.parseInt(deployed.getProperties().getProperty("in")));
        }
        return in + 1;
    }
}
