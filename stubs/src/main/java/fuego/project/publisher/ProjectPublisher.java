// Stand-in for the host's project publisher: publishes a project's new revision and deploys its processes.
package fuego.project.publisher;

import fuego.directory.DirObject;
import fuego.directory.DirOrganizationalRole;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.mami.AdminSession;
import fuego.mami.ConfMap;
import fuego.mami.DeploymentTopology;
import fuego.mami.ProjectRevision;
import fuego.mami.Publications;
import fuego.mami.RoleMap;
import fuego.mami.VarMap;
import fuego.mami.exception.ConfigurationDoesntExistException;
import fuego.mami.exception.IncompleteConfigurationMappingException;
import fuego.mami.exception.IncompleteRoleMappingException;
import fuego.mami.exception.MAMIException;
import fuego.mami.exception.RoleDoesntExistException;
import fuego.mami.exception.TryingToMatchDifferentTypeOfRolesException;
import fuego.mami.exception.VariableDoesntExistException;
import fuego.project.FuegoProject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;

/**
 * The rule of versions (stubs/README.md): the project is compatible with its last published
 * revision when it keeps every process and variable that revision had. The new revision is 1.0.1
 * for a first publication, the next revision of the same version when compatible, and revision 1
 * of the next minor version when not; a new major version is (major+1).0.1.
 */
public class ProjectPublisher {

    private final FuegoProject project;
    private final DirectorySession session;
    private final ProjectRevision.Id last;
    private final boolean compatible;
    private ProjectRevision.Id current;
    private List<String> processes;
    private String remarks;
    private Map roleMap = new TreeMap();
    private Map configurationMap = new TreeMap();
    private Map variableMap = new TreeMap();
    private Map businessParameterMap = new TreeMap();
    private DeploymentTopology topology;

    public ProjectPublisher(FuegoProject project, AdminSession session, boolean loadPublicationInfo, boolean b2, boolean b3)
            throws MAMIException {
        this.project = project;
        this.session = session.getDirectorySession();
        processes = project.getNames("process");
        List<DirObject> revisions = Publications.revisions(this.session, project.getName());
        DirObject lastRevision = revisions.isEmpty() ? null : revisions.get(revisions.size() - 1);
        last = lastRevision == null ? null : Publications.id(lastRevision);
        compatible = lastRevision == null
                || (project.getNames("process").containsAll(list(lastRevision.getProperties().getProperty("processes")))
                    && project.getNames("variable").containsAll(list(lastRevision.getProperties().getProperty("variables"))));
        current = last == null ? new ProjectRevision.Id(1, 0, 1)
                : compatible ? new ProjectRevision.Id(last.getMajor(), last.getMinor(), last.getRevision() + 1)
                : new ProjectRevision.Id(last.getMajor(), last.getMinor() + 1, 1);
        for (String role : project.getNames("role")) {
            roleMap.put(role, new RoleMap(role, role));
        }
        for (String variable : project.getNames("variable")) {
            variableMap.put(variable, new VarMap(variable, variable));
        }
        for (String parameter : project.getNames("businessParameter")) {
            businessParameterMap.put(parameter, new VarMap(parameter, parameter));
        }
    }

    private static List<String> list(String joined) {
        return joined == null || joined.isEmpty() ? new ArrayList<String>() : Arrays.asList(joined.split(","));
    }

    public void incrementMajorVersion() throws MAMIException {
        current = new ProjectRevision.Id((last == null ? 0 : last.getMajor()) + 1, 0, 1);
    }

    public String getLastPublishedVersion() {
        return last == null ? "none" : last.toString();
    }

    public String getCurrentVersion() {
        return current.toString();
    }

    public boolean isProjectCompatible() {
        return compatible;
    }

    /** Stores each file of the project's data folder as an object of kind "projectdata". */
    public void importAllDataFromStudio() throws MAMIException {
        File[] files = new File(project.getDirectory(), "data").listFiles();
        if (files == null) {
            throw new MAMIException("Project [" + project.getName() + "] has no data folder to import");
        }
        for (File file : files) {
            Properties properties = new Properties();
            try {
                properties.setProperty("content", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new MAMIException("Cannot read [" + file + "]: " + e.getMessage(), e);
            }
            Publications.put(session, "projectdata", project.getName() + "/" + file.getName(), project.getName(), properties);
        }
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Publishes only the processes that an include names (all, when there is none) and no exclude
     * names. An entry is {name, variation}; it names the process of that name and variation
     * (a null variation and a process without one are the empty variation).
     */
    public void setProcessFilter(List<String[]> includes, List<String[]> excludes) {
        processes = new ArrayList<String>();
        for (Properties process : project.getElements("process")) {
            if ((includes.isEmpty() || names(includes, process)) && !names(excludes, process)) {
                processes.add(process.getProperty("name"));
            }
        }
    }

    private static boolean names(List<String[]> entries, Properties process) {
        for (String[] entry : entries) {
            if (process.getProperty("name").equals(entry[0])
                    && process.getProperty("variation", "").equals(entry[1] == null ? "" : entry[1])) {
                return true;
            }
        }
        return false;
    }

    public Map getRoleMap() {
        return roleMap;
    }

    /** Every mapped organization role must be in the directory. */
    public void setRoleMap(Map roleMap) throws TryingToMatchDifferentTypeOfRolesException, RoleDoesntExistException,
            IncompleteRoleMappingException {
        for (Object map : roleMap.values()) {
            String role = ((RoleMap) map).getRealRole();
            try {
                if (DirOrganizationalRole.fetch(session, role) == null) {
                    throw new RoleDoesntExistException("Role [" + role + "] does not exist in the directory");
                }
            } catch (DirectoryException e) {
                throw new RoleDoesntExistException(e.getMessage(), e);
            }
        }
        this.roleMap = roleMap;
    }

    public Collection getProjectConfigurations() {
        return project.getConfigurations();
    }

    public void setConfigurationMap(Map configurationMap) throws IncompleteConfigurationMappingException,
            ConfigurationDoesntExistException {
        this.configurationMap = configurationMap;
    }

    public Map getVariableMap() throws MAMIException {
        return variableMap;
    }

    public void setVariableMap(Map variableMap) throws VariableDoesntExistException, MAMIException {
        checkVariables(variableMap);
        this.variableMap = variableMap;
    }

    public Map getBusinessParameterMap() throws MAMIException {
        return businessParameterMap;
    }

    public void setBusinessParameterMap(Map businessParameterMap) throws VariableDoesntExistException, MAMIException {
        checkVariables(businessParameterMap);
        this.businessParameterMap = businessParameterMap;
    }

    /** Every mapped variable must be a process variable of the directory. */
    private void checkVariables(Map map) throws VariableDoesntExistException, MAMIException {
        for (Object each : map.values()) {
            String variable = ((VarMap) each).getMappedName();
            try {
                if (!DirObject.exists(session, "variable", variable)) {
                    throw new VariableDoesntExistException("Variable [" + variable + "] does not exist in the directory");
                }
            } catch (DirectoryException e) {
                throw new MAMIException(e.getMessage(), e);
            }
        }
    }

    /** Records the new revision: remarks, processes, variables, roles and the mappings. */
    public void publish() throws MAMIException {
        Properties properties = new Properties();
        if (remarks != null) {
            properties.setProperty("remarks", remarks);
        }
        properties.setProperty("processes", String.join(",", processes));
        properties.setProperty("variables", String.join(",", project.getNames("variable")));
        properties.setProperty("roles", String.join(",", project.getNames("role")));
        for (Object name : roleMap.keySet()) {
            properties.setProperty("rolemap." + name, ((RoleMap) roleMap.get(name)).getRealRole());
        }
        for (Object name : variableMap.keySet()) {
            properties.setProperty("varmap." + name, ((VarMap) variableMap.get(name)).getMappedName());
        }
        for (Object name : businessParameterMap.keySet()) {
            properties.setProperty("busparmap." + name, ((VarMap) businessParameterMap.get(name)).getMappedName());
        }
        for (Object name : configurationMap.keySet()) {
            properties.setProperty("confmap." + name, ((ConfMap) configurationMap.get(name)).getInternalName());
        }
        Publications.put(session, Publications.PROJECT, project.getName(), null, new Properties());
        Publications.put(session, Publications.REVISION, project.getName() + "/" + current, project.getName(), properties);
    }

    public DeploymentTopology getDeploymentTopology() throws MAMIException {
        if (topology == null) {
            topology = new DeploymentTopology(session, project.getName(), current, processes);
        }
        return topology;
    }

    public PublicationFile getPublicationFile() throws MAMIException {
        return new PublicationFile(project.getElements("deploy"));
    }

    /** Notifies the engines that run deployed processes of the project. */
    public void notifyEngines() throws MAMIException {
        Set<String> engines = new LinkedHashSet<String>();
        for (DirObject deployed : Publications.children(session, Publications.DEPLOYED, project.getName())) {
            if ("1".equals(deployed.getProperties().getProperty("state"))) {
                engines.add(deployed.getProperties().getProperty("engine"));
            }
        }
        Publications.notifyEngines(session, engines);
    }
}
