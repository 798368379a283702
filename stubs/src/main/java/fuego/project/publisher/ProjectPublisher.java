// Stand-in for the host's project publisher: maps, publishes and deploys a project into the directory.
package fuego.project.publisher;

import fuego.mami.AdminSession;
import fuego.mami.DeploymentTopology;
import fuego.mami.exception.ConfigurationDoesntExistException;
import fuego.mami.exception.IncompleteConfigurationMappingException;
import fuego.mami.exception.IncompleteRoleMappingException;
import fuego.mami.exception.MAMIException;
import fuego.mami.exception.RoleDoesntExistException;
import fuego.mami.exception.TryingToMatchDifferentTypeOfRolesException;
import fuego.mami.exception.VariableDoesntExistException;
import fuego.project.FuegoProject;

import java.util.Collection;
import java.util.Map;

public class ProjectPublisher {

    public ProjectPublisher(FuegoProject project, AdminSession session, boolean loadPublicationInfo, boolean b2, boolean b3)
            throws MAMIException {
        throw new UnsupportedOperationException("ProjectPublisher.<init>");
    }

    public void incrementMajorVersion() throws MAMIException {
        throw new UnsupportedOperationException("ProjectPublisher.incrementMajorVersion");
    }

    public String getLastPublishedVersion() {
        throw new UnsupportedOperationException("ProjectPublisher.getLastPublishedVersion");
    }

    public String getCurrentVersion() {
        throw new UnsupportedOperationException("ProjectPublisher.getCurrentVersion");
    }

    public boolean isProjectCompatible() {
        throw new UnsupportedOperationException("ProjectPublisher.isProjectCompatible");
    }

    public void importAllDataFromStudio() throws MAMIException {
        throw new UnsupportedOperationException("ProjectPublisher.importAllDataFromStudio");
    }

    public void setRemarks(String remarks) {
        throw new UnsupportedOperationException("ProjectPublisher.setRemarks");
    }

    public Map getRoleMap() {
        throw new UnsupportedOperationException("ProjectPublisher.getRoleMap");
    }

    public void setRoleMap(Map roleMap) throws TryingToMatchDifferentTypeOfRolesException, RoleDoesntExistException,
            IncompleteRoleMappingException {
        throw new UnsupportedOperationException("ProjectPublisher.setRoleMap");
    }

    public Collection getProjectConfigurations() {
        throw new UnsupportedOperationException("ProjectPublisher.getProjectConfigurations");
    }

    public void setConfigurationMap(Map configurationMap) throws IncompleteConfigurationMappingException,
            ConfigurationDoesntExistException {
        throw new UnsupportedOperationException("ProjectPublisher.setConfigurationMap");
    }

    public Map getVariableMap() throws MAMIException {
        throw new UnsupportedOperationException("ProjectPublisher.getVariableMap");
    }

    public void setVariableMap(Map variableMap) throws VariableDoesntExistException, MAMIException {
        throw new UnsupportedOperationException("ProjectPublisher.setVariableMap");
    }

    public Map getBusinessParameterMap() throws MAMIException {
        throw new UnsupportedOperationException("ProjectPublisher.getBusinessParameterMap");
    }

    public void setBusinessParameterMap(Map businessParameterMap) throws VariableDoesntExistException, MAMIException {
        throw new UnsupportedOperationException("ProjectPublisher.setBusinessParameterMap");
    }

    public void publish() throws MAMIException {
        throw new UnsupportedOperationException("ProjectPublisher.publish");
    }

    public DeploymentTopology getDeploymentTopology() throws MAMIException {
        throw new UnsupportedOperationException("ProjectPublisher.getDeploymentTopology");
    }

    public PublicationFile getPublicationFile() throws MAMIException {
        throw new UnsupportedOperationException("ProjectPublisher.getPublicationFile");
    }

    public void notifyEngines() throws MAMIException {
        throw new UnsupportedOperationException("ProjectPublisher.notifyEngines");
    }
}
