/*
 * Publishes a project directory to the server through the shared admin session and can then deploy
 * it, import custom views and notify engines. The static execute checks the task type and builds
 * an instance, and the instance execute drives one whole run. That run opens the project, creates
 * a ProjectPublisher and checks version compatibility. It then applies process filters and, unless
 * publication info is loaded, role, configuration, variable and business-parameter mappings.
 * Publish, deploy and view import share one directory transaction that is committed before engines
 * are notified and rolled back on any Throwable. The outer finally stops the connector service and
 * closes the session, so an instance is good for a single run.
 */
package fuego.tools.ant.enterprise.impl;

import fuego.configuration.KnownConfigTypes;
import fuego.lang.DefaultException;
import fuego.lang.Time;
import fuego.log.Log;
import fuego.mami.AdminSession;
import fuego.mami.ConfMap;
import fuego.mami.DeployInfo;
import fuego.mami.DeployedProcessProperties;
import fuego.mami.DeploymentTopology;
import fuego.mami.RoleMap;
import fuego.mami.VarMap;
import fuego.mami.exception.ConfigurationDoesntExistException;
import fuego.mami.exception.IncompleteConfigurationMappingException;
import fuego.mami.exception.IncompleteRoleMappingException;
import fuego.mami.exception.MAMIException;
import fuego.mami.exception.OrganizationalUnitDoesNotExistException;
import fuego.mami.exception.ProcessIsAlreadyDeployedException;
import fuego.mami.exception.ProcessIsNotPublishedException;
import fuego.mami.exception.RoleDoesntExistException;
import fuego.mami.exception.TryingToMatchDifferentTypeOfRolesException;
import fuego.mami.exception.VariableDoesntExistException;
import fuego.mami.exception.ViewsFixException;
import fuego.papi.view.ViewsGenerationType;
import fuego.project.FuegoProject;
import fuego.project.io.fs.FileProjectRepository;
import fuego.project.model.ExternalResource;
import fuego.project.model.RepositoryService;
import fuego.project.publisher.ProjectPublisher;
import fuego.tools.ant.enterprise.taskdefs.PublishProjectTask;
import fuego.tools.ant.enterprise.types.DeployInfoType;
import fuego.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class PublishProjectTaskImpl {

    private AdminSession adminSession;
    private PublishProjectTask task;

    /**
     * Constructor
     */
    public PublishProjectTaskImpl(PublishProjectTask task, AdminSession session) {
        this.task = task;
        this.adminSession = session;
    }

    /**
     * Execute Ant Task
     */
    public static void execute(Task task) throws BuildException {
        if (!(task instanceof PublishProjectTask)) {
            throw new BuildException("not my parameter class!!");
        }
        // The session comes from the directory-session task's static getter, and the instance
        // execute closes it in its outer finally.
        AdminSession session = DirectorySessionTaskImpl.getAdminSession();
        PublishProjectTaskImpl taskInstance = new PublishProjectTaskImpl((PublishProjectTask) task, session);
        taskInstance.execute();
    }

    /**
     * Builds a TreeMap keyed by business parameter name. Identity entries from automapping go in
     * first, then explicit buspars entries replace any entry with the same key. Example:
     * automapping gives rate->rate, and buspars mapping rate to baseRate leaves rate->baseRate.
     */
    private void doBusinessParameterMappings(ProjectPublisher pub) throws VariableDoesntExistException, MAMIException {
        Map map = new TreeMap();

        // first, automap business parameters if so required
        if (this.task.getAutomapbuspars()) {
            for (Iterator myIterator = pub.getBusinessParameterMap().keySet().iterator(); myIterator.hasNext();) {
                String name = (String) myIterator.next();
                map.put(name, new VarMap(name, name));
            }
        }

        // now, "manual" mappings coming in the buspars attribute
        HashMap busParMap = this.task.getBusparMap();
        if (busParMap != null) {
            for (Iterator iterator = busParMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String busParName = (String) entry.getKey();
                String varName = (String) entry.getValue();
                // A parameter listed with no target variable maps to a variable of its own name.
                if (varName == null) varName = busParName;
                map.put(busParName, new VarMap(busParName, varName));
            }
        }

        // Replaces the publisher's map with exactly this one; with automapping off and no buspars,
        // an empty map is set.
        pub.setBusinessParameterMap(map);
    }

    // create ConfigurationMapping[]
    private void doConfigurationMappings(ProjectPublisher pub) throws IncompleteConfigurationMappingException, ConfigurationDoesntExistException {
        // Automapped configurations map each name to itself with the resource's base type,
        // skipping JCL ones. An explicit entry needs a project configuration of the same name to
        // supply its base type.
        Map map = new TreeMap();

        //1. Automated externals are matched by name only
        if (this.task.getAutomapconfigs()) {
            for (Iterator myIterator = pub.getProjectConfigurations().iterator(); myIterator.hasNext();) {
                ExternalResource res = (ExternalResource) myIterator.next();
                if (!KnownConfigTypes.JCL.equals(res.getConfigType())) {
                    String resName = res.getName();
                    ConfMap configMap = new ConfMap(resName, resName, res.getBaseConfigType());
                    map.put(resName, configMap);
                }
            }
        }

        //2. Non automated, explicit mappings.
        HashMap configurationMap = this.task.getConfigurationMap();
        if (configurationMap != null) {
            for (Iterator iterator = configurationMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String extName = (String) entry.getKey();
                String intName = (String) entry.getValue();
                ConfMap configMap = null;
                // Unlike the other mappings, a null target name is not defaulted: configMap stays
                // null and the exception below is thrown.
                if (intName != null) {
                    // Find the base config type for the 'extName' configuration
                    for (Iterator myIterator = pub.getProjectConfigurations().iterator(); myIterator.hasNext();) {
                        ExternalResource res = (ExternalResource) myIterator.next();
                        // The loop does not stop at a match, so if several configurations share
                        // the name, the last one decides the base type.
                        if (res.getName().equals(extName)) {
                            configMap = new ConfMap(extName, intName, res.getBaseConfigType());
                        }
                    }
                }
                // An explicit mapping that names an unknown configuration aborts the whole mapping
                // step instead of being skipped.
                if (configMap == null) {
                    throw new ConfigurationDoesntExistException(extName);
                }
                map.put(extName, configMap);
            }
        }
        pub.setConfigurationMap(map);
    }

    /**
     * Do deploy
     *
     * @param publisher the project publisher
     */
    private void doDeploy(ProjectPublisher publisher) throws ProcessIsNotPublishedException,
            ProcessIsAlreadyDeployedException,
            OrganizationalUnitDoesNotExistException,
            MAMIException {
        // Deploy infos come from one of three sources: recorded publication info, explicit
        // deployinfo elements, or the last revision by default. After that, an optional views
        // generation type is applied and the topology is deployed.
        DeploymentTopology deploymentTopology = publisher.getDeploymentTopology();
        // set default engine and ou
        if (this.task.getEngine() != null) {
            deploymentTopology.setDefaultEngine(this.task.getEngine());
        }
        if (this.task.getOU() != null) {
            deploymentTopology.setDefaultOU(this.task.getOU());
        }
        // When publication info is loaded, its recorded deploy infos are reused, or the last
        // revision is initialised if none were recorded. Archive overrides are applied afterwards,
        // so they cover every info.
        if (this.task.isLoadPublicationInfo()) {
            DeployInfo[] deploymentInfo = publisher.getPublicationFile().getDeployInfo();
            if (deploymentInfo.length == 0) {
                deploymentTopology.initLastRevision();
            } else {
                deploymentTopology.addDeployInfo(deploymentInfo);
            }
            updateArchiveProperties(deploymentTopology);
        } else if (this.task.getDeployInfo() != null && this.task.getDeployInfo().size() > 0) {
            updateArchiveProperties(deploymentTopology);
            List l_deployInfo = this.task.getDeployInfo();
            for (int i = 0; i < l_deployInfo.size(); i++) {
                DeployInfoType advancedDeploy = (DeployInfoType) l_deployInfo.get(i);
                DeployedProcessProperties properties = new DeployedProcessProperties();
                // Example: an element without an archiving attribute takes the task's isArchiving
                // value, while one with an explicit value keeps its own.
                if (advancedDeploy.isArchivingSpecified()) {
                    properties.setArchive(advancedDeploy.isArchiving());
                } else {
                    properties.setArchive(this.task.isArchiving());
                }
                if (advancedDeploy.isArchivingAttachmentsSpecified()) {
                    properties.setArchiveAttachments(advancedDeploy.isArchivingAttachments());
                } else {
                    properties.setArchiveAttachments(this.task.isArchivingAttachments());
                }
                if (advancedDeploy.isArchivingNotesSpecified()) {
                    properties.setArchiveNotes(advancedDeploy.isArchivingNotes());
                } else {
                    properties.setArchiveNotes(this.task.isArchivingNotes());
                }

                //All parameters are bound following this convention:
                // 1. Use user's value.
                // 2. Use default's value.
                DeployInfo info = new DeployInfo(
                        null,
                        advancedDeploy.getProcessName(),
                        advancedDeploy.getVariation(),
                        advancedDeploy.getOu(),
                        advancedDeploy.getEngine(),
                        properties);
                deploymentTopology.addDeployInfo(info);
            }
        } else {
            // With neither publication info nor deployinfo elements, the last revision is deployed
            // with the task-level archive flags.
            deploymentTopology.initLastRevision();
            updateArchiveProperties(deploymentTopology);
        }
        // The views generation type goes onto every info in the topology, whatever its source. The
        // name is parsed with valueOf, so a bad name throws here and the publish transaction is
        // rolled back by execute's catch.
        for (DeployInfo info : deploymentTopology.getDeployInfo()) {
            if (this.task.getViewsGenerationType() != null) {
                info.properties.setViewsGenerationType(ViewsGenerationType.valueOf(this.task.getViewsGenerationType()));
            }
        }
        deploymentTopology.deploy();
    }

    /**
     * Acts only when archiving was specified on the task. It then overwrites all three archive
     * flags on every info currently in the topology with the task's values, including attachments
     * and notes.
     */
    private void updateArchiveProperties(DeploymentTopology deploymentTopology) {
        if (this.task.isArchivingSpecified()) {
            DeployInfo[] di = deploymentTopology.getDeployInfo();
            for (int i = 0; i < di.length; i++) {
                DeployInfo info = di[i];
                info.properties.archive = this.task.isArchiving();
                info.properties.archiveAttachments = this.task.isArchivingAttachments();
                info.properties.archiveNotes = this.task.isArchivingNotes();
            }
        }
    }

    /**
     * Same merge as the other mappings: identity entries from automapping first, then rolemap
     * entries overwrite by key. A role with no target maps to an organizational-unit role of the
     * same name.
     */
    private void doRoleMappings(ProjectPublisher pub) throws TryingToMatchDifferentTypeOfRolesException, RoleDoesntExistException, IncompleteRoleMappingException {
        Map map = new TreeMap();

        // first, automap roles if so required
        if (this.task.getAutomaproles()) {
            for (Iterator myIterator = pub.getRoleMap().keySet().iterator(); myIterator.hasNext();) {
                String roleName = (String) myIterator.next();
                map.put(roleName, new RoleMap(roleName, roleName));
            }
        }

        // now, "manual" role mappings coming in the rolemap
        HashMap busSnapshotRoleMap = this.task.getRoleMap();
        if (busSnapshotRoleMap != null) {
            for (Iterator iterator = busSnapshotRoleMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                String busSnapshotRole = (String) entry.getKey();
                String orgUnitRole = (String) entry.getValue();
                if (orgUnitRole == null) orgUnitRole = busSnapshotRole;
                map.put(busSnapshotRole, new RoleMap(busSnapshotRole, orgUnitRole));
            }
        }
        pub.setRoleMap(map);
    }

    /**
     * Builds the variable map the same way: identity entries when automapping is on, then explicit
     * vars entries replacing any with the same key. A null target means the same variable name.
     */
    private void doVariableMappings(ProjectPublisher pub) throws MAMIException, VariableDoesntExistException {
        Map map = new TreeMap();

        // first, automap variables if so required
        if (this.task.getAutomapvars()) {
            for (Iterator myIterator = pub.getVariableMap().keySet().iterator(); myIterator.hasNext();) {
                String name = (String) myIterator.next();
                map.put(name, new VarMap(name, name));
            }
        }

        // now, "manual" var mappings coming in the vars attribute
        String varName;
        String assignedVarName;
        HashMap varMap = this.task.getVarMap();
        if (varMap != null) {
            for (Iterator iterator = varMap.entrySet().iterator(); iterator.hasNext();) {
                Map.Entry entry = (Map.Entry) iterator.next();
                varName = (String) entry.getKey();
                assignedVarName = (String) entry.getValue();
                if (assignedVarName == null) assignedVarName = varName;
                map.put(varName, new VarMap(varName, assignedVarName));
            }
        }

        pub.setVariableMap(map);
    }

    /**
     * Logs whether the new version is compatible and can write an XML report. Early returns on a
     * null project or name log an error only in check-only mode and never fail the build.
     */
    private void checkCompatibility(FuegoProject fuegoProject, ProjectPublisher pub) throws BuildException {
        boolean checkCompatibilityOnly = this.task.isCheckCompatibilityOnly();
        boolean createReport = false;
        String preCheckReportFileName = this.task.getCompatibilityReportFileName();
        String msg = "Unable to check project version. ";
        String compString = null;
        String xmlString = null;

        this.task.log("Verifiying project versions...", Project.MSG_INFO);
        if (fuegoProject == null) {
            if (checkCompatibilityOnly) {
                this.task.log(msg + "fuegoProject is null", Project.MSG_ERR);
            }
            return;
        }
        String projectName = fuegoProject.getName();
        if (projectName == null) {
            if (checkCompatibilityOnly) {
                this.task.log(msg + "fuegoProject is null", Project.MSG_ERR);
            }
            return;
        }
        String lastPublishedVersion = pub.getLastPublishedVersion();
        String currentVersion = pub.getCurrentVersion();
        msg = "Project " + projectName;
        if (pub.isProjectCompatible()) {
            msg += " is compatible. ";
            compString = "yes";
        } else {
            msg += " is not compatible. ";
            compString = "no";
        }
        // With last published version A and current version B, the logged message ends in "A->B".
        msg += lastPublishedVersion + "->" + currentVersion;

        this.task.log(msg, Project.MSG_INFO);

        // A report is written only when the file name is non-null and non-empty.
        if (preCheckReportFileName != null) {
            if (preCheckReportFileName.length() > 0) {
                createReport = true;
            }
        }
        if (createReport) {
            try {
                // The currentVersion element holds the last published version and newVersion holds
                // the version being published.
                xmlString = "<PrePublishCheck projectName=\"" + projectName + "\">\n";
                xmlString += " <currentVersion>" + lastPublishedVersion + "</currentVersion>\n";
                xmlString += " <newVersion>" + currentVersion + "</newVersion>\n";
                xmlString += " <compatible>" + compString + "</compatible>\n";
                xmlString += "</PrePublishCheck>";
                FileUtils.writeString(new File(preCheckReportFileName), xmlString);
            } catch (Exception e) {
                String strackTrace = "";
                StackTraceElement[] stack = e.getStackTrace();
                for (int i = 0; i < stack.length; i++) {
                    strackTrace += (stack[i].toString() + "\n");
                }
                this.task.log("Error writing PrePublishCheck in " + preCheckReportFileName + " " + e.getLocalizedMessage() + strackTrace, Project.MSG_ERR);
            }
        }
    }

    private void execute() throws BuildException {
        FuegoProject fuegoProject = null;
        try {
            // These BuildExceptions are also caught by the outer catch, so with haltOnError false
            // a bad directory is only logged.
            File projectFileDir = this.task.getFpr();
            if (!projectFileDir.exists()) {
                throw new BuildException("Directory: " + projectFileDir + " does not exist");
            }
            if (!projectFileDir.isDirectory()) {
                throw new BuildException("The file: " + projectFileDir + " is not a valid project directory.");
            }
            try {
                this.task.log("Opening project in directory " + projectFileDir + "...", Project.MSG_VERBOSE);
                // The repository is rooted at the parent directory and the project is named after
                // the directory. Example: fpr /work/projects/Orders opens project Orders in
                // /work/projects.
                FileProjectRepository repository = FileProjectRepository.create(projectFileDir.getParentFile());
                fuegoProject = FuegoProject.create(projectFileDir.getName());
                repository.open(fuegoProject);
                this.task.log("Project " + fuegoProject.getName() + " has been loaded.", Project.MSG_VERBOSE);
                ProjectPublisher pub = new ProjectPublisher(fuegoProject, adminSession, this.task.isLoadPublicationInfo(), false, false);
                PublishProjectTask.Mode mode = this.task.getMode();
                // Incrementing the major version happens before checkCompatibility, so the check
                // and the report see the publisher after the increment.
                if (mode != null && "new-major".equals(mode.getValue())) {
                    pub.incrementMajorVersion();
                }
                checkCompatibility(fuegoProject, pub);
                // Check-only mode ends here; the finally blocks still close the project and the
                // session.
                if (this.task.isCheckCompatibilityOnly()) return;

                // Aborting only logs a warning and returns, so the build does not fail and nothing
                // is published.
                if (this.task.isAbortIfIncompatible()) {
                    if (!pub.isProjectCompatible()) {
                        this.task.log("abortifincompatible is set and the new version is incompatible.  Task Aborted.", Project.MSG_WARN);
                        return;
                    }
                }
                // A MAMIException while importing data is logged as a warning and publishing
                // carries on.
                if (this.task.getImportData()) {
                    try {
                        pub.importAllDataFromStudio();
                    } catch (MAMIException e) {
                        this.task.log(e.getMessage(), Project.MSG_WARN);
                        this.task.log(DefaultException.getStackTrace(e), Project.MSG_VERBOSE);
                    }
                }
                pub.setRemarks(this.task.getRemarks());
                // Each include or exclude goes on as its process name and variation.
                List included = new ArrayList();
                for (Object each : this.task.getIncludes()) {
                    PublishProjectTask.IncludeProcess process = (PublishProjectTask.IncludeProcess) each;
                    included.add(new String[] {process.name, process.variation});
                }
                List excluded = new ArrayList();
                for (Object each : this.task.getExcludes()) {
                    PublishProjectTask.ExcludeProcess process = (PublishProjectTask.ExcludeProcess) each;
                    excluded.add(new String[] {process.name, process.variation});
                }
                pub.setProcessFilter(included, excluded);
                // With publication info loaded, no mappings are set here.
                if (!this.task.isLoadPublicationInfo()) {
                    doRoleMappings(pub);
                    doConfigurationMappings(pub);
                    doVariableMappings(pub);
                    doBusinessParameterMappings(pub);
                }
                Time t0 = Time.now();
                // The connector service is started before the transaction and stopped in the outer
                // finally.
                this.adminSession.initConnectorService();
                // This one transaction covers publish, deploy and view import, so a failure in any
                // of them rolls back all three.
                this.adminSession.getDirectorySession().startTransaction();
                pub.publish();
                if (Log.isDebugging()) Log.logDebug("Publish Time: " + Time.now().sub(t0));
                if (this.task.isDeploy()) {
                    Time t1 = Time.now();
                    doDeploy(pub);
                    if (Log.isDebugging()) Log.logDebug("Deploy Time: " + Time.now().sub(t1));
                }
                if (this.task.isImportCustomViews()) {
                    try {
                        Time t1 = Time.now();
                        String views[] = this.adminSession.getNewOrganizationManager().importCustomViews(fuegoProject, pub.getRoleMap(),
                                pub.getVariableMap());
                        if (Log.isDebugging()) Log.logDebug("Views Time: " + Time.now().sub(t1));
                        String viewsStr = Arrays.toString(views);
                        this.task.log(viewsStr, Project.MSG_VERBOSE);
                    } catch (ViewsFixException e) {
                        String failedViews = e.getDetailString();
                        this.task.log(failedViews, Project.MSG_ERR);
                    }
                }
                this.adminSession.getDirectorySession().commitTransaction();
                // Engines are notified only after the commit, so they see the published data.
                if (this.task.isNotifyEngines()) {
                    Time t1 = Time.now();
                    pub.notifyEngines();
                    if (Log.isDebugging()) Log.logDebug("Engine Notification Time: " + Time.now().sub(t1));
                }
            } finally {
                if (fuegoProject != null) {
                    // always close the project, even when publishing failed
                    RepositoryService.getInstance().getRepository().close(fuegoProject);
                }
            }
        } catch (Throwable e) {
            // Any Throwable, including BuildExceptions thrown above, ends here after a rollback.
            this.adminSession.getDirectorySession().rollbackTransaction();
            // haltOnError decides whether the failure fails the build or is only logged.
            if (task.getHaltOnError()) {
                throw new BuildException(e);
            } else {
                this.task.log(e.getClass().getName() + ":" + e.getMessage(), Project.MSG_ERR);
                this.task.log(DefaultException.getStackTrace(e), Project.MSG_VERBOSE);
            }
        } finally {
            this.adminSession.stopConnectorService();
            this.adminSession.close();
        }
    }
}
