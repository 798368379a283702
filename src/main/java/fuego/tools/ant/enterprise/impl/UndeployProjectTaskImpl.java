/*
 * Undeploys every process of a named published project. Inside a directory transaction it looks up
 * the project and sets each deploy info's state to the undeployed code. It then redeploys the
 * topology and commits, and only after the commit notifies the engines. Any Throwable rolls the
 * transaction back and either fails the build or is logged, depending on haltOnError.
 */
package fuego.tools.ant.enterprise.impl;

import fuego.lang.DefaultException;
import fuego.mami.AdminSession;
import fuego.mami.DeployInfo;
import fuego.mami.DeploymentTopology;
import fuego.mami.ProjectManager;
import fuego.mami.PublishedProject;
import fuego.tools.ant.enterprise.taskdefs.UndeployProjectTask;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class UndeployProjectTaskImpl {

    private AdminSession adminSession;
    private UndeployProjectTask task;

    // **************************************************************************************
    // Construction
    // **************************************************************************************

    /**
     * Constructor
     */
    public UndeployProjectTaskImpl(UndeployProjectTask task, AdminSession session) {
        this.task = task;
        this.adminSession = session;
    }

    /**
     * Execute Ant Task
     */
    public static void execute(Task task) throws BuildException {
        if (!(task instanceof UndeployProjectTask)) {
            throw new BuildException("not my parameter class!!");
        }
        AdminSession session = DirectorySessionTaskImpl.getAdminSession();
        UndeployProjectTaskImpl taskInstance = new UndeployProjectTaskImpl((UndeployProjectTask) task, session);
        taskInstance.execute();
    }

    /**
     * Undeploy every process of the published project
     */
    private void execute() throws BuildException {
        try {
            this.adminSession.getDirectorySession().startTransaction();
            ProjectManager projectManager = this.adminSession.getProjectManager();
            PublishedProject publishedProject = projectManager.getPublishedProject(task.getProjectName());

            // This BuildException is caught by the catch below, so with haltOnError false an
            // unpublished project is only logged.
            if (publishedProject == null) {
                throw new BuildException("Project: " + task.getProjectName() + " is not published");
            }

            this.task.log("Will undeploy project: " + task.getProjectName());

            DeploymentTopology deploymentTopology = publishedProject.getDeploymentTopology();
            DeployInfo[] deploymentInfo = deploymentTopology.getDeployInfo();
            for (int i = 0; i < deploymentInfo.length; i++) {
                // mark as undeployed
                deploymentInfo[i].state = 2;
            }
            // Deploying the topology applies the changed states.
            deploymentTopology.deploy();
            this.adminSession.getDirectorySession().commitTransaction();
            // Engines are notified only after the commit succeeds.
            projectManager.notifyEngines();
            this.task.log("Project: " + task.getProjectName() + " has been successfully undeployed.");
        } catch (Throwable e) {
            this.adminSession.getDirectorySession().rollbackTransaction();
            if (task.getHaltOnError()) {
                throw new BuildException(e);
            } else {
                this.task.log(e.getClass().getName() + ":" + e.getMessage(), Project.MSG_ERR);
                this.task.log(DefaultException.getStackTrace(e), Project.MSG_VERBOSE);
            }
        }
    }

}
