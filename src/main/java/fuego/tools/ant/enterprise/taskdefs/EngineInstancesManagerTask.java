/*
 * Ant task that checks its settings for importing or exporting engine instances, then hands itself
 * to an implementation class named by IMPL_CLASS, which Utils.executeTask loads through the task's
 * class loader. Setters collect the attributes, and nested ou elements are gathered into a list
 * that the implementation reads as plain names.
 */
package fuego.tools.ant.enterprise.taskdefs;

import fuego.tools.ant.base.taskdefs.FuegoBaseTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.EnumeratedAttribute;

/**
 * Allows engine instances to be exported/imported out/into the engine.
 */
public class EngineInstancesManagerTask extends FuegoBaseTask
{
	private String action = null;
	/**
	 * Defaults to 100; checkParameters rejects any value below 1.
	 */
	private int counterStep = 100;
	private File directoryPath = null;
	private File fieldsMappingFile = null;
	/**
	 * Holds nested ou elements in the order Ant adds them.
	 */
	private List<Ou> ous = new ArrayList<Ou>();
	private String serverId = null;

	public static final String IMPL_CLASS = "fuego.tools.ant.enterprise.impl.EngineInstancesManagerTaskImpl";

	public EngineInstancesManagerTask()
	{
	}

	public void execute() throws BuildException
	{
		checkParameters();

		// Runs only after checkParameters passes, and passes this task so the implementation can
		// read the validated values through its getters.
		Utils.executeTask(IMPL_CLASS, getClassLoader(), this);
	}

	public void addOu(Ou ou)
	{
		ous.add(ou);
	}

	/**
	 * Builds a new list on each call, so callers cannot change the ous field through it; an ou
	 * with no name set adds null.
	 */
	public List<String> getOu()
	{
		List<String> ouNames = new ArrayList<String>();

		for (Ou ou : ous)
		{
			ouNames.add(ou.getName());
		}

		return ouNames;
	}

	public String getAction()
	{
		return action;
	}

	public int getCounterStep()
	{
		return counterStep;
	}

	public File getDirectoryPath()
	{
		return directoryPath;
	}

	/**
	 * Returns the same field as getServerid.
	 */
	public String getEngineid()
	{
		return serverId;
	}

	public File getFieldsMappingFile()
	{
		return fieldsMappingFile;
	}

	public String getServerid()
	{
		return serverId;
	}

	public void setAction(Action actionAttr)
	{
		this.action = actionAttr.getValue();
	}

	public void setCounterStep(int counterStep)
	{
		this.counterStep = counterStep;
	}

	public void setDirectoryPath(File directoryPath)
	{
		this.directoryPath = directoryPath;
	}

	/**
	 * engineid and serverid both write serverId, so whichever setter runs last decides the value.
	 */
	public void setEngineid(String engineid)
	{
		this.serverId = engineid;
	}

	public void setFieldsMappingFile(File fieldsMappingFile)
	{
		this.fieldsMappingFile = fieldsMappingFile;
	}

	public void setServerid(String serverid)
	{
		this.serverId = serverid;
	}

	private void checkParameters() throws BuildException
	{
		if (action == null)
		{
			throw new BuildException("action must not be empty.");
		}

		if (serverId == null)
		{
			throw new BuildException("engineid must not be empty.");
		}

		if (directoryPath == null)
		{
			throw new BuildException("file must not be empty.");
		}
		
		// fieldsMappingFile is not checked here; it is only logged and may stay null.
		if (counterStep < 1)
		{
			throw new BuildException("counterStep must be greater than 0");
		}
		
		log(" [action   ] "+action,Project.MSG_VERBOSE);
		log(" [serverId ] "+serverId,Project.MSG_VERBOSE);
		log(" [directoryPath     ] "+directoryPath,Project.MSG_VERBOSE);
		log(" [fieldsMappingFile     ] "+fieldsMappingFile,Project.MSG_VERBOSE);
		log(" [counterStep     ] "+counterStep,Project.MSG_VERBOSE);
		// The list prints through Ou.toString, so only the names appear.
		log(" [ous      ] "+ous,Project.MSG_VERBOSE);
	}

	public static class Action extends EnumeratedAttribute
	{
		public String[] getValues()
		{
			return new String[] { "import", "export", "importbin", "exportbin" };
		}
	}

	public static class Ou
	{
		private String name = null;

		public void setName(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}

		@Override
        public String toString()
		{
			return getName();
		}
	}
}
