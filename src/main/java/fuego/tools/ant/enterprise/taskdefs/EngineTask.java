/*
 * Ant task that gathers the settings for an engine operation (the action, engine id, connectors,
 * directories, admin credentials, property overrides, and queue and topic names) and then runs it.
 * Ant fills the fields through the setters and the nested admin and property elements. execute
 * first validates them in checkParameters, which applies the rules of the chosen action and may
 * fill in a default engine type. It then passes the task itself and its class loader to
 * Utils.executeTask under the implementation class name. The getters expose the collected values,
 * with getConnector falling back to the engine id.
 */
package fuego.tools.ant.enterprise.taskdefs;

import fuego.prefs.engine.EngineType;
import fuego.tools.ant.base.taskdefs.FuegoBaseTask;

import java.io.File;
import java.util.ArrayList;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.EnumeratedAttribute;

public class EngineTask extends FuegoBaseTask  {
	/**
	 * Required for every action; checkParameters fails when it stays null.
	 */
	private String engineid		= null;
	/**
	 * Holds the plain string of the chosen Action value; it is null until setAction runs, and
	 * checkParameters rejects null.
	 */
	private String action		= null;
    /**
     * Starts as an empty string rather than null, so both argument getters return "" when their
     * attributes are not given.
     */
    private String arguments    = "";
    private String vmarguments    = "";
	private String connector	= null;
	private String directoryConnector	= null;
	private String runtimeConnector	= null;
	/**
	 * Defaults to true; this class only stores it and exposes it through getHaltOnError.
	 */
	private boolean haltonerror = true;
	/**
	 * When true, checkParameters requires propsFile to be set and to exist, whatever the action.
	 */
	private boolean importProps	= false;
    /**
     * When true, checkParameters requires sqlStatementsOutputFile to be set.
     */
    private boolean showSqlStatements = false;
	/**
	 * Stays null unless setType runs; for the create action checkParameters sets it to ENTERPRISE
	 * when it is still null.
	 */
	private EngineType type;
	/**
	 * Required for create, where its parent must be an existing directory.
	 */
	private File homeDir		= null;
	/**
	 * Optional; when given for create, its parent must be an existing directory.
	 */
	private File logDir			= null;
	private Admin adminInfo		= null;
	private EngineProperties engProps = null;
	private File propsFile		= null;
	private File sqlStatementsOutputFile = null;
	/**
	 * Required by both import and export; import also needs the file to exist.
	 */
	private File engineFile		=null;
	private boolean onlyDatabase = false;
	
	// queue & topic 
	private String itemsQueueConnectionFactory	= null;
	private String itemsQueueName				= null;

	private String newsTopicConnectionFactory	= null;
	private String newsTopicName				= null;

	/**
	 * The name of the implementation class executed by this task.
	 */
	public final static String IMPL_CLASS = "fuego.tools.ant.enterprise.impl.EngineTaskImpl";

	public void setEngineFile(File inEngineFile) {
		engineFile = inEngineFile;
	}

    public File getEngineFile() {
        return engineFile;
    }
    
	/**
	 * @see Action
	 */
	public void setAction(Action action) {
		// Only the string value is kept, so later checks compare it with literals such as
		// "create".
		this.action = action.getValue();
	}

    public String getAction() {
        return action;
    }
    
    public Admin getAdminInfo() {
        return adminInfo;
    }

	/**
	 * Sets the arguments, that say how to start the engine.
	 */
	public void setArguments(String arguments) {
		this.arguments = arguments;
	}
    
    public String getArguments() {
        return arguments;
    }
    
	/**
	 * Sets the connector to be used in the engine creation.
	 */
	public void setConnector(String connector) {
		this.connector = connector;
	}
    
    /**
     * @return the connector, or the engine id when no connector was set
     */
    public String getConnector() {
        // Falls back to the engine id: with engineid "myengine" and no connector attribute, this
        // returns "myengine".
        return connector == null ? engineid : connector;
    }
    
    public EngineProperties getEngProps() {
        return engProps;
    }

	/**
	 * Sets the engine name, engine name is an engine identification Example:
	 * <code>
	 * <p>
	 *	&lt;property ... /&lt;
	 * <p>
	 *	&lt;engine ...
	 * <p>
	 *   	engineid = "myengine"
	 * <p>
	 *   &lt;/engine&lt;
	 * </code>
	 */
	public void setEngineid(String engineid) {
		this.engineid = engineid;
	}
    
    public String getEngineid() {
        return engineid;
    }

	/**
	 * Option to halt the Ant build if error occurs.
	 * 
	 * @default value is true
	 */
	public void setHaltOnError(boolean haltonerror) {
		this.haltonerror = haltonerror;
	}
    
    public boolean getHaltOnError() {
        return haltonerror;
    }

	/**
	 * Sets the directory where the engine is located.
	 * 
	 * @param dir
	 *            name of the dir
	 */
	public void setHomeDir(File dir) {
		homeDir = dir;
	}
    
    public File getHomeDir() {
        return homeDir;
    }

	public void setImportProps(boolean importProps) {
		this.importProps = importProps;
	}
    
    public boolean getImportProps() {
        return importProps;
    }

	/**
	 * Sets the log directory for engine logging
	 * 
	 * @param dir
	 *            name of the dir
	 */
	public void setLogDir(File dir) {
		logDir = dir;
	}
    
    public File getLogDir() {
        return logDir;
    }

	public void setShowSqlStatements(boolean show) {
		showSqlStatements = show;
	}
    
    public boolean getShowSqlStatements() {
        return showSqlStatements;
    }
    
	/**
	 * Sets the filename for exporting/importing properties.
	 */
	public void setPropsFile(File inPropsFile) {
		propsFile = inPropsFile;
	}
    
    public File getPropsFile() {
        return propsFile;
    }

	/**
	 * Sets the name for the file used to write Generated SQL Statements into when ShowSqlStatements is on
	 */
	public void setSqlStatementsOutputFile(File out)
	{
		sqlStatementsOutputFile = out;
	}
    
    public File getSqlStatementsOutputFile()
    {
        return sqlStatementsOutputFile;
    }
	/**
	 * Sets the Runtime connector to be used in the engine creation.
	 */
	public void setRuntimeConnector(String connector) {
		this.runtimeConnector = connector;
	}
    
    public String getRuntimeConnector() {
        return runtimeConnector;
    }

	/**
	 * Sets the Directory connector to be used in the engine creation.
	 */
	public void setDirectoryConnector(String connector) {
		this.directoryConnector = connector;
	}
    
    public String getDirectoryConnector() {
        return directoryConnector;
    }

	public String getItemsQueueConnectionFactory() {
		return itemsQueueConnectionFactory;
	}

	public void setItemsQueueConnectionFactory(String factory) {
		itemsQueueConnectionFactory = factory;
	}

	public String getItemsQueueName() {
		return itemsQueueName;
	}

	public void setItemsQueueName(String queueName) {
		itemsQueueName = queueName;
	}

	public String getNewsTopicConnectionFactory() {
		return newsTopicConnectionFactory;
	}

	public void setNewsTopicConnectionFactory(String factory) {
		newsTopicConnectionFactory = factory;
	}

	public String getNewsTopicName() {
		return newsTopicName;
	}

	public void setNewsTopicName(String topicName) {
		newsTopicName = topicName;
	}

	public void setType(String inType)
	{
		// Resolves the attribute text to an EngineType; a null result becomes a BuildException
		// that names the input.
		EngineType theType = EngineType.valueOf(inType);
		if (theType == null)
		{
            throw new BuildException("invalid engine type [" + inType + "]");
		}
		else
		{
			type = theType;
		}
	}
    
    public EngineType getType() {
        return type;
    }

    
    /**
     * Sets the VM arguments for the engine.
     */
    public void setVmarguments(String debugArguments) {
        this.vmarguments = debugArguments;
    }
    
    public String getVmarguments() {
        return vmarguments;
    }

    /**
	 * @return the onlyDatabase
	 */
	public boolean getOnlyDatabase() {
		return onlyDatabase;
	}

	/**
	 * @param onlyDatabase the onlyDatabase to set
	 */
	public void setOnlyDatabase(boolean onlyDatabase) {
		this.onlyDatabase = onlyDatabase;
	}
	/**
	 * Sets the nested admin info element.
	 */
	public void addConfiguredAdmin( Admin a) {
		// Ant calls this once the nested admin element is configured; a second admin element
		// replaces the first.
		adminInfo = a;
	}

	/**
	 * Only one set of engine properties is kept; a later nested element replaces the earlier one.
	 */
	public void addEngProps(EngineProperties e)
	{
		engProps = e;
	}

    public void execute() throws BuildException {
		// Validation must come first: besides rejecting bad settings, it may fill in the default
		// engine type that the implementation then reads.
		checkParameters();
        // The task passes itself, so the class named by IMPL_CLASS can read its settings through
        // the getters.
        Utils.executeTask(IMPL_CLASS, getClassLoader(), this);
	}

	/**
	 * Verifies if the parameters are passed correctly.
	 * 
	 * @exception BuildException
	 *                If the parameters are missing or wrong
	 */
	private void checkParameters() throws BuildException
	{
		// Logged at info level so the engine id always shows in build output, while the other
		// settings are logged only verbosely.
		if (engineid == null) {
			throw new BuildException("engineid must not be empty.");
		} else {
			log("[engineId ] " + engineid, Project.MSG_INFO);
		}
        // Only a log note; the fallback itself happens in getConnector.
        log("[connector] " + (connector==null ? "will use engineId as connector name" : connector), Project.MSG_VERBOSE);
        if (runtimeConnector != null) {
            log("[rt conn  ] " + runtimeConnector, Project.MSG_VERBOSE);
        }
        if (directoryConnector != null) {
            log("[dir conn  ] " + directoryConnector, Project.MSG_VERBOSE);
        }
        if (itemsQueueConnectionFactory != null) {
            log("[itemsQueue conn factory  ] " + itemsQueueConnectionFactory, Project.MSG_VERBOSE);
        }
        if (itemsQueueName != null) {
            log("[itemsQueue name  ] " + itemsQueueName, Project.MSG_VERBOSE);
        }
        if (newsTopicConnectionFactory != null) {
            log("[newsTopic conn factory  ] " + newsTopicConnectionFactory, Project.MSG_VERBOSE);
        }
        if (newsTopicName != null) {
            log("[newsTopic name  ] " + newsTopicName, Project.MSG_VERBOSE);
        }

		// Checked after the engine id and connector logging, so those lines appear even when the
		// action is missing.
		if (action == null) {
			throw new BuildException("action must be defined!");
		}
        // Holds for every action, not only import: with importProps on, a missing or nonexistent
        // propsFile fails the build.
        if(importProps && ( propsFile == null || !propsFile.exists())){
            throw new BuildException("propsFile cannot be null or not exist when importProps is enabled");
        }

        if(showSqlStatements  && sqlStatementsOutputFile == null){
            throw new BuildException("sqlStatementsOutputFile cannot be null when showSqlStatements is enabled");
        }
		log("[action   ] " + action, Project.MSG_VERBOSE);

		// The type defaults to ENTERPRISE only here, so other actions leave it null when it is
		// unset.
		if (action.equals("create")) {
			if ( type == null)
			{
				type = EngineType.ENTERPRISE;
                log("default engine type [" + type +"]", Project.MSG_VERBOSE);	
			}
			// The home directory itself need not exist, only its parent; for example,
			// /opt/engines/e1 passes when /opt/engines is a directory.
			if (homeDir == null) {
				throw new BuildException("homedir attribute is not defined");
			} else if(!homeDir.getParentFile().exists() || !homeDir.getParentFile().isDirectory()){
                throw new BuildException("cannot create homedir in [" + homeDir + "] the parent dir is invalid!");
            }
			if (homeDir != null) {
				log("[home dir ] " + homeDir, Project.MSG_VERBOSE);
			}
			// logDir is optional, but when given it follows the same parent-directory rule as
			// homeDir.
			if (logDir != null) {
			    if(!logDir.getParentFile().exists() || !logDir.getParentFile().isDirectory()){
	                throw new BuildException("cannot create logDir in [" + logDir + "] the parent dir is invalid!");
	            }
			    
				log("[log dir  ] " + logDir, Project.MSG_VERBOSE);
			}
		}

		// These four database actions need an admin user and password; other actions skip this
		// check.
		if (action.equals("create-database")
                || action.equals("drop-database")
                || action.equals("create-archiving-database")
                || action.equals("drop-archiving-database")) {
			if (adminInfo == null || adminInfo.getUser() == null || adminInfo.getPassword()==null) {
				throw new BuildException(
					"Admin (user/password) info must be included to create the database");
			}
			// The password is masked by turning each character into '*', so "secret" logs as
			// "******" and only its length shows.
			log("[admin    ] " + adminInfo.getUser() + ":" + adminInfo.getPassword().replaceAll(".", "*"), Project.MSG_VERBOSE);
		}

		// Enabling a location checks the participant instead of the user, still together with the
		// password.
		if (action.equals("enable-location")) {
			if (adminInfo == null || adminInfo.getParticipant() == null || adminInfo.getPassword()==null) {
				throw new BuildException(
					"Admin (participant/password) info must be included to enable a location");
			}
			log("[admin    ] " + adminInfo.getParticipant() + ":" + adminInfo.getPassword().replaceAll(".", "*"), Project.MSG_VERBOSE);
		}

		// With no engProps, modify-properties passes unchecked; otherwise each list entry must be
		// non-null, and the cast expects the EnginePropertyElement objects that addProperty adds.
		if (action.equals("modify-properties") && engProps!=null ) {
            for(int i = 0; i < engProps.getProperty().size(); i++)
    		{
            	EnginePropertyElement ep = (EnginePropertyElement) engProps.getProperty().get(i);
    			if (ep == null) {
    				throw new BuildException("property must not be empty.");
    			}
    		}
		}

		// Import reads an existing file, so both presence and existence are checked.
		if (action.equals("import")) {
			if (engineFile == null) {
				throw new BuildException("engineFile attribute is not defined");
			} else if(!engineFile.exists()){
                throw new BuildException("engineFile is not exist");
            }
			if (engineFile != null) {
				log("[engineFile ] " + engineFile, Project.MSG_VERBOSE);
			}
		}
		

		
		// Export only needs the path to be set; the file need not exist beforehand.
		if (action.equals("export")) {
			if (engineFile == null) {
				throw new BuildException("engineFile attribute is not defined");				 
			}
			if (engineFile != null) {
				log("[engineFile ] " + engineFile, Project.MSG_VERBOSE);
			}			
		}
	}

	/**
	 * The possible actions to be executed by this task
	 */
	public static class Action extends EnumeratedAttribute {

		/**
		 * Ant accepts only these strings for the action attribute and rejects any other value
		 * before setAction runs.
		 */
		public String[] getValues() {
			return new String[] { 
                    "create", 
                    "delete", 
                    "create-database", 
                    "recreate-database", 
                    "drop-database", 
                    "import",
					"start", 
                    "stop", 
                    "status", 
                    "enable-location",
					"clean-database",
					"modify-properties",
					"export",
                    "create-archiving-database",
					"drop-archiving-database"
			}; 
		}
	}
	
	/**
	 * This subclass contains all parameters needed for adminInfo parameters
	 */
	public static class Admin {
		/**
		 * Plain holder filled from the admin element's attributes; which fields must be set
		 * depends on the action, as checked in checkParameters.
		 */
		private String participant;
		private String password;
		private String user;
        
		public void setParticipant( String attr )
		{
			participant = attr;
		}
        public String getParticipant(){
            return participant;
        }
        
		public void setPassword( String attr )
		{
			password = attr;
		}
        public String getPassword(){
            return password;
        }
        
		public void setUser( String attr )
		{
			user = attr;
		}
        public String getUser(){
            return user;
        }
	}

	/**
	 * This subclass contains all parameters needed for properties parameters
	 */
	public static class EnginePropertyElement {
		String name = null;
		/**
		 * Defaults to "int" when the property element has no type attribute.
		 */
		String type = "int";
		String value = null;

		public void setName(String theName) {
			name = theName;
		}
        
        public String getName() {
            return name;
        }

		public void setType(String theType) {
			type = theType;
		}
        
        public String getType() {
            return type;
        }

		public void setValue(String theValue) {
			value = theValue;
		}
        
        public String getValue() {
            return value;
        }
	}	

	/**
	 * This subclass contains all parameters needed for properties parameters
	 */
	public static class EngineProperties{
		/**
		 * Raw list filled by addProperty in document order; checkParameters casts its elements
		 * back to EnginePropertyElement.
		 */
		private ArrayList property = new ArrayList();

		public ArrayList getProperty()
		{
			return property;
		}
		public void addProperty(EnginePropertyElement prop)
		{
			property.add(prop);
		}
	}
	
}
