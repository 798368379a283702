/*
 * Ant task that applies a product patch file or rolls back the last hotfix or service pack through
 * PatchApplier. execute first runs checkParameters, which defaults the action to update and
 * requires an existing file only for that action. It then dispatches on the action.
 */
package fuego.tools.ant.enterprise.taskdefs;

import fuego.patcher.applier.client.PatchApplier;
import fuego.tools.ant.base.taskdefs.FuegoBaseTask;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.EnumeratedAttribute;

public class UpdateProductTask extends FuegoBaseTask {

	private String action = null;

	private File file = null;

	public void setAction(Action action) {
		this.action = action.getValue();
	}

	public String getAction() {
		return this.action;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return this.file;
	}

	public void execute() throws BuildException {
		checkParameters();
		log("Please wait...", Project.MSG_INFO);
		if (action.equalsIgnoreCase("rollbackHotfix") || action.equalsIgnoreCase("rollbackServicePack")) {
			rollback();
		}
		if (action.equalsIgnoreCase("update")) {
			update();
		}
	}

	private void checkParameters() throws BuildException {
		if (action == null) {
			// A missing action attribute means update, so a task with only a file applies that
			// patch.
			action = "update";
		}
		log("[action   ] " + action, Project.MSG_INFO);
		if (action.equals("update")) {
			if (file == null) {
				throw new BuildException("file must be defined!");
			}
			if (!file.exists()) {
				throw new BuildException("file [" + file + "] do not exist!");
			}
			log("[file     ] " + file, Project.MSG_INFO);
		}
	}
	
	private void rollback() {
		PatchApplier applier = new PatchApplier();
		// One applier call covers both rollback kinds; the flag is true only for
		// rollbackServicePack.
		boolean servicePack = action.equalsIgnoreCase("rollbackServicePack");
		if (!applier.rollbackAvailable(servicePack)) {
			throw new BuildException("Rollback not available.");
		}
		applier.rollback(null, servicePack);
	}
	
	private void update() {
		PatchApplier applier = new PatchApplier();
		try {
			applier.apply(new File[] { getFile() }, null, false);
		} catch (Exception ex) {
			throw new BuildException(ex);
		}
	}

	public static class Action extends EnumeratedAttribute {
		public String[] getValues() {
			return new String[] { "update", "rollbackHotfix", "rollbackServicePack" };
		}
	}
}
