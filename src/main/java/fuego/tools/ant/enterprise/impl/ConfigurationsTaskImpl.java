/*
 * Runs one configuration action for an Ant build, using the directory session that the session
 * task stored earlier, so that task must have started a session first. The static execute checks
 * the task type, fetches that session and builds an instance whose constructor opens an admin
 * session. The instance execute then dispatches on the action: it imports configurations from a
 * file, exports them to a file, or removes every configuration, and it closes the admin session
 * afterwards.
 */
package fuego.tools.ant.enterprise.impl;

import fuego.configuration.Configuration;
import fuego.configuration.ConfigurationManager;
import fuego.directory.AuthenticationException;
import fuego.directory.DirectorySession;
import fuego.lang.DefaultException;
import fuego.mami.AdminSession;
import fuego.mami.exception.ConfigurationAlreadyExistsException;
import fuego.mami.exception.MAMIException;
import fuego.tools.ant.enterprise.taskdefs.ConfigurationsTask;
import fuego.util.FileUtils;

import java.io.IOException;
import java.util.Collection;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Task implementation. It provides import/export configurations from/to file.
 */
public class ConfigurationsTaskImpl extends ConfigurationsTask {
	private AdminSession adminSession;
	private ConfigurationsTask task;

	/**
	 * Constructor
	 * @param task The ConfigurationsTask to init from
	 */
	public ConfigurationsTaskImpl(ConfigurationsTask task, DirectorySession s) {
		this.task = task;
		try {
			adminSession = AdminSession.start(s);
		} catch (AuthenticationException e) {
			// The constructor runs outside execute's try block, so an authentication failure
			// surfaces as this unchecked exception whatever haltOnError says.
			throw new RuntimeException(e);
		}
	}

	/** Static function to call this class from Task class */
	public static void execute(Task task) throws BuildException {
		if (!(task instanceof ConfigurationsTask))
			throw new BuildException("not my parameter class!!");

		DirectorySession s = DirectorySessionTaskImpl.getSession();
		new ConfigurationsTaskImpl((ConfigurationsTask) task,s).execute();
	}


	/** Called from Task. Invokes the "import", "export" or "clean-all" task methods */
	public void execute() throws BuildException {
		try {
			// Matching is case-sensitive, and an action other than the three names runs nothing
			// and ends quietly; a null action throws NullPointerException into the catch below.
			if (task.getAction().equals("import"))
				importConfigurations();
			else
				if (task.getAction().equals("export"))
					exportConfigurations();
				else
				    if (task.getAction().equals("clean-all"))
					    cleanConfigurations();
		} catch (Throwable e) {
			// With haltOnError, BuildException and unchecked exceptions propagate unchanged, while
			// checked exceptions and Errors are wrapped in a BuildException; without it only the
			// stack trace is logged and the build goes on.
			if (task.getHaltOnError()) {

				if (e instanceof BuildException)
					throw (BuildException)e;
				else
					if (e instanceof RuntimeException)
						throw (RuntimeException)e;
					else
						throw new BuildException(e);
			}
			else
				task.log(DefaultException.getStackTrace(e));
		} finally {
			// Releases the admin session that the constructor started.
			adminSession.close();
		}
	}

	/** Called by execute(). Export the configurations to file */
	private void exportConfigurations() throws IOException {
		ConfigurationManager manager = ConfigurationManager.createFromDirectory(adminSession.getDirectorySession());
		// The whole configuration set is serialized as XML in memory before anything is written to
		// the task's file.
		byte[] stream = manager.exportAsXML();
		FileUtils.writeBytes(task.getFile(), stream);
	}

	/** Called by execute(). Import the configurations from file */
	private void importConfigurations() throws MAMIException {
		ConfigurationManager manager = ConfigurationManager.createFromFile(task.getFile());
	    fuego.mami.ConfigurationManager cm = adminSession.getConfigurationManager();
		// The double cast through the raw Collection types the elements as Configuration; an
		// element of another type would throw ClassCastException here.
		for (Configuration configuration : (Collection<Configuration>) (Collection) manager.getConfigurations()) {
			try {
				cm.createConfiguration(configuration);
			} catch (ConfigurationAlreadyExistsException e) {
				// With force, an existing configuration is overwritten; without it the exception
				// ends the loop, and the configurations created before it stay in place.
				if (task.getForce())
					cm.updateConfiguration(configuration);
				else
					throw e;
			}
		}
	}

	private void cleanConfigurations() throws MAMIException {
	    fuego.mami.ConfigurationManager cm = adminSession.getConfigurationManager();
	    for (Configuration configuration : (Collection<Configuration>) (Collection) cm.getConfigurations()) {
	        cm.removeConfiguration(configuration);
	    }
	}
}
