/*
 * Runs one warehouse administration action, chosen by the WarehouseTask's action string, against
 * the analyzer database. The static execute entry point wraps the Ant task in an instance, and its
 * private execute dispatches to configure, import, run-updater, create, drop, recreate or clean.
 * The database steps call initEngine first, which opens an admin session and starts its connector
 * service. They end with tearDownEngine, which stops the service and disconnects, and the session
 * and manager live in fields between those two calls. Each action uses the plain analyzer manager,
 * or, when the task's BAM flag is set, a BAMAnalyzerManager built on the same directory session.
 */
package fuego.tools.ant.enterprise.impl;

import fuego.analyzer.UpdaterRunner;
import fuego.connector.ConnectorException;
import fuego.data.AnalyzerProperties;
import fuego.directory.AuthenticationException;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.lang.DefaultException;
import fuego.lang.Time;
import fuego.mami.AdminSession;
import fuego.mami.AnalyzerManager;
import fuego.mami.BAMAnalyzerManager;
import fuego.mami.exception.CannotCreateDataStructureException;
import fuego.mami.exception.CannotCreateDatabaseException;
import fuego.mami.exception.CannotDropDatabaseException;
import fuego.mami.exception.MAMIException;
import fuego.mami.exception.PasswordRequiredException;
import fuego.resources.Msg;
import fuego.tools.ant.enterprise.taskdefs.WarehouseTask;
import fuego.util.Locales;
import fuego.xml.DeserializationException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class WarehouseTaskImpl
{
	/**
	 * Set by initEngine or configureWarehouse from the admin session; every non-BAM database
	 * branch reads it, so it is valid only after one of those calls.
	 */
	private AnalyzerManager analyzerManager; 
	/**
	 * Opened by initEngine or configureWarehouse and closed by tearDownEngine or by
	 * configureWarehouse itself; recreate-database checks it for null to decide whether a failed
	 * drop left a session to tear down.
	 */
	private AdminSession        mamiSession;

	private WarehouseTask parameters;

	public WarehouseTaskImpl(WarehouseTask parameters)
	{
		this.parameters = parameters;
	}
	
	/**
	 * Ant entry point: only a WarehouseTask is accepted, and any other task fails the build.
	 */
	public static void execute(Task parameters) throws BuildException 
	{		
		if ( parameters instanceof WarehouseTask )
			new WarehouseTaskImpl( (WarehouseTask)parameters).execute();
		else
			throw new BuildException("not my parameter class!!");
	}
	
	/**
	 * Every admin session, BAM manager and property store in this class is built on the session
	 * returned here.
	 */
	private DirectorySession getFDISession()
	{
		return DirectorySessionTaskImpl.getSession();
	}
	                                                                             
	/**
	 * The system property fuego.schemas.recreate, compared with "true" ignoring case, chooses
	 * between dropping and recreating the whole database and only clearing it; its default "false"
	 * clears. Admin info must be set, since its user and password are read without a null check.
	 */
	private void cleanDatabase() throws Exception, ConnectorException
	{
		initEngine();

		BAMAnalyzerManager bamAnalyzerManager = new BAMAnalyzerManager(getFDISession());

		if (System.getProperty("fuego.schemas.recreate", "false").equalsIgnoreCase("true"))
		{
			if (!parameters.isBam())
			{
				analyzerManager.dropDatabase(parameters.getAdminInfo().getUser(),parameters.getAdminInfo().getPassword());
				analyzerManager.createDatabase(parameters.getAdminInfo().getUser(),parameters.getAdminInfo().getPassword());
			}
			else
			{
				bamAnalyzerManager.dropDatabase(parameters.getAdminInfo().getUser(),parameters.getAdminInfo().getPassword());
				bamAnalyzerManager.createDatabase(parameters.getAdminInfo().getUser(),parameters.getAdminInfo().getPassword());
			}
		}
		else
		{
			if (!parameters.isBam())
			{
				analyzerManager.cleanDatabase(parameters.getAdminInfo().getUser(),parameters.getAdminInfo().getPassword());
			}
			else
			{
		  	bamAnalyzerManager.cleanDatabase(parameters.getAdminInfo().getUser(),parameters.getAdminInfo().getPassword());
		  }
		}

		// Reached only when no step above throws; on failure the session stays open and the
		// exception goes up to execute.
		tearDownEngine();
	}

  /**
   * Reads the stored analyzer properties, overlays the task's settings and writes them back.
   * Unlike initEngine, it needs no stored properties and starts no connector service, so it can
   * run on a warehouse that was never configured.
   */
  private void configureWarehouse() throws DirectoryException, MAMIException
  {
    mamiSession = AdminSession.start(getFDISession());
    analyzerManager = mamiSession.getAnalyzerManager();

    AnalyzerProperties propertiesLocal =null;

    propertiesLocal =analyzerManager.getAnalyzerProperties();

    if(propertiesLocal == null) 
			// Warehouse has never been configured, then let's create
		  // the properties, it will be configured following this method.
    	propertiesLocal =  AnalyzerProperties.createDefault();

		// Optional settings are copied only when set, so a null keeps the stored or default value.
		// The update frequency maps exactly "daily" to 0 and any other non-null value, such as
		// "hourly" or "Daily", to 1.
		if(parameters.getConfiguration() != null)
			propertiesLocal.setConfiguration(parameters.getConfiguration());
			
		if(parameters.getBamConfiguration() != null)
			propertiesLocal.setBamConfiguration(parameters.getBamConfiguration());
		
		if(parameters.getBamRuntimeConfiguration() != null)
			propertiesLocal.setBamRuntimeConfiguration(parameters.getBamRuntimeConfiguration());
		
		if(parameters.getLogDir() != null)
			propertiesLocal.setLogDirectory(parameters.getLogDir().getAbsolutePath());
		
		// 0 = daily, 1 = hourly
		if(parameters.getUpdateFrequency() != null)
			propertiesLocal.setUpdateFrequency(parameters.getUpdateFrequency().equals(
					  "daily")? 0
					  : 1);
		
		if(parameters.getUpdateTime() != null) 
			propertiesLocal.setUpdateTime(Time.valueOf(parameters.getUpdateTime()));
		
		if(parameters.getSnapshotTime() != null)
			propertiesLocal.setSnapshotTime(Time.valueOf(parameters.getSnapshotTime()));
		
		// These values are copied unconditionally, so the task's own defaults overwrite whatever
		// was stored.
		propertiesLocal.setUpdateFrequencyMinutes(parameters.getUpdateFrequencyMinutes());
		propertiesLocal.setGenerateO3Cubes(parameters.isGenerateO3Cubes());
		propertiesLocal.setO3ServerHost(parameters.getO3ServerHost());
		propertiesLocal.setO3ServerPort(parameters.getO3ServerPort());
		propertiesLocal.setCaducityInHours(parameters.getCaducityTime());
		
		if(parameters.getCubesUpdateTime() != null)
			propertiesLocal.setCubesUpdateTime(Time.valueOf(parameters.getCubesUpdateTime()));
		
		propertiesLocal.setDisableBAMUpdate(parameters.isDisableBAMUpdate());
		propertiesLocal.setDisableDatawarehouse(parameters.isDisableDatawarehouse());
		propertiesLocal.setDisableUpdate(parameters.isDisableUpdate());
		propertiesLocal.setEnableO3Service(parameters.isEnableO3Service());

		String language;
		
		// Without a language on the task, the language of the base locale is stored.
		if (parameters.getLanguage() != null)
			language = parameters.getLanguage();
		else
			language = Locales.BASE_LOCALE.getLanguage();
		
		propertiesLocal.setLanguage(language);
		
		propertiesLocal.setLogDefaultSeverities(parameters.getLogDefaultSeverities());
		propertiesLocal.setRunPerformance(parameters.isRunPerformance());
		propertiesLocal.setRunWorkload(parameters.isRunWorkload());
		
		// The properties are saved before the session closes; if the update throws, disconnect is
		// skipped and the exception reaches execute.
		analyzerManager.updateAnalyzerProperties(propertiesLocal);
		mamiSession.disconnect();
  }

	/**
	 * With showSqlStatements on, nothing is created and the statements are only written to the
	 * output file. Otherwise the database and then its data structure are created, each only when
	 * the manager reports support for it.
	 */
	private void createDatabase() throws Exception, CannotCreateDatabaseException, ConnectorException 
	{
		initEngine();
		BAMAnalyzerManager bamAnalyzerManager = new BAMAnalyzerManager(getFDISession());
		
		if(parameters.getShowSqlStatements())
		{
			if (!parameters.isBam())
				writeCreateSQLStatements(analyzerManager);
			else
				writeCreateSQLStatements(bamAnalyzerManager);
		}
		else
		{
			if (!parameters.isBam())
			{
				if (analyzerManager.supportsDBCreation())
					analyzerManager.createDatabase(parameters.getAdminInfo().getUser(),parameters.getAdminInfo().getPassword());

				if (analyzerManager.supportsDSCreation())
					analyzerManager.createDataStructure(parameters.getAdminInfo().getUser(),parameters.getAdminInfo().getPassword());
			}
			else
			{
				if (bamAnalyzerManager.supportsDBCreation())
					bamAnalyzerManager.createDatabase(parameters.getAdminInfo().getUser(),parameters.getAdminInfo().getPassword());

				if (bamAnalyzerManager.supportsDSCreation())
					bamAnalyzerManager.createDataStructure(parameters.getAdminInfo().getUser(),parameters.getAdminInfo().getPassword());
			}
		}

		tearDownEngine();
	}

  /**
   * Takes the manager as a parameter so one method serves both analyzer and BAM managers. Null
   * admin info is allowed here and passes a null user and password to the statement generators.
   */
  private void writeCreateSQLStatements(AnalyzerManager analyzerManager)
          throws MAMIException, CannotCreateDataStructureException, IOException, ConnectorException
  {
    String SQLUser = null;
    String SQLPassword = null;
    
    if(parameters.getAdminInfo() != null)
    {
      SQLUser = parameters.getAdminInfo().getUser();
      SQLPassword = parameters.getAdminInfo().getPassword();
    }

    String sql = "";
   
    // User or database statements are placed before the data structure statements, matching the
    // creation order used in createDatabase.
    if ( analyzerManager.supportsDBCreation() )
      sql += analyzerManager.showUser(SQLUser, SQLPassword);
    
    if ( analyzerManager.supportsDSCreation() )
      sql += analyzerManager.showDataStructure(SQLUser, SQLPassword);

    // Must be set when showSqlStatements is on. An existing file is overwritten, except on
    // recreate-database, where these statements follow the drop statements.
    File sqlStatementsFile = parameters.getSqlStatementsOutputFile();

		if (! sqlStatementsFile.exists()) 
			sqlStatementsFile.createNewFile();

		FileOutputStream out = new FileOutputStream(sqlStatementsFile, parameters.getAction().equals("recreate-database"));
		
		try 
		{
			out.write(sql.getBytes());
			out.close();
		}
		finally 
		{
			// Closing again in finally releases the stream when write throws; after a successful
			// write the second close on the already closed FileOutputStream has no effect.
			try {out.close();} catch (IOException e) {/* nop*/}
		}
  }	
  
  /**
   * Works like writeCreateSQLStatements in the reverse order: data structure drop statements
   * first, then the database drop. The file is always truncated, and recreate-database relies on
   * that before appending the create statements.
   */
  private void writeDropSQLStatements(AnalyzerManager analyzerManager)
          throws MAMIException, CannotCreateDataStructureException, IOException, ConnectorException
  {
    String SQLUser = null;
    String SQLPassword = null;
    
    if(parameters.getAdminInfo() != null)
    {
      SQLUser = parameters.getAdminInfo().getUser();
      SQLPassword = parameters.getAdminInfo().getPassword();
    }
   
    String sql = "";
    
    if ( analyzerManager.supportsDSDropping() )
      sql += analyzerManager.showDropDataStructure(SQLUser, SQLPassword);
    if ( analyzerManager.supportsDBDropping() )
      sql += analyzerManager.showDropDatabase(SQLUser, SQLPassword);
    
    File sqlStatementsFile = parameters.getSqlStatementsOutputFile();

		if (! sqlStatementsFile.exists()) 
			sqlStatementsFile.createNewFile();

		FileOutputStream out = new FileOutputStream(sqlStatementsFile);
		
		try 
		{
			out.write(sql.getBytes());
			out.close();
		}
		finally 
		{
			try {out.close();} catch (IOException e) {/* nop*/}
		}
  }
	
  /**
   * Drops the data structure before the database, the reverse of createDatabase, each only when
   * supported; with showSqlStatements on, it only writes the drop statements.
   */
  private void dropDatabase() throws Exception, ConnectorException, PasswordRequiredException, CannotDropDatabaseException 
	{
		initEngine();

		BAMAnalyzerManager bamAnalyzerManager = new BAMAnalyzerManager(getFDISession());

		if(parameters.getShowSqlStatements())
		{
			if(!parameters.isBam())
				writeDropSQLStatements(analyzerManager);
			else
	  		writeDropSQLStatements(bamAnalyzerManager);
		}
		else
		{
			if (!parameters.isBam())
			{
				if ( analyzerManager.supportsDSDropping() )
				 analyzerManager.dropDataStructure(parameters.getAdminInfo().getUser(),parameters.getAdminInfo().getPassword());

				if ( analyzerManager.supportsDBDropping() )   
				 analyzerManager.dropDatabase(parameters.getAdminInfo().getUser(),parameters.getAdminInfo().getPassword());
			}
			else
			{
  		  if (bamAnalyzerManager.supportsDSDropping() )
  		   bamAnalyzerManager.dropDataStructure(parameters.getAdminInfo().getUser(),parameters.getAdminInfo().getPassword());

  		  if (bamAnalyzerManager.supportsDBDropping() )
  		   bamAnalyzerManager.dropDatabase(parameters.getAdminInfo().getUser(),parameters.getAdminInfo().getPassword());
  		}
		}

		// Skipped when a drop throws, which is why recreate-database tears the session down
		// itself.
		tearDownEngine();
	}	

	/**
	 * Each action is tested separately, but the action strings are distinct, so at most one branch
	 * runs, and an unknown action does nothing.
	 */
	private void execute() throws BuildException 
	{
		try
		{
			if (parameters.getAction().equals("configure"))   								
				configureWarehouse();

			if (parameters.getAction().equals("import"))   								
				importProperties();
			
			if (parameters.getAction().equals("run-updater"))   								
				runUpdater();
	
			if (parameters.getAction().equals("create-database"))
				createDatabase();
	
			if (parameters.getAction().equals("recreate-database"))
			{
				// A failed drop does not stop recreation: the error is logged and creation still
				// runs afterwards.
				try
				{
					dropDatabase();
				}
				catch (Exception e) 
				{
					parameters.log(DefaultException.getStackTrace(e));
					parameters.log("will continue with the creation.");
					// The failed drop did not tear down the session it started.
					if (mamiSession != null)
						tearDownEngine();
				}

				createDatabase();
			}
	
			if (parameters.getAction().equals("drop-database"))
				dropDatabase();
	
			if (parameters.getAction().equals("clean-database"))
				cleanDatabase();
		}
		catch (Throwable e)
		{ // rarely catch Throwable, but we will propagate!!
			// With haltOnError on, BuildException and other runtime exceptions are rethrown as
			// they are, while checked exceptions and Errors are wrapped in a BuildException. With
			// it off, the build goes on after the stack trace is logged.
			if (parameters.getHaltOnError()) 
			{
				if (e instanceof BuildException)
					throw (BuildException)e;
				else if (e instanceof RuntimeException)
					throw (RuntimeException)e;
				else
					throw new BuildException(e);
			}
			else
				parameters.log(DefaultException.getStackTrace(e));
		}
	}

  /**
   * Reads properties from the import file and closes the reader even when parsing fails. The
   * properties are stored in the directory only if validate returns no message; a non-null message
   * becomes a BuildException.
   */
  private void importProperties() throws IOException, DeserializationException, DirectoryException
  {
     
  	FileReader reader = new FileReader(parameters.getImportFile());
  	AnalyzerProperties props;
  	try
  	{
  		props = AnalyzerProperties.doImport(reader);
  	}
  	finally
  	{
  		reader.close();
  	}
  	
  	Msg msg = props.validate();
  	if ( msg != null )
  		throw new BuildException("Properties validation failed: " +  msg);
  	                                                                 
  	props.store(getFDISession());
  }

	/**
	 * Requires stored analyzer properties, so configure or import must have run before any
	 * database action. The check comes before initConnectorService, so when it fails no connector
	 * service is started, while the admin session opened above stays connected.
	 */
	private void initEngine() throws AuthenticationException, ConnectorException 
	{
		mamiSession = AdminSession.start(getFDISession());
		analyzerManager = mamiSession.getAnalyzerManager();
		
		if (analyzerManager.getAnalyzerProperties() == null)
			throw new BuildException("Properties for the datawarehouse has not been defined!");
		
		mamiSession.initConnectorService();
	}

	/**
	 * Runs the analyzer or BAM updater, according to the task's flag, directly on the directory
	 * session; no admin session is needed.
	 */
	private void runUpdater()
	{
		UpdaterRunner.runUpdater(getFDISession(), parameters.isBam());
	}

	/**
	 * Valid only after initEngine has succeeded, since it stops the connector service that call
	 * started.
	 */
	private void tearDownEngine() throws DirectoryException
	{
		mamiSession.stopConnectorService();		
		mamiSession.disconnect();							
	}
}
