// Stand-in for the host's publication settings file of a project, with its stored deploy infos.
package fuego.project.publisher;

import fuego.mami.DeployInfo;
import fuego.mami.exception.MAMIException;

public class PublicationFile {

    public DeployInfo[] getDeployInfo() throws MAMIException {
        throw new UnsupportedOperationException("PublicationFile.getDeployInfo");
    }
}
