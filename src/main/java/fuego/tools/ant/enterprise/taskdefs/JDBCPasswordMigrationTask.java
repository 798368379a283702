/*
 * Ant task that collects a target XML file, an export or import action, and the JDBC connection
 * settings: driver class, URL, user, password and an optional schema. checkParameters overrides
 * the base task's hook; it rejects an unusable file path or any missing connection setting, then
 * logs the values. executeImpl hands the work to the implementation class named by IMPL_CLASS
 * through the inherited executeTask.
 */
package fuego.tools.ant.enterprise.taskdefs;

import fuego.tools.ant.BaseFuegoTask;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.EnumeratedAttribute;

/**
 * The class allows exporting and importing the JDBC users and passwords
 * through an XML file.
 * 
 */
public class JDBCPasswordMigrationTask extends BaseFuegoTask {
	private File file = null;
    private String action = null;
	private String driverName = null;
	private String password = null;
    private String schema = null;
	private String url = null;
	private String user = null;

	/**
	 * Private, so only this task passes the name to executeTask.
	 */
	private static final String IMPL_CLASS = "fuego.tools.ant.enterprise.impl.JDBCPasswordMigrationImpl";
	
	/**
	 * The two possible actions to be executed by this task.
	 */
	public static class Action extends EnumeratedAttribute {

		/**
		 * Ant accepts only these two strings for the action attribute; setAction keeps the chosen
		 * string.
		 */
		public String[] getValues() {
			return new String[] { "export", "import" };
		}
	}
	
    /**
     * Sets the action ( import | export )
     * 
     * @see Action
     */
    public void setAction(Action action) {
        this.action = action.getValue();
    }
    
    public String getAction() {
        return action;
    }

	/**
	 * Sets the jdbc driver class name
	 */
	public void setDriverName( String attr )
	{
        this.driverName = attr;
	}
    
    public String getDriverName() {
        return driverName;
    }
    
	/**
	 * Sets the target xml file
	 */
	public void setFile( File attr )
	{
        this.file = attr;
	}
    
    public File getFile() {
        return file;
    }

	/**
	 * Sets the database password.
	 */
	public void setPassword( String attr )
	{
        this.password = attr;
	}
    
    public String getPassword() {
        return password;
    }

    /**
     * Sets the schema name
     */
    public void setSchema( String schema )
    {
        this.schema = schema;
    }
    
    public String getSchema() {
        return this.schema;
    }

	/**
	 * Sets the JDBC URL
	 */
	public void setUrl( String attr )
	{
        this.url = attr;
	}
    
    public String getUrl() {
        return url;
    }

	/**
	 * Sets the database user name.
	 */
	public void setUser( String attr )
	{
        this.user = attr;
	}
    
    public String getUser() {
        return user;
    }
    
    /* (non-Javadoc)
     * @see fuego.tools.ant.BaseFuegoTask#executeImpl()
     */
    public void executeImpl() throws BuildException {
        executeTask(IMPL_CLASS);
    }

	/* (non-Javadoc)
     * @see fuego.tools.ant.BaseFuegoTask#checkParameters()
     */
    @Override
    protected void checkParameters() throws BuildException {
        // The file itself may not exist yet, since export writes it, but it cannot be a directory
        // and its parent directory must already exist.
        if( file == null){
            throw new BuildException("xml file must be defined!");
        } else if(file.isDirectory()){
            throw new BuildException("xml file [" + file +"] is a directory !");
        }else if(!file.getParentFile().exists()){
            throw new BuildException("xml file [" + file +"] can not bre created at [" + file.getParentFile() +"] !");
        }
        
        // URL, driver, user and password are all required; schema and action are not checked here
        // and may stay null.
        if(url==null){
            throw new BuildException("url must not be null");
        }
        if(driverName==null){
            throw new BuildException("driver name must not be null");
        }
        if(user ==null){
            throw new BuildException("user must not be null");
        }
        if(password ==null){
            throw new BuildException("password must not be null");
        }
        // The password is left out of the log, and a null schema is logged as "null".
        log("[file    ] " + file.getAbsolutePath(), Project.MSG_VERBOSE);
        log("[url     ] " + url, Project.MSG_VERBOSE);
        log("[user    ] " + user, Project.MSG_VERBOSE);
        log("[schema  ] " + schema, Project.MSG_VERBOSE);		
    }
}
