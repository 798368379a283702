package fuego.tools.ant;

import fuego.tools.ant.enterprise.taskdefs.Utils;

import java.io.File;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Base of the standalone tasks. execute() checks the parameters, initialises the host's log and
 * environment from the project properties, runs executeImpl() and always ends with
 * executionFinished().
 * <br>
 * <b>baseDir</b>: optional. The installation folder; the default is the project property
 * <b>fuego.basedir</b>.
 */
public abstract class BaseFuegoTask extends Task {

	private File baseDir = null;
	private ClassLoader classLoader = null;

	public void setBaseDir(File baseDir) {
		this.baseDir = baseDir;
	}

	public void execute() throws BuildException {
		checkParameters();
		try {
			// The implementation classes ship in this jar, so they load through the task's own loader.
			classLoader = getClass().getClassLoader();
			if (baseDir != null) {
				getProject().setUserProperty("fuego.basedir", baseDir.getAbsolutePath());
			}
			Utils.initLog(classLoader, this);
			executeImpl();
		} finally {
			executionFinished();
		}
	}

	/**
	 * Subclasses check their own parameters; the base has none to check.
	 */
	protected void checkParameters() throws BuildException {
	}

	public abstract void executeImpl() throws BuildException;

	/**
	 * The jar that holds the implementation classes; null when they are this task's own.
	 */
	protected String getInitJarName() {
		return null;
	}

	/**
	 * The properties the implementation starts with; a caller can change the result.
	 */
	protected Map getInitProperties() {
		return getProject().getProperties();
	}

	/**
	 * Releases the implementation class loader. Calling it again does nothing more.
	 */
	protected void executionFinished() {
		classLoader = null;
	}

	protected ClassLoader getClassLoader() {
		return classLoader;
	}

	protected void executeTask(String className) {
		Utils.executeTask(className, getClassLoader(), this);
	}

	protected void executeTask(String className, String methodName) {
		Utils.executeTask(className, getClassLoader(), this, methodName);
	}
}
