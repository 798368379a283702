/*
 * Ant task that undeploys a project by name. execute checks that projectName is set, then hands
 * the task itself to the implementation class loaded through Utils.executeTask, so these settings
 * are reached through the getters.
 */
package fuego.tools.ant.enterprise.taskdefs;

import fuego.tools.ant.base.taskdefs.FuegoBaseTask;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

public class UndeployProjectTask extends FuegoBaseTask {

	public static final String IMPL_CLASS = "fuego.tools.ant.enterprise.impl.UndeployProjectTaskImpl";
	
	private boolean haltOnError = false;
	private String projectName;

    public void setHaltOnError(boolean flag) {
        this.haltOnError = flag;
    }

    public boolean getHaltOnError() {
        return this.haltOnError;
    }
	
	public void setProjectName(String value) {
        projectName = value;
    }

    public String getProjectName() {
        return projectName;
    }

	public void execute() throws BuildException {
        checkParameters();
        Utils.executeTask(IMPL_CLASS, getClassLoader(), this);
	}

	private void checkParameters() throws BuildException {
		// Null and empty names are both rejected before any implementation class is loaded.
		if ((projectName == null) || ("".equals(projectName))) {
            throw new BuildException("The project name must be set.");
        }
        log("[projectName] " + projectName, Project.MSG_VERBOSE);
	}
}
