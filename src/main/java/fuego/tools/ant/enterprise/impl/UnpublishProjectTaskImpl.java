/*
 * Unpublishes project revisions picked by major, minor and revision numbers, where -1 means unset.
 * A set revision selects one revision. Otherwise a set minor selects every revision of that
 * version, and otherwise every version, or every version with the given major, is unpublished
 * revision by revision. All of this runs in one directory transaction. The project manager and the
 * published project are looked up lazily and cached in fields for the run.
 */
package fuego.tools.ant.enterprise.impl;

import fuego.lang.DefaultException;
import fuego.mami.AdminSession;
import fuego.mami.ProjectManager;
import fuego.mami.ProjectRevision;
import fuego.mami.ProjectVersion;
import fuego.mami.PublishedProject;
import fuego.mami.exception.MAMIException;
import fuego.tools.ant.enterprise.taskdefs.UnpublishProjectTask;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class UnpublishProjectTaskImpl {

    private AdminSession adminSession;
    private UnpublishProjectTask task;

    /**
     * These two fields start null and are filled on first use by the getters below.
     */
    private ProjectManager projectManager;
    private PublishedProject publishedProject;

    // **************************************************************************************
    // Construction
    // **************************************************************************************

    /**
     * Constructor
     */
    public UnpublishProjectTaskImpl(UnpublishProjectTask task, AdminSession session) {
        this.task = task;
        this.adminSession = session;
    }

    /**
     * Execute Ant Task
     */
    public static void execute(Task task) throws BuildException {
        if (!(task instanceof UnpublishProjectTask)) {
            throw new BuildException("not my parameter class!!");
        }
        AdminSession session = DirectorySessionTaskImpl.getAdminSession();
        UnpublishProjectTaskImpl taskInstance = new UnpublishProjectTaskImpl((UnpublishProjectTask) task, session);
        taskInstance.execute();
    }

    private void doUnpublishRevision(ProjectRevision.Id id) throws MAMIException {
        // The log shows the published project's name, while the unpublish call uses the name given
        // to the task.
        this.task.log("Will unpublish revision: " + id + " of project: " + getPublishedProject().getName());
        getProjectManager().unpublishProjectRevision(this.task.getProjectName(), id);
        this.task.log("Revision: " + id + " of project: " + getPublishedProject().getName() + " has been successfully unpublished");
    }

    private void doUnpublishVersion(fuego.mami.ProjectVersion.Id verId) throws MAMIException {
        ProjectVersion version = getPublishedProject().getProjectVersion(verId);
        ProjectRevision[] revs = version.getRevisions();
        for (ProjectRevision rev : revs) {
            doUnpublishRevision(rev.getId());
        }
    }

    private void execute() throws BuildException {
        try {
            this.adminSession.getDirectorySession().startTransaction();
            // Example: major 2, minor 1, revision -1 unpublishes every revision of version 2.1.
            // With a revision set, major and minor are used as given, even if they are -1.
            if (task.getRevision() != -1) {
                doUnpublishRevision(new ProjectRevision.Id(task.getMajor(), task.getMinor(), task.getRevision()));
            } else if (task.getMinor() != -1) {
                doUnpublishVersion(new ProjectVersion.Id(task.getMajor(), task.getMinor()));
            } else {
                for (ProjectVersion version : getPublishedProject().getProjectVersions()) {
                    // A major of -1 selects every version of the project.
                    if (task.getMajor() == -1 || (version.getMajor() == task.getMajor())) {
                        doUnpublishVersion(version.getId());
                    }
                }
            }
            this.adminSession.getDirectorySession().commitTransaction();
        } catch (Throwable e) {
            // The stack trace also goes to standard error, besides the Ant log below.
            e.printStackTrace();
            this.adminSession.getDirectorySession().rollbackTransaction();
            if (task.getHaltOnError()) {
                throw new BuildException(e);
            } else {
                this.task.log(e.getClass().getName() + ":" + e.getMessage(), Project.MSG_ERR);
                this.task.log(DefaultException.getStackTrace(e), Project.MSG_VERBOSE);
            }
        }
    }

    private ProjectManager getProjectManager() {
        if (this.projectManager == null) {
            this.projectManager = this.adminSession.getProjectManager();
        }
        return this.projectManager;
    }

    /**
     * Throws a BuildException when the project is not published. execute catches it, rolls back,
     * and fails or logs according to haltOnError.
     */
    private PublishedProject getPublishedProject() throws MAMIException {
        if (this.publishedProject == null) {
            this.publishedProject = getProjectManager().getPublishedProject(task.getProjectName());
            if (this.publishedProject == null) {
                throw new BuildException("Project: " + task.getProjectName() + " is not published.");
            }
        }
        return this.publishedProject;
    }

}
