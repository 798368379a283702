package fuego.tools.ant.enterprise.taskdefs;

import fuego.tools.ant.BaseFuegoTask;

import java.io.File;
import java.util.Hashtable;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.EnumeratedAttribute;

/**
 * Create/delete/clean the Fuego Enterprise database.
 * <pre>
 * Task that creates or deletes the Fuego Enterprise database.
 * <p>
 * Usage:
 * <managedatabase action="create|drop|clean" 
 *                 file="full_path_script_db" 
 *                 user="connection_user_name"
 *                 password="connection_user_password"
 *                 userProperty="property_with_user_name_or_null"
 *                 passwordProperty="property_with_user_password_or_null"
 *                 connectorName="database_connector_descriptor_file"
 *                 [schemaFile="database schema file"]
 *                 [haltonerror="false|true"]/>
 * <p>
 * Mandatory Attributes:
 * <br/>
 * action [create|drop|clean] (default is create)
 * <p>
 *     o action defines whether the database must be created, deleted (all objects, the database cannot longer be using after this command is done) or cleaned (all db objects are deleted, but database can be used).
 * <p>
 * connectorName [connector database name]
 * <p>
 *     o connectorName is the name of the connection descriptor file used by the database connector. This file must exist on classpath.
 *     Note: You could use this command "connectorinfo", in order to get a list of valid connectors, then from the generated report get the <i>sfc file names</i> corresponding to the database connector name. The connector name will be the name of the sfc file without the extension, example, sqlserverconnector2.sfc -> connector name is "sqlserverconnector2".
 * <p>
 * file [file that contains the commands for db creation]
 * <p>
 *     o file indicates the full name of the file that contains the commands for db creation or deletion. This file is normally inside the connector DB jar folder. Examples: sqldbserver.sql (for sqld server) and oracle.sql (for Oracle).
 * <p>
 * user and password [connection user name and password]
 * <p>
 * userProperty and passwordProperty [Alternative to user and password nested values]
 * <p>
 * schemaFile [Database schema file].
 * <p>          
 * haltonerror="true|false"
 * <p>          
 *    o haltonerror indicates that the execution of this task should terminate on error.
 * <ul><li>If not used default is true.</li></ul>
 * <p>
 * Example:
 * <managedatabase action="create" file="c:\fuego\mssqldbserver.sql" connectorName="sqlserver2connector"/>
 * </pre>
 * 
 * @ant.task category="enterprise"
 */

public class ManageDatabaseTask extends BaseFuegoTask {
    
    /* ========================================= *
     *                Properties                 *
     * ========================================= */
    
    private String action 		= null;
    /**
     * A null action is replaced by "create" in checkParameters. Until then getAction returns null.
     */
    private String connectorName= null;
    private File file 			= null;
    /**
     * Unlike the other tasks here, this one halts on error by default.
     */
    private boolean haltonerror = true;
    private String password 	= null;
    private String passwordProperty = null;
    private File schemaFile 	= null;
    private String user 		= null;
    private String userProperty = null;
    
    
    /* ========================================= *
     *                 Constants                 *
     * ========================================= */
    
    public static final String IMPL_CLASS = "fuego.tools.ant.enterprise.impl.ManageDatabaseTaskImpl";
    
    /* ========================================= *
     *                 set/get Methods           *
     * ========================================= */
    
    
    /**
     * Defines whether the database must be created, deleted (all objects, the database cannot longer be using after this command is done) or cleaned (all db objects are deleted, but database can be used).
     */
    public void setAction (Action action) {
        // Ant rejects any value outside Action.getValues() before this setter runs, so only
        // create, drop or clean are stored.
        this.action = action.getValue (); 
    }
    
    public String getAction() {
        return action;
    }
  
    /**
     * Name of the connection descriptor file used by the database connector.
     */
    public void setConnectorName (String connectorName) {
        this.connectorName = connectorName; 
    }
    
    public String getConnectorName() {
        return connectorName;
    }

  
    /**
     * Indicates the full name of the file that contains the commands for db creation or deletion.  This file is normally inside the connector DB jar folder (e.g: sqldbserver.sql).
     */  
    public void setFile (File file) {
        this.file = file; 
    }
  
    public File getFile(){
        return file;
    }

    
    /**
     * Indicates that the execution of this task should terminate on error. Default is true.
     */  
    public void setHaltOnError(boolean haltonerror) {
        this.haltonerror = haltonerror; 
    }
  
    public boolean getHaltOnError() {
        return haltonerror;
    }
  
    /**
     * Password for database connection
     */ 
    public void setPassword (String password) {
        this.password = password; 
    }
  
    public String getPassword(){
        return password;
    }
    
    /**
     * Password Property for database connection
     */ 
    public void setPasswordProperty (String pass) {
        this.passwordProperty = pass; 
    }
  
    public String getPasswordProperty(){
        return passwordProperty;
    }
    
    /**
     * Full name of the schema file used in the database creation (XML file)
     */ 
    public void setSchemaFile (File schemaFile) {
        this.schemaFile = schemaFile; 
    }
  
    public File getSchemaFile() {
        return schemaFile;
    }
  
    /**
     * User name for database connection.
     */ 
    public void setUser (String user) {
        this.user = user; 
    }
  
    public String getUser() {
        return user;
    }
  
    /**
     * User name Property for database connection.
     */ 
    public void setUserProperty (String user) {
        this.userProperty = user; 
    }
  
    public String getUserProperty() {
        return userProperty;
    }
 
    
    /* ========================================= *
     *                   Methods                 *
     * ========================================= */
    
    public void executeImpl () throws BuildException {
        executeTask (IMPL_CLASS);
    }
    
    
    /**
     * Get the implementation jar name.
     * 
     * @return A <code>String</code> with the implementation jar name.
     */
    protected String getInitJarName() {

        // Name of the jar holding the implementation classes for this task.
        return "fuegoenterprise-antimpl.jar";

    } // getInitJarName

    
    /* @see fuego.tools.ant.BaseFuegoTask#getInitProperties() */
    protected Hashtable getInitProperties() {

        // Each call builds a new table holding every project property, so a caller can change the
        // result without touching the caller's other copies.
        Hashtable newProp = new Hashtable();      
        newProp.putAll( getProject().getProperties() );  
        return newProp;
    }
    
    protected void checkParameters() throws BuildException {
    	
        // The default is applied here and not at the field, so an omitted action becomes "create"
        // only once parameters are checked.
        if (action == null) action = "create";
        log (" [action   ] " + action,Project.MSG_VERBOSE);
      
        // The file attribute is required for every action.
        if (file == null) throw new BuildException ("");
        // A path that does not exist fails the build before the implementation is started.
        if (!(file.exists()) && (!action.equals("info"))) throw new BuildException ("file ["+file+"] do not exist!");
        log ("[file     ] " + file,Project.MSG_VERBOSE);
        
    }
    
    
    /* ========================================= *
     *                Nested classes             *
     * ========================================= */
    
    /**
     * Used with the setAction method to enumerate the possible actions.
     */
    public static class Action extends EnumeratedAttribute {

        /* @see org.apache.tools.ant.types.EnumeratedAttribute#getValues() */
        public String[] getValues() {
        	// These are the only values the action attribute accepts. Anything else fails when Ant
        	// parses the attribute.
        	return new String[] { "create", "drop", "clean" };
        }

    }
  
} // ManageDatabaseTask
