package fuego.tools.ant.base.taskdefs;

import org.apache.tools.ant.Task;

/**
 * Base of the tasks that run nested inside an <code>ida_directory</code>: they load their
 * implementation through the class loader that the enclosing session published.
 */
public abstract class FuegoBaseTask extends Task {

	private static ClassLoader classLoader = null;
	private static Task containerTask = null;

	/**
	 * Publishes the loader of the open directory session; null when the session ends.
	 */
	public static void setClassLoader(ClassLoader loader) {
		classLoader = loader;
	}

	/**
	 * Records the task that holds the open directory session.
	 */
	public static void defineContainerTask(Task container) {
		containerTask = container;
	}

	/**
	 * The loader of the enclosing directory session; null outside one.
	 */
	protected ClassLoader getClassLoader() {
		return classLoader;
	}
}
