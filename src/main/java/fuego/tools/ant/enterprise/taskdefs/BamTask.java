/*
 * Ant task that runs a BAM or data mart migration inside a connector service started from the
 * directory configuration. It reuses a directory session supplied to the task or creates an admin
 * one, then builds and starts the connector service from it. It registers the service with
 * ConnectorTransaction, runs the migration and always stops the service afterwards. Failures
 * follow the haltOnError rule in handleException.
 */
package fuego.tools.ant.enterprise.taskdefs;

import fuego.analyzer.migration.BamMigration;
import fuego.analyzer.migration.DataMartMigration;
import fuego.connector.ConnectorService;
import fuego.connector.ConnectorTransaction;
import fuego.directory.DirectorySession;
import fuego.lang.DefaultEnvironment;
import fuego.tools.ant.BaseFuegoDirectoryTask;
import fuego.util.ExceptionFormatter;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Runs the BAM or data mart migration over the configured connector.
 */
public class BamTask extends BaseFuegoDirectoryTask 
{
	/**
	 * Required: checkParameters rejects null or an empty string.
	 */
	private String connectorName = null;	
	private boolean haltOnError = true;
  private boolean isBam = true;
  /**
   * Passed only to the BAM migration, and it may stay null.
   */
  private String updaterId = null;
	
  public String getUpdaterId() 
  {
    return updaterId;
  }
  public void setUpdaterId(String updaterId) 
  {
    this.updaterId = updaterId;
    System.out.println("updaterId = " + updaterId);
  }  
  
  public boolean getIsBam() 
  {
    return isBam;
  }
  public void setIsBam(boolean isBam) 
  {
    this.isBam = isBam;
    System.out.println("isBam = " + isBam);
  }    
  
	public boolean getHaltOnError() 
	{
		return haltOnError;
	}
	public void setHaltOnError(boolean halt) 
	{
		haltOnError = halt;
		System.out.println("haltOnError = " + halt);
	}

	public String getConnectorName() 
	{
		return connectorName;
	}
	public void setConnectorName(String dsn) 
	{
		connectorName = dsn;
		System.out.println("connectorName = " + dsn);
	}

	/**
	 * An injected directory session is reused; otherwise an admin session is created here.
	 */
	public void executeImpl() throws BuildException 
	{
		try 
		{
			DirectorySession directorySession = getDirectorySession();
			
			if (directorySession==null)
			{
				directorySession = createDirectoryAdminSession();
			}
			else
			{
				log("Using injected directory session :" + directorySession, Project.MSG_VERBOSE);
			}
			
			
			ConnectorService connectorService = ConnectorService.createFromDirectory(directorySession,new DefaultEnvironment());
			connectorService.start();
			try
			{
				// Registered before migrate runs, and the service is stopped in finally even when
				// the migration throws.
				ConnectorTransaction.setConnectorService(connectorService);
				migrate();
			}
			finally
			{
				connectorService.stop();
			}
		} 
		catch (Throwable t)
		{
			handleException(t);
		}
	}

	protected void checkParameters() throws BuildException 
	{
		checkNotNull(connectorName,"connectorName");
	}

	private void checkNotNull(Object obj, String name) 
	{
		if (obj == null)
			throw new BuildException(name + " must be defined!");			
	}

	/**
	 * Chosen for String arguments such as connectorName, and it adds an empty-string check to the
	 * null check.
	 */
	private void checkNotNull(String str, String name)
	{
		checkNotNull((Object)str,name);
		if ("".equals(str))
			throw new BuildException(name + " must be defined!");			
	}
			
	private void migrate()
	{
    if ( isBam )
    {
      BamMigration migration = new BamMigration(getConnectorName(), getUpdaterId());
      migration.migrate();
    }
  	else
  	{
      DataMartMigration migration = new DataMartMigration(getConnectorName());
      migration.migrate();
	  }
	}

	/**
	 * With haltOnError on, BuildException and runtime exceptions are rethrown unchanged and
	 * everything else, Errors included, is wrapped. With it off, the full technical description is
	 * logged and the task ends normally.
	 */
	private void handleException(Throwable t)
	{
		if (getHaltOnError())
		{
			if (t instanceof BuildException)
				throw (BuildException)t;
			else if (t instanceof RuntimeException)
				throw (RuntimeException)t;
			else
				throw new BuildException(t);
		}
		else
		{
			log(ExceptionFormatter.fullTechLevel(t));
		}
	}
}
