package fuego.tools.ant;

import fuego.directory.Directory;
import fuego.directory.DirectoryConfiguration;
import fuego.directory.DirectoryConfigurationManager;
import fuego.directory.DirectoryException;
import fuego.directory.DirectoryPassport;
import fuego.directory.DirectorySession;
import fuego.tools.ant.base.impl.BaseFuegoDirectoryTaskImpl;

import java.io.File;

import org.apache.tools.ant.BuildException;

/**
 * Base of the tasks that work on a directory: inside an <code>ida_directory</code> they use its
 * session, else they open one as the directory's administrator.
 * <br>
 * <b>directoryFile</b>: optional. The directory configuration file; the default is the one the
 * installation registers.
 */
public abstract class BaseFuegoDirectoryTask extends BaseFuegoTask {

	private static final String DIRECTORY_ID = "default";

	private File directoryFile = null;

	public void setDirectoryFile(File directoryFile) {
		this.directoryFile = directoryFile;
	}

	public File getDirectoryFile() {
		return directoryFile;
	}

	/**
	 * The session an enclosing <code>ida_directory</code> opened, or null.
	 */
	protected DirectorySession getDirectorySession() {
		return BaseFuegoDirectoryTaskImpl.getSession();
	}

	/**
	 * Opens a new session as the directory's administrator. The caller closes it.
	 */
	protected DirectorySession createDirectoryAdminSession() throws DirectoryException {
		if (directoryFile != null) {
			DirectoryConfigurationManager.addPropertiesFileName(DIRECTORY_ID, directoryFile.getAbsolutePath());
		}
		DirectoryConfiguration configuration = DirectoryConfigurationManager.getRuntime(DIRECTORY_ID).getDirectoryConfiguration();
		DirectoryPassport passport = DirectoryPassport.createWithID(DIRECTORY_ID, configuration.getAdmin());
		passport.setPassword(configuration.getAdminPassword());
		return Directory.startSession(passport);
	}

	protected void checkParameters() throws BuildException {
		if (directoryFile != null && !directoryFile.exists()) {
			throw new BuildException("Directory file does not exist! " + directoryFile);
		}
	}
}
