package fuego.tools.ant.base.impl;

import fuego.directory.DirectorySession;

/**
 * Holds the directory session of the build: the one an <code>ida_directory</code> started, shared
 * by every task implementation loaded through the same class loader.
 */
public abstract class BaseFuegoDirectoryTaskImpl {

	private static DirectorySession session = null;

	public static DirectorySession getSession() {
		return session;
	}

	protected static void setSession(DirectorySession s) {
		session = s;
	}
}
