// Stand-in for the host's publication settings file of a project, with its stored deploy infos.
package fuego.project.publisher;

import fuego.mami.DeployInfo;
import fuego.mami.DeployedProcessProperties;
import fuego.mami.exception.MAMIException;

import java.util.List;
import java.util.Properties;

/** The {@code deploy} elements of the project (process, variation, ou, engine, archive, archiveAttachments, archiveNotes). */
public class PublicationFile {

    private final List<Properties> deploys;

    PublicationFile(List<Properties> deploys) {
        this.deploys = deploys;
    }

    public DeployInfo[] getDeployInfo() throws MAMIException {
        DeployInfo[] infos = new DeployInfo[deploys.size()];
        for (int i = 0; i < infos.length; i++) {
            Properties deploy = deploys.get(i);
            DeployedProcessProperties properties = new DeployedProcessProperties();
            properties.setArchive(Boolean.parseBoolean(deploy.getProperty("archive")));
            properties.setArchiveAttachments(Boolean.parseBoolean(deploy.getProperty("archiveAttachments")));
            properties.setArchiveNotes(Boolean.parseBoolean(deploy.getProperty("archiveNotes")));
            infos[i] = new DeployInfo(null, deploy.getProperty("process"), deploy.getProperty("variation"), deploy.getProperty("ou"),
                    deploy.getProperty("engine"), properties);
        }
        return infos;
    }
}
