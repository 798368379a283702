/*
 * Exports or imports the instances of one engine between the directory session and files in a
 * directory, in either a symbolic or a binary format. The static execute checks the task type and
 * takes the session stored by the session task, which must have been started first. The instance
 * execute picks one of four migration classes from the action and runs it with the task's engine
 * ID, directory path and counter step. Exports also take getOu, while imports take the fields
 * mapping file instead.
 */
package fuego.tools.ant.enterprise.impl;

import fuego.directory.DirectorySession;
import fuego.lang.DefaultException;
import fuego.migration.engine.migration.BinarySymbolicInstancesExport;
import fuego.migration.engine.migration.BinarySymbolicInstancesImport;
import fuego.migration.engine.migration.SymbolicInstancesExport;
import fuego.migration.engine.migration.SymbolicInstancesImport;
import fuego.tools.ant.enterprise.taskdefs.EngineInstancesManagerTask;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/** Task implementation. It provides Engine Instances export/import to/from files. */
public class EngineInstancesManagerTaskImpl {
	private DirectorySession session;
	private EngineInstancesManagerTask task;

	public EngineInstancesManagerTaskImpl(EngineInstancesManagerTask task, DirectorySession s) {
		this.task = task;
		session = s;
	}

	/** Static function to call this class from Task class */
	public static void execute(Task task) throws BuildException {
		if (!(task instanceof EngineInstancesManagerTask))
			throw new BuildException("not my parameter class!!");

		DirectorySession s = DirectorySessionTaskImpl.getSession();
		new EngineInstancesManagerTaskImpl((EngineInstancesManagerTask)task,s).execute();
	}

	/** Called by Task. Execute the import or export */
	private void execute() throws BuildException {
		try {
			// Action names match ignoring case, so "EXPORTBIN" selects the binary export; an
			// unrecognized action runs nothing and the build continues without error.
			if (task.getAction().equalsIgnoreCase("export"))
				SymbolicInstancesExport.create(session,
															   task.getEngineid(),
															   task.getDirectoryPath(),
															   task.getCounterStep(),
															   task.getOu()).exportInstances();
			else
				if (task.getAction().equalsIgnoreCase("import"))
					SymbolicInstancesImport.create(session,
																   task.getEngineid(),
																   task.getDirectoryPath(),
																   task.getFieldsMappingFile(),
																   task.getCounterStep()).execute();
				else
					if (task.getAction().equalsIgnoreCase("exportbin"))
						BinarySymbolicInstancesExport.create(session,
																		   task.getEngineid(),
																		   task.getDirectoryPath(),
																		   task.getCounterStep(),
																		   task.getOu()).exportInstances();
					else
						if (task.getAction().equalsIgnoreCase("importbin"))
							BinarySymbolicInstancesImport.create(session,
																			   task.getEngineid(),
																			   task.getDirectoryPath(),
																			   task.getFieldsMappingFile(),
																			   task.getCounterStep()).execute();
		} catch (Throwable e) {
			// Every failure, errors included, is logged and fails the build. There is no
			// haltOnError here.
			task.log(DefaultException.getStackTrace(e));
			// A BuildException raised inside is wrapped again rather than rethrown as it is, and a
			// null action also ends up here as a wrapped NullPointerException.
			throw new BuildException(e);
		}
	}
}
