/*
 * Starts and ends the directory session that other Ant tasks in the build share, together with an
 * admin session opened on it. execute chooses the runtime properties file, builds a passport from
 * the task's passport settings, then starts the directory session and the admin session in that
 * order. Both are stored in static state that later tasks read. disconnect tears them down in the
 * same order and clears them. buildPassport is public and static and needs only a Task for logging
 * and a PassportType.
 */
package fuego.tools.ant.enterprise.impl;

import fuego.directory.Directory;
import fuego.directory.DirectoryConfigurationManager;
import fuego.directory.DirectoryException;
import fuego.directory.DirectoryPassport;
import fuego.directory.DirectoryRuntimeException;
import fuego.lang.Id;
import fuego.mami.AdminSession;
import fuego.tools.ant.base.impl.BaseFuegoDirectoryTaskImpl;
import fuego.tools.ant.enterprise.taskdefs.DirectorySessionTask;
import fuego.tools.ant.enterprise.types.PassportType;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Task implementation. It provides Passport building, Directory session start and command parameters.
 */
public class DirectorySessionTaskImpl extends BaseFuegoDirectoryTaskImpl {
	private DirectorySessionTask task;

	/**
	 * Static, so one admin session is shared by every instance and by later tasks in the same
	 * class loader until disconnect clears it.
	 */
	private static AdminSession adminSession;

	/** Constructor */
	DirectorySessionTaskImpl(DirectorySessionTask task) {
		this.task = task;
	}

	public static AdminSession getAdminSession() {
		return adminSession;
	}

	/**
 	* Creates a valid passport.
 	* @param task Task to get properties from
 	* @param passportType Passport indicator
 	*/
	public static DirectoryPassport buildPassport(Task task, PassportType passportType) throws BuildException {
		DirectoryPassport passport = null;
		// Every passport gets the ID "default"; a non-null preset selects the preset-based factory
		// and otherwise the ID-only factory is used.
		String id          = "default";
		String preset      = passportType.getPreset();
		String participant = passportType.getParticipant();
		String password    = passportType.getPassword();

		if (preset != null) {
			task.log("passport with ID and Preset", Project.MSG_VERBOSE);
			passport = DirectoryPassport.createWithIDAndPreset(id, preset);
		}
		else if (preset != null) {
			task.log("passport with ID and Preset", Project.MSG_VERBOSE);
			passport = DirectoryPassport.createWithIDAndPreset(id, preset);
		}
		else {
			task.log("passport with ID", Project.MSG_VERBOSE);
			passport = DirectoryPassport.createWithID(id);
		}

		// Participant and password are set only when given, so absent values leave whatever the
		// factory put in the passport.
		if (participant != null)
			passport.setParticipant(participant);

		if (password != null)
			passport.setPassword(password);

		try {
			// Both checked and runtime directory failures are logged with their message, printed
			// to standard error, and rethrown as BuildException.
			Directory.fillPassport(passport);
		} catch (DirectoryException e) {
			task.log(e.getMessage());
			e.printStackTrace();
			throw new BuildException(e);
		} catch (DirectoryRuntimeException e) {
			task.log(e.getMessage());
			e.printStackTrace();
			throw new BuildException(e);
		}

		return passport;
	}

	/**
	 * Close the directory session.
	 * @param task The DirectorySessionTask to init from
	 */
	public static void disconnect(Task task) throws BuildException {
		if (!(task instanceof DirectorySessionTask))
			throw new BuildException("not my parameter class!!");

		if (getSession() == null)
			throw new BuildException("Not started!!!");

		// The directory session is disconnected and cleared before the admin session; if that
		// disconnect throws, neither is cleared and the admin session is not disconnected.
		try {
			getSession().disconnect();
			setSession(null);

			// adminSession is null when AdminSession.start failed after the directory session was
			// stored.
			if (adminSession != null)
				adminSession.disconnect();
			adminSession = null;

		} catch (DirectoryException e) {
			throw new BuildException(e);
		}
	}

	/**
 	 * Starts a directory session.
 	 * @param task The DirectorySessionTask to init from
 	 */
	public static void execute(Task task) throws BuildException {
		task.log("Build Number: " + Id.getBuildNumber(),Project.MSG_VERBOSE);

		if (!(task instanceof DirectorySessionTask))
			throw new BuildException("not my parameter class!!");

		new DirectorySessionTaskImpl((DirectorySessionTask) task).execute();
	}

	/** Creates a session from passport and optional properties */
	public void execute() throws BuildException {
		// The task's own properties file takes precedence over the passport's; with neither, the
		// runtime keeps its current file name. It is set before the passport is filled and the
		// session started.
		if (task.getProperties() != null) {
			DirectoryConfigurationManager.getRuntime().setPropertiesFileName(task.getProperties().getAbsolutePath());
		}
		else if (task.getPassport().getProperties() != null) {
			DirectoryConfigurationManager.getRuntime().setPropertiesFileName(task.getPassport().getProperties().getAbsolutePath());
		}

		DirectoryPassport passport = buildPassport(task, task.getPassport());

		try {
			setSession(Directory.startSession(passport));
			// If this fails, the directory session has already been stored, so getSession is
			// non-null while adminSession keeps its earlier value.
			adminSession = AdminSession.start(getSession());
		} catch (DirectoryException e) {
			task.log(e.getMessage());
			e.printStackTrace();
			throw new BuildException(e);
		} catch (DirectoryRuntimeException e) {
			task.log(e.getMessage());
			e.printStackTrace();
			throw new BuildException(e);
		}
	}
}
