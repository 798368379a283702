// Stand-in for the host's deployment topology: the deploy infos of a project's processes.
package fuego.mami;

import fuego.mami.exception.MAMIException;
import fuego.mami.exception.OrganizationalUnitDoesNotExistException;
import fuego.mami.exception.ProcessIsAlreadyDeployedException;
import fuego.mami.exception.ProcessIsNotPublishedException;

public class DeploymentTopology {

    public void setDefaultEngine(String engineName) throws MAMIException {
        throw new UnsupportedOperationException("DeploymentTopology.setDefaultEngine");
    }

    public void setDefaultOU(String ou) throws MAMIException {
        throw new UnsupportedOperationException("DeploymentTopology.setDefaultOU");
    }

    public void initLastRevision() throws MAMIException {
        throw new UnsupportedOperationException("DeploymentTopology.initLastRevision");
    }

    public void addDeployInfo(DeployInfo[] infos) throws MAMIException {
        throw new UnsupportedOperationException("DeploymentTopology.addDeployInfo");
    }

    public void addDeployInfo(DeployInfo info) throws MAMIException {
        throw new UnsupportedOperationException("DeploymentTopology.addDeployInfo");
    }

    public DeployInfo[] getDeployInfo() {
        throw new UnsupportedOperationException("DeploymentTopology.getDeployInfo");
    }

    public void deploy() throws ProcessIsNotPublishedException, ProcessIsAlreadyDeployedException,
            OrganizationalUnitDoesNotExistException, MAMIException {
        throw new UnsupportedOperationException("DeploymentTopology.deploy");
    }
}
