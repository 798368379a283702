/*
 * Ant task that unpublishes a project, optionally narrowed to a major, minor and revision version.
 * checkParameters validates that combination, then execute passes the task itself to the
 * implementation class loaded through Utils.executeTask.
 */
package fuego.tools.ant.enterprise.taskdefs;

import fuego.tools.ant.base.taskdefs.FuegoBaseTask;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

public class UnpublishProjectTask extends FuegoBaseTask {

	public static final String IMPL_CLASS = "fuego.tools.ant.enterprise.impl.UnpublishProjectTaskImpl";
	
    private boolean haltOnError = false;

    /**
     * -1 marks a version part as not set; the same holds for minor and revision.
     */
    private int major = -1;

    private int minor = -1;

    private String projectName;

    private int revision = -1;

    public UnpublishProjectTask() {
        super();
    }

    public void setHaltOnError(boolean flag) {
        this.haltOnError = flag;
    }

    public boolean getHaltOnError() {
        return this.haltOnError;
    }

    public void setMajor(int value) {
        major = value;
    }

    public int getMajor() {
        return major;
    }

    public void setMinor(int value) {
        minor = value;
    }

    public int getMinor() {
        return minor;
    }

    public void setProjectName(String value) {
        projectName = value;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setRevision(int value) {
        revision = value;
    }

    public int getRevision() {
        return revision;
    }

    public void execute() throws BuildException {
        checkParameters();
        Utils.executeTask(IMPL_CLASS, getClassLoader(), this);
    }

    private void checkParameters() throws BuildException {
        if ((projectName == null) || ("".equals(projectName))) {
            throw new BuildException("The project name must be set.");
        }
        // Version parts must be filled from the left: revision needs both minor and major, and
        // minor needs major. For example, major=2 with revision=5 and no minor is rejected, while
        // major=2 alone passes.
        if ((revision != -1) && (minor == -1 || major == -1)) {
            throw new BuildException("When setting a revision, minor and major version number must be set.");
        }
        if ((minor != -1) && (major == -1)) {
            throw new BuildException("When setting a minor, the major version number must be set.");
        }
        log("[projectName] " + projectName, Project.MSG_VERBOSE);
        // Only the version parts that were set are logged.
        if (major != -1) {
            log("[major]" + major, Project.MSG_VERBOSE);
        }
        if (minor != -1) {
            log("[minor]" + minor, Project.MSG_VERBOSE);
        }
        if (revision != -1) {
            log("[revision]" + revision, Project.MSG_VERBOSE);
        }
    }

}
