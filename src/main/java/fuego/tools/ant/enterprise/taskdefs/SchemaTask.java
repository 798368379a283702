/*
 * Runs a directory schema action (create, drop, recreate, clean or initialize) as an Ant task
 * against the directory configuration registered under the id "default" from the schema file.
 * checkParameters validates the attributes and the nested admin element. executeImpl loads that
 * configuration and builds a JDBC schema-creation bean carrying the admin's DBA credentials and
 * organization name. It turns the bean into properties and dispatches on the action to Directory
 * and Factory calls. With showSqlStatements on, create writes the generated SQL to a file instead
 * of changing the database, and haltonerror decides whether failures stop the build or are only
 * logged.
 */
package fuego.tools.ant.enterprise.taskdefs;

import fuego.directory.Directory;
import fuego.directory.DirectoryConfiguration;
import fuego.directory.DirectoryConfigurationManager;
import fuego.directory.exception.CouldNotCleanSchemaException;
import fuego.directory.exception.CouldNotCreateSchemaException;
import fuego.directory.exception.ProtocolNotSupportedException;
import fuego.directory.exception.SchemaCorrupedException;
import fuego.directory.provider.Factory;
import fuego.directory.provider.jdbc.JDBCSchemaCreationBean;
import fuego.lang.DefaultException;
import fuego.tools.ant.BaseFuegoTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.EnumeratedAttribute;

public class SchemaTask extends BaseFuegoTask {

	private String action = null;

	private Admin adminInfo = null;

	private File file = null;

	/**
	 * Defaults to true, so any failure in executeImpl is rethrown; when set to false, failures are
	 * only logged and the task completes.
	 */
	private boolean haltonerror = true;

	/**
	 * Optional; when set, a successful create outside SQL-dump mode writes the factory-built
	 * directory properties to this file.
	 */
	private File runtimeProperties = null;

	private boolean showSqlStatements = false;

	private File sqlStatementsOutputFile = null;

	public static final String IMPL_CLASS = "fuego.tools.ant.enterprise.impl.SchemaTaskImpl";

	/**
	 * System property that, when "true" in any case, makes the clean action drop and create the
	 * schema instead of cleaning it.
	 */
	public final static String	RECREATE_ALL_SCHEMAS	="fuego.schemas.recreate";
	
	protected String getInitJarName() {
		return null;
	}

	@Override
	protected void checkParameters() throws BuildException {

		if (file == null) {
			throw new BuildException("schema file must be defined!");
		}

		if (!file.exists()) {
			throw new BuildException("Schema file [" + file
					+ "] do not exist!");
		}

		log("[file     ] " + file.getAbsolutePath(), Project.MSG_VERBOSE);

		if (getAdminInfo() == null) {
			throw new BuildException("admin info must not be null");
		}

		// The organization name is required only for the create action, and null and the empty
		// string both fail.
		if ("create".equals(getAction())
				&& (getAdminInfo().getOrgName() == null ||
					getAdminInfo().getOrgName().length() == 0)) {
			throw new BuildException(
					"organization name must not be empty when creating a directory");
		}

		if (runtimeProperties != null) {
			log("[props    ] " + runtimeProperties.getAbsolutePath(),
					Project.MSG_VERBOSE);
		}

		if (action == null) {
			throw new BuildException("action must be defined!");
		}

		// SQL-dump mode needs an output file but no DBA credentials; otherwise the schema is
		// changed directly, so both DBA user and password must be given.
		if (showSqlStatements) {
			if (this.sqlStatementsOutputFile == null) {
				throw new BuildException(
						"sqlStatementsOutputFile cannot be null when showSqlStatements is enabled");
			}
		} else {
			if (getAdminInfo().getUser() == null
					|| getAdminInfo().getPassword() == null) {
				throw new BuildException(
						"DBA user and DBA password must not be null");
			}
		}

		log("[action   ] " + action, Project.MSG_VERBOSE);
		log("[haltonerror] " + this.haltonerror, Project.MSG_VERBOSE);
		log("[showSqlStatements] " + this.showSqlStatements,
				Project.MSG_VERBOSE);
		log("[sqlStatementsOutputFile] " + this.sqlStatementsOutputFile,
				Project.MSG_VERBOSE);
	}

	public void executeImpl() throws BuildException {
		try {
			// Registers the schema file as the properties source for the id "default"; every later
			// lookup in this method, Directory.isAvailable included, uses that same id.
			DirectoryConfigurationManager.addPropertiesFileName("default",
					getFile().getAbsolutePath());
			
			DirectoryConfiguration config = 
				DirectoryConfigurationManager.getRuntime("default").getDirectoryConfiguration();
			String configType = config.getConfigType();
			
			String configId = config.getId();
			// The factory for the configuration type builds the bean; a provider whose bean is not
			// a JDBCSchemaCreationBean fails here with a ClassCastException, which the catch below
			// handles like any other error.
			JDBCSchemaCreationBean b = (JDBCSchemaCreationBean) Factory
					.getFactoryFor(configType).createSchemaCreationBean(config);

			// Credentials are copied only when given, so in SQL-dump mode without them the bean
			// keeps whatever the factory set.
			if (this.getAdminInfo().getUser() != null) {
				b.setDbaUser(this.getAdminInfo().getUser());
			}

			if (this.getAdminInfo().getPassword() != null) {
				b.setDbaPassword(this.getAdminInfo().getPassword());
			}

			b.setOrganizationName(this.getAdminInfo().getOrgName());

			Properties p = b.asProperties();

			// The runtime connection user and password come from the "default" runtime
			// configuration rather than the admin element, and the same user is also stored as the
			// single-connection user.
			p.put("user", DirectoryConfigurationManager.getRuntimeDirectoryFuegoConfiguration("default").getProperties().get("user"));
			p.put("password", DirectoryConfigurationManager.getRuntimeDirectoryFuegoConfiguration("default").getProperties().get("password"));
			p.put("fuego.directory.provider.jdbc.single_connection_user",DirectoryConfigurationManager.getRuntimeDirectoryFuegoConfiguration("default").getProperties().get("user"));
			
			fuego.util.Properties properties = new fuego.util.Properties(p);
			properties.put("DIRECTORY_ID", "default");

			if (getAction().equalsIgnoreCase("create")) {
				this.log("creating schema [" + configId + "] for ["
						+ configType + "]", Project.MSG_VERBOSE);
				if (this.getShowSqlStatements()) {
					this.showSqlCreateStatements(configId, properties,
							configType);
				} else {
					
					// A corrupted existing schema is dropped and created again instead of failing
					// the create.
					try {
						Directory.createSchema(configType, properties);
					} catch ( SchemaCorrupedException e) {
						Directory.dropSchema(configType, properties);
						Directory.createSchema(configType, properties);
					}
					
					// Runtime properties are written only after createSchema returned; an
					// exception from it skips this step.
					if (this.getRuntimeProperties() != null) {
						this.storeRuntimeProperties(configType, properties);
					}
				}
			}else if (getAction().equalsIgnoreCase("drop")) {
				this.log("droping schema [" + configId + "] for ["
						+ configType + "]", Project.MSG_VERBOSE);
				Directory.dropSchema(configType, properties);
			}else if (getAction().equalsIgnoreCase("recreate")) {
				this.log("recreating schema [" + configId + "] for ["
						+ configType + "]", Project.MSG_VERBOSE);
				Directory.dropSchema(configType, properties);
				Directory.createSchema(configType, properties);
			}else if (getAction().equalsIgnoreCase("clean")) {
				// Clean on a directory that is not available yet creates the schema instead.
				if (! Directory.isAvailable("default")){
					this.log("creating schema [" + configId + "] for ["
							+ configType + "]", Project.MSG_VERBOSE);
					Directory.createSchema(configType, properties);
				}else{
					this.log("cleaning schema [" + configId + "] for ["
							+ configType + "]", Project.MSG_VERBOSE);
					
					if (System.getProperty(SchemaTask.RECREATE_ALL_SCHEMAS, "false").equalsIgnoreCase("true")){
						Directory.dropSchema(configType, properties);
						Directory.createSchema(configType, properties);
					}else{
						// A failed clean falls back to drop and create, so the action still ends
						// with a new schema unless drop or create throws.
						try{
							Directory.cleanSchema(configType, properties);
						}catch(CouldNotCleanSchemaException e){
							Directory.dropSchema(configType, properties);
							Directory.createSchema(configType, properties);
						}
					}
				}
			}else if(getAction().equalsIgnoreCase("initialize")){
				this.log("initializing schema [" + configId + "] for ["
						+ configType + "]", Project.MSG_VERBOSE);
				Factory.getFactoryFor(configType).initializeSchema(properties);
			}else{
				// No other action, repair included, has an implementation.
				throw new BuildException("action [" + getAction() + "] is not supported");
			}
		} catch (Throwable ex) {
			// With haltonerror, BuildException and unchecked exceptions propagate unchanged, while
			// checked exceptions and Errors are wrapped in a BuildException; without it, only the
			// stack trace is logged.
			if (this.getHaltOnError()) {
				if (ex instanceof BuildException)
					throw (BuildException) ex;
				else if (ex instanceof RuntimeException)
					throw (RuntimeException) ex;
				else
					throw new BuildException(ex);
			} else {
				this.log(DefaultException.getStackTrace(ex));
			}
		}
	}

	/**
	 * Has the factory build the creation statements for the configuration id, then writes them to
	 * sqlStatementsOutputFile in the platform default charset, replacing any earlier contents.
	 * directorFriendlyName receives the configuration type.
	 */
	private void showSqlCreateStatements(String configId,
			fuego.util.Properties properties, String directorFriendlyName)
			throws ProtocolNotSupportedException,
			CouldNotCreateSchemaException, IOException {
		Factory f = Factory.getFactoryFor(directorFriendlyName);

		f.buildCreationSentences(configId, properties);

		String sentences = f.getCreateSentences(configId);

		File file = this.getSqlStatementsOutputFile();
		if (!file.exists()) {
			file.createNewFile();
		}

		FileOutputStream stream = new FileOutputStream(file);
		try {
			stream.write(sentences.getBytes());
		} finally {
			stream.close();
		}

	}

	/**
	 * Has the factory render the properties as directory properties text and writes it to the
	 * runtimeProperties file, overwriting it.
	 */
	private void storeRuntimeProperties(String configType,
			fuego.util.Properties properties) throws ProtocolNotSupportedException,
			IOException {
		this.log("storing runtime properties...", Project.MSG_VERBOSE);
		
		Factory factory = Factory.getFactoryFor(configType);
		String propContent = factory.buildDirectoryPropertiesFrom(properties);
		
		FileWriter writer = new FileWriter(this.getRuntimeProperties());
		try {
			writer.write(propContent);
			writer.flush();
		} finally {
			writer.close();
		}
	}

	/**
	 * Values Ant accepts for the action attribute; any other value is rejected when the attribute
	 * is set.
	 */
	public static class Action extends EnumeratedAttribute {
		public String[] getValues() {
			return new String[] { "create", "drop", "repair", "recreate" , "clean", "initialize"};
		}
	}

	public void setAction(Action value) {
		this.action = value.getValue();
	}

	public String getAction() {
		return this.action;
	}

	/**
	 * Ant calls this once the nested admin element is configured; a second admin element replaces
	 * the first.
	 */
	public void addConfiguredAdmin(Admin admin) {
		this.adminInfo = admin;
	}

	public Admin getAdminInfo() {
		return this.adminInfo;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public File getFile() {
		return this.file;
	}

	public void setHaltOnError(boolean haltonerror) {
		this.haltonerror = haltonerror;
	}

	public boolean getHaltOnError() {
		return this.haltonerror;
	}

	public void setRuntimeProperties(File runtimeProperties) {
		this.runtimeProperties = runtimeProperties;
	}

	public File getRuntimeProperties() {
		return this.runtimeProperties;
	}

	public void setShowSqlStatements(boolean showSqlStatements) {
		this.showSqlStatements = showSqlStatements;
	}

	public boolean getShowSqlStatements() {
		return this.showSqlStatements;
	}

	public void setSqlStatementsOutputFile(File sqlDumpFile) {
		this.sqlStatementsOutputFile = sqlDumpFile;
	}

	public File getSqlStatementsOutputFile() {
		return this.sqlStatementsOutputFile;
	}

	/**
	 * Holder for the nested admin element: the DBA user and password used for schema changes and
	 * the organization name that create requires.
	 */
	public static class Admin {

		private String orgName;

		private String password;

		private String user;

		public void setOrgName(String orgName) {
			this.orgName = orgName;
		}

		public String getOrgName() {
			return this.orgName;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public String getPassword() {
			return this.password;
		}

		public void setUser(String user) {
			this.user = user;
		}

		public String getUser() {
			return this.user;
		}
	}
}
