package fuego.tools.ant.enterprise.taskdefs;

import fuego.tools.ant.base.taskdefs.FuegoBaseTask;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.EnumeratedAttribute;

/**
 * Allows Fuego rules, packages, type mappings and properties to be exported/imported out of/into the directory (clean directory configuration).
 */
public class ConfigurationsTask extends FuegoBaseTask
{
	/**
	 * Required for every action except "clean-all", and must already exist for "import"; checked
	 * in checkParameters.
	 */
	protected File file;
	private String action = null;
	private boolean force = false;
	private boolean haltonerror = true;

	public static final String IMPL_CLASS = "fuego.tools.ant.enterprise.impl.ConfigurationsTaskImpl";
  
	/**
	 * The action is limited to "import", "export" and "clean-all" by the Action attribute type.
	 */
	public void setAction( Action actionAttr )
	{
		action = actionAttr.getValue();
	}

	public String getAction()
	{
		return action;
	}
  
	public void setFile( File fileAttr )
	{
		file = fileAttr;
	}

	public File getFile()
	{
		return file;
	}
  
	/**
	 * Flag that verifies if the confirmation is necessary.
	 * 
	 * @param forceAttr if confirmation verification should be forced
	 */
	public void setForce( boolean forceAttr )
	{
		force = forceAttr;
	}

	/**
	 * Returns a flag which verifies if the confirmation is necessary.
	 * 
	 * @return a flag which verifies if the confirmation is necessary
	 */
	public boolean getForce()
	{
		return force;
	}

	public boolean getHaltOnError()
	{
		return haltonerror;
	}
  
	public void setHaltonerror(boolean haltonerror)
	{
		this.haltonerror = haltonerror;
	}
  
	public void execute() throws BuildException
	{
		checkParameters();

		// The implementation class is loaded through the task's class loader and only runs after
		// the parameters are validated.
		Utils.executeTask(IMPL_CLASS, getClassLoader(), this);
	}

	private void checkParameters() throws BuildException
	{
		if (action == null)
		{
			throw new BuildException("action must be defined!");
		}

		// Only "clean-all" may omit the file. The comparisons ignore case, like Ant's own matching
		// of enumerated values.
		if ((file == null) && (!action.equalsIgnoreCase("clean-all")))
		{
			throw new BuildException("configurations file must be defined!");
		}
		else if (!action.equalsIgnoreCase("clean-all"))
    {
      log("[file     ] "+file.getAbsolutePath(),Project.MSG_VERBOSE);
    }
		
		// The file cannot be null here: the check above has already thrown for every action other
		// than "clean-all".
		if ((action.equalsIgnoreCase("import")) && (!file.exists()))
		{
			throw new BuildException("configurations file ["+file+"] does not exist!");
		}
    log("[action   ] "+action,Project.MSG_VERBOSE);
    log("[haltonerror] "+haltonerror,Project.MSG_VERBOSE);
	}
	
	public static class Action extends EnumeratedAttribute
	{
		public String[] getValues()
		{
			return new String[] {"import", "export", "clean-all"};
		}
	}
}
