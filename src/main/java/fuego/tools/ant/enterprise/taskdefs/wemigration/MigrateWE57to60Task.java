/*
 * Moves attachment data or process-to-project mappings out of a ProcessDB into an engine database
 * as an Ant task, in two phases. executeImpl turns the action attribute into a Migrator and
 * installs a connector service built from the nested Oracle or SQL Server element as the
 * transaction connector service. The migrator then reads rows into its own lists, the service is
 * stopped, and an admin directory session plus a directory-based connector service take its place
 * for performMigration. The migrator instance carries the retrieved lists between phases, so
 * retrieveMigratableData must run before performMigration. Both connector services live in fields,
 * are created lazily and are nulled when stopped.
 */
package fuego.tools.ant.enterprise.taskdefs.wemigration;

import fuego.configuration.ConfigType;
import fuego.configuration.Configuration;
import fuego.configuration.ConfigurationSet;
import fuego.configuration.impl.DatabaseConfiguration;
import fuego.connector.ConnectorException;
import fuego.connector.ConnectorService;
import fuego.connector.ConnectorTransaction;
import fuego.connector.JDBCHelper;
import fuego.database.datadirect.oracle.DataDirectOracleConfigType;
import fuego.database.datadirect.oracle.DataDirectOracleConfiguration;
import fuego.database.datadirect.sqlserver.DataDirectSQLServerConfigType;
import fuego.database.datadirect.sqlserver.DataDirectSQLServerConfiguration;
import fuego.directory.DirDeployedProcess;
import fuego.directory.DirectorySession;
import fuego.lang.DefaultEnvironment;
import fuego.papi.attachment.AttachmentStorageType;
import fuego.papi.attachment.config.AttachmentConfigManager;
import fuego.papi.impl.AttachmentInfo;
import fuego.prefs.engine.EnginePreferences;
import fuego.server.persistence.InstancePropertyRecord;
import fuego.server.persistence.Persistence;
import fuego.tools.ant.BaseFuegoDirectoryTask;
import fuego.tools.ant.enterprise.taskdefs.wemigration.model.AttachmentInfoAdapter;
import fuego.tools.ant.enterprise.taskdefs.wemigration.model.InstanceFolderProperty;
import fuego.tools.ant.enterprise.taskdefs.wemigration.model.ProcessMappingAdapter;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.EnumeratedAttribute;

/**
 * Given the Attachment configurations in an existing ProcessDB,
 * this task allows to migrate this configuration to the Engine DB of ALBPM 6.0.
 * <p>
 * Attachment 5.7 Configs. migrated include Project Mappings and attachments.<br>
 * Attachments: Note that the task also takes care of migrating Instance Properties
 * in the process.<br>
 * IMPORTANT: this task assumes that the target DB has been created and migrated
 * to ALBPM 6.0 prior to migrating data.
 * <p> See {@link Migrator.ProcessMappingMigrator} and {@link Migrator.AttachmentMigrator}.
 */
public class MigrateWE57to60Task extends BaseFuegoDirectoryTask
{
    /**
     * Name for the Connector Configuration used to retrieve data from ProcessDB.
     */
    private static final String PROCESS_DB_CONFIGURATION_NAME = "ProcessDBConfiguration";

    /**
     * Target engine: used to load its base preferences and matched case-insensitively against each
     * deployed process's engine to decide which data is migrated.
     */
    private String engineId;
    /**
     * Selects which Migrator subclass createMigrator returns.
     */
    private Action action;
    /**
     * Shared by both add methods, so only the last Oracle or SQL Server element Ant hands over is
     * used.
     */
    private SQLConfigurationElement sqlConfiguration;

    /**
     * Non-null only between getOrCreateProcessDBConnectorService and
     * disposeProcessDBConnectorService.
     */
    private ConnectorService processDBConnectorService;
    /**
     * Non-null only between getOrCreateDirectoryConnectorService and
     * disposeDirectoryConnectorService.
     */
    private ConnectorService directoryConnectorService;

    /**
     * Runs the read phase against the ProcessDB and then the write phase against the engine DB.
     * The two connector services are never installed at the same time.
     */
    public void executeImpl() throws BuildException
    {
        log("Starting ALBPM WE Migration - 5.7 to 6.0 -");
        log("IMPORTANT: Migration task migrates Attachment data from ALBPM WE 5.7 ProcessDB to ALBPM WE 6.0 Engine DB.", Project.MSG_INFO);
        log("IMPORTANT: ALBPM Engine DB must have been migrated to 6.0 before executing this task!", Project.MSG_INFO);

        log("Directory file has been specified: " + getDirectoryFile());
        log("Migrating to Engine '" + getEngineId() + "' ");
        log("Action = '" + getAction() + "'");
        
        DirectorySession directory = null;
        try
        {
            // An action value outside the two known ones throws a BuildException here, before any
            // connection is opened; the catch below wraps it again.
            Migrator migrator = Migrator.createMigrator(getAction());
            
            //
            // Retrieve Data from WE 5.7 ProcessDB.
            // 1. Setup Connector Service from the ProcessDB configuration element.
            // 2. TX: Retrieve ProcessDB
            // 3. Dispose. 
            //
            ConnectorTransaction.setConnectorService(getOrCreateProcessDBConnectorService());
            // The queries run by the migrator fetch their connection by
            // PROCESS_DB_CONFIGURATION_NAME, the name buildConfiguration gives the single
            // configuration in the service installed just above.
            migrator.retrieveMigratableData(this);
            // The ProcessDB service is stopped before the directory one is installed, so the write
            // phase cannot reach the ProcessDB connection.
            disposeProcessDBConnectorService();
            ConnectorTransaction.setConnectorService(null);
            
            //
            // Migrate retrieved data to 6.0 Engine.
            // 1. Open an admin Directory session.
            // 2. Create Connector Service from the Directory.
            // 3. TX: Migrate data.
            // 4. Dispose.
            //
            
            directory = createDirectoryAdminSession();      
            // The write phase resolves its connection by the engine configuration name, which must
            // be known to this directory-based service.
            ConnectorTransaction.setConnectorService(getOrCreateDirectoryConnectorService(directory));
            
            // The configuration name passed on is the value of the engine's creation
            // configuration. The migrator uses it both to fetch the JDBC connection and to look up
            // the database manager.
            migrator.performMigration(
                    this,
                    directory,
                    EnginePreferences.loadBasePreferences(engineId, directory)
                        .getCreationConfiguration().getValue(),
                    engineId);
            
            // On success the session is closed first and the service stopped afterwards; the catch
            // block releases the same resources in the reverse order.
            directory.disconnect();           
            disposeDirectoryConnectorService();
            
            log("Migration Task completed successfully.");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Whatever is still started is released. Checked and unchecked failures alike end the
            // build as a BuildException, after the stack trace has been printed.
            disposeDirectoryConnectorService();
            // Kept in its own try so a failure while stopping the ProcessDB service or
            // disconnecting cannot replace the exception that is rethrown below.
            // disposeDirectoryConnectorService declares no checked exception, so it stays outside.
            try
            {
                disposeProcessDBConnectorService();
                if (directory != null)
                    directory.disconnect();
            }
            catch (Exception ignored) { }
            // The original exception becomes the cause, so Ant reports the real failure.
            throw new BuildException(e);
        }
    }
    
    /**
     * Add an MSSQLServerConfiguration
     * @param config
     */
    public void addMSSQLServerConfiguration(SQLConfigurationElement.MSSQLServerConfigurationElement config)
    {
        // Writes the same field as addOracleConfiguration, so the two elements replace each other
        // rather than combine.
        this.sqlConfiguration = config;
    }
    
    /**
     * Add an OracleConfiguration
     * @param config
     */
    public void addOracleConfiguration(SQLConfigurationElement.OracleConfigurationElement config)
    {
        // Writes the same field as addMSSQLServerConfiguration.
        this.sqlConfiguration = config;
    }

    public SQLConfigurationElement getSqlConfiguration()
    {
        return this.sqlConfiguration;
    }

    public String getEngineId()
    {
        return this.engineId;
    }

    public void setEngineId(String engineId)
    {
        this.engineId = engineId;
    }

    /**
     * @see #setAction(Action)
     */
    public Action getAction()
    {
        return this.action;
    }
    /**
     * Specify whether, migrate Mappings or Attachments.
     * @param action
     */
    public void setAction(Action action)
    {
        this.action = action;
    }
    
    /**
     * Static so the nested configuration elements can use it too. Only null is rejected; an empty
     * string passes.
     */
    protected static void checkNotNullAttribute(Object o, String attName)
    {
        if (o == null)
            throw new BuildException("Attribute '" + attName + "' is mandatory!");
    }
    
    /**
     * Same check as checkNotNullAttribute, with a message that speaks of an element.
     */
    protected static void checkNotNullElement(Object o, String eltName)
    {
        if (o == null)
            throw new BuildException("Element '" + eltName + "' is mandatory!");
    }

    /**
     * Checks run in a fixed order (base parameters, engineId, database element and its own fields,
     * action), and the first missing value throws.
     */
    @Override
    protected void checkParameters() throws BuildException
    {
        super.checkParameters();
        checkNotNullAttribute(engineId, "engineId");
        
        if (sqlConfiguration == null)
            throw new BuildException("Either element 'SQLServerConfiguration' or 'OracleConfiguration' must be provided.");
        
        // Dispatches to the subclass check, which adds sid for Oracle or database for SQL Server
        // on top of host, port, user and password.
        sqlConfiguration.checkParameters();
        
        checkNotNullAttribute(action, "action");
    }
    
    /**
     * Lazily builds a ConfigurationSet holding exactly one configuration, built from the nested
     * element, and starts the service before returning it. Later calls return the same started
     * instance until disposed.
     */
    private ConnectorService getOrCreateProcessDBConnectorService() throws ConnectorException
    {
        if (processDBConnectorService == null) {
            processDBConnectorService = ConnectorService.create(ConfigurationSet.create(
                    Arrays.asList(
                            getSqlConfiguration().buildConfiguration())));
            processDBConnectorService.start();               
        }
        return processDBConnectorService;       
    }

    /**
     * Safe to call twice: the field is nulled after stop, so the catch path in executeImpl can
     * call it again after a successful dispose.
     */
    private void disposeProcessDBConnectorService() throws ConnectorException
    {
        if (processDBConnectorService != null)
        {
            processDBConnectorService.stop();
            processDBConnectorService = null;
        }
    }
    
    /**
     * Lazily creates and starts a service whose configurations come from the given directory
     * session. A later call with a different session still returns the first service until it is
     * disposed.
     */
    private ConnectorService getOrCreateDirectoryConnectorService(DirectorySession directory) throws ConnectorException
    {
        if (directoryConnectorService == null)
        {
            directoryConnectorService = ConnectorService.createFromDirectory(directory, new DefaultEnvironment());
            directoryConnectorService.start();
        }
        return directoryConnectorService;        
    }

    /**
     * Same null-guarded stop-and-clear pattern as disposeProcessDBConnectorService, but declares
     * no checked exception.
     */
    private void disposeDirectoryConnectorService()
    {
        if (directoryConnectorService != null)
        {
            directoryConnectorService.stop();
            directoryConnectorService = null;
        }        
    }

    
    /**
     * List of possible Actions. One of:
     * <ul>
     * <li> {@code migrate_attachments} uses {@link Migrator.AttachmentMigrator}</li>
     * <li> {@code migrate_mappings} uses {@link Migrator.ProcessMappingMigrator}</li>
     * </ul>
     */
    public static class Action extends EnumeratedAttribute
    {
        /**
         * Ant's EnumeratedAttribute rejects any attribute value not returned by getValues, so only
         * these two strings can reach createMigrator.
         */
        private final static String MIGRATE_ATTACHMENTS = "migrate_attachments"; 
        private final static String MIGRATE_MAPPINGS = "migrate_mappings";

        /**
         * The order of this array is what getIndex reports; createMigrator compares the string
         * values instead.
         */
        public String[] getValues()
        {
            return new String[] {MIGRATE_ATTACHMENTS, MIGRATE_MAPPINGS};
        }
    }
    
    /**
     * Exposes properties for an SQL Configuration Element.
     */
    public static abstract class SQLConfigurationElement
    {
        /**
         * Connection fields shared by both database flavours; checkParameters requires all four to
         * be set.
         */
        protected String host;
        /**
         * Boxed so that an unset port stays null and checkNotNullAttribute can catch it. getPort
         * unboxes, so port must be set before buildDatabaseConfiguration runs.
         */
        private Integer port;
        private String user;
        private String password;

        /**
         * @return the configuration type of the current SQL configuration element.
         */
        public abstract ConfigType getConfigType();
        
        /**
         * Build a database configuration from the current element field values.
         * @return
         */
        public abstract DatabaseConfiguration buildDatabaseConfiguration();
        
        public String getHost()
        {
            return host;
        }
        public void setHost(String host)
        {
            this.host = host;
        }
        /**
         * Unboxing a null port here throws NullPointerException. checkParameters is what rejects a
         * missing port first.
         */
        public int getPort()
        {
            return port;
        }
        public void setPort(int port)
        {
            this.port = port;
        }
        public String getUser()
        {
            return user;
        }
        public void setUser(String user)
        {
            this.user = user;
        }
        public String getPassword()
        {
            return password;
        }
        public void setPassword(String password)
        {
            this.password = password;
        }
        
        /**
         * Build a configuration instance from the current element field values.
         * @return
         */
        public Configuration buildConfiguration()
        {
            // Pairs the subclass's config type with the properties of its typed configuration
            // under the fixed PROCESS_DB_CONFIGURATION_NAME. That name is what the read-phase
            // queries ask JDBCHelper for.
            return new Configuration(PROCESS_DB_CONFIGURATION_NAME, getConfigType(), buildDatabaseConfiguration().asProperties());
        }
        
        /**
         * Checks the mandatory parameters of this Configuration element in particular.
         * Subclasses should override this method and manually call it.
         * @throws BuildException if a parameter is missing
         */
        public void checkParameters() throws BuildException
        {
            checkNotNullAttribute(host, "host");
            // port is the boxed Integer field, so an unset port is seen here as null.
            checkNotNullAttribute(port, "port");
            checkNotNullAttribute(user, "user");
            checkNotNullAttribute(password, "password");            
        }

        /**
         * Oracle flavour: sid is required and schema is optional.
         */
        public static class OracleConfigurationElement extends SQLConfigurationElement
        {
            private String sid;
            private String schema;
            
            public String getSid()
            {
                return sid;
            }
            public void setSid(String sid)
            {
                this.sid = sid;
            }
            public String getSchema()
            {
                return schema;
            }        
            public void setSchema(String schema)
            {
                this.schema = schema;
            }


            @Override
            public ConfigType getConfigType()
            {
                return DataDirectOracleConfigType.get();
            }

            @Override
            public DatabaseConfiguration buildDatabaseConfiguration()
            {
                // Starts from an empty Properties that the setters below fill in;
                // buildConfiguration later reads them back through asProperties.
                DataDirectOracleConfiguration configuration = new DataDirectOracleConfiguration(new Properties());
                configuration.setHost(getHost());
                configuration.setPort(getPort());
                configuration.setUser(getUser());
                configuration.setPassword(getPassword());
                configuration.setSid(getSid());
                // A missing schema leaves the schema setting untouched instead of setting it to
                // null.
                if (getSchema() != null) configuration.setSchema(getSchema()); 
                return configuration;
            }
            
            @Override
            public void checkParameters() throws BuildException
            {
                super.checkParameters();
                checkNotNullAttribute(sid, "sid");      
            }
            
        }
        
        /**
         * SQL Server flavour: database is the one extra required attribute.
         */
        public static class MSSQLServerConfigurationElement extends SQLConfigurationElement
        {
            private String database;
            
            public String getDatabase()
            {
                return database;
            }
            public void setDatabase(String database)
            {
                this.database = database;
            }
            
            
            @Override
            public ConfigType getConfigType()
            {
               return DataDirectSQLServerConfigType.get();
            }
            
            @Override
            public DatabaseConfiguration buildDatabaseConfiguration()
            {
                DataDirectSQLServerConfiguration configuration = new DataDirectSQLServerConfiguration(new Properties());
                configuration.setHost(getHost());
                configuration.setPort(getPort());
                configuration.setUser(getUser());
                configuration.setPassword(getPassword());
                // No null guard here, unlike the Oracle schema, because checkParameters already
                // requires database.
                configuration.setDatabase(getDatabase());
                return configuration;
            }
            @Override
            public void checkParameters() throws BuildException
            {
                super.checkParameters();
                checkNotNullAttribute(database, "database");      
            }
        }
    }
    
    /**
     * Migrates data retrieved from ProcessDB to the Engine DB.
     * <ul>
     * <li>ProcessDB Instance properties and Attachments: re-attached
     * to already existing Process/WO/Thread Instances.</li>
     * <li>ProcessDB Process-to-Project Mappings.</li>
     * </ul>
     * <p>
     * See also {@link SqlUtils}.
     */
    public static abstract class Migrator 
    {
        /**
         * Construct a migrator from an Action.
         * @param action
         * @return a migrator
         */
        public static Migrator createMigrator(Action action) 
        {
            // Matching is on the raw attribute string, e.g. "migrate_mappings" skips the first
            // test and returns a ProcessMappingMigrator.
            if (action.getValue().equals(Action.MIGRATE_ATTACHMENTS)) return new AttachmentMigrator();
            if (action.getValue().equals(Action.MIGRATE_MAPPINGS)) return new ProcessMappingMigrator();
            throw new BuildException("Incorrect Action attribute specified!");
        }
        
        /**
         * First step: retrieve data that must be migrated.
         * @throws Exception
         */
        public abstract void retrieveMigratableData(Task task) throws Exception;

        /**
         * Perform migration of retrieved data.
         * @param task
         * @param directory an admin directory session (for retrieving deployed processes).
         * @param engineConfigurationName
         * @param engineId
         * @throws Exception
         */
        public abstract void performMigration(Task task, DirectorySession directory, String engineConfigurationName, String engineId) throws Exception;
        
        /**
         * Holds what the read phase found in two lists and, in the write phase, attaches it to
         * process instances of the chosen engine.
         */
        public static class AttachmentMigrator extends Migrator
        {
            /**
             * ProcessDB Instance properties. Simply re-attachs the properties
             * to already existing Process/WO/Thread Instances.
             * This list is retrieved from ProcessDB.
             */
            List<InstanceFolderProperty> instanceProperties;
            /**
             * ProcessDB Attachments, from the Collab and KB DBs.
             * Simply re-attachs the attachments
             * to already existing Process/WO/Thread Instances.
             * This list is retrieved from ProcessDB.
             */
            List<AttachmentInfoAdapter> attachments;

            /**
             * Runs three separate queries, each in its own transaction committed by
             * SqlUtils.executeQuery. Each builder supplies its own SQL; the storage type given to
             * the attachment builders tells Collab rows from KB rows.
             */
            @Override
            public void retrieveMigratableData(Task task) throws Exception
            {

                // 1. Retrieve ProcessDB instance properties.
                InstanceFolderProperty.InstanceFolderPropertyBuilder builder = new InstanceFolderProperty.InstanceFolderPropertyBuilder();
                SqlUtils.executeQuery(task, PROCESS_DB_CONFIGURATION_NAME, builder);
                // The builder keeps the list produced by its last buildObject call, which
                // executeQuery has just made.
                instanceProperties = builder.getLastBuiltObject();
                task.log("Retrieved " + instanceProperties.size() + " instance folder mappings from ProcessDB.", Project.MSG_VERBOSE);
                task.log("Retrieved instanceProperties = " + instanceProperties, Project.MSG_VERBOSE);
                
                // 2. Retrieve Collab attachments.
                AttachmentInfoAdapter.AttachmentInfoBuilder collabBuilder = new AttachmentInfoAdapter.AttachmentInfoBuilder(AttachmentStorageType.COLLAB_DB);
                SqlUtils.executeQuery(task, PROCESS_DB_CONFIGURATION_NAME, collabBuilder);
                List<AttachmentInfoAdapter> collabAttachments = collabBuilder.getLastBuiltObject();
                task.log("Retrieved " + collabAttachments.size() + " Collab attachments from ProcessDB.", Project.MSG_VERBOSE);
                task.log("Retrieved Collab Attachments= " + collabAttachments, Project.MSG_VERBOSE);

                
                // 3. Retrieve KB attachments.
                AttachmentInfoAdapter.AttachmentInfoBuilder kbBuilder = new AttachmentInfoAdapter.AttachmentInfoBuilder(AttachmentStorageType.KB_DB);
                SqlUtils.executeQuery(task, PROCESS_DB_CONFIGURATION_NAME, kbBuilder);
                List<AttachmentInfoAdapter> kbAttachments = kbBuilder.getLastBuiltObject();
                task.log("Retrieved " + kbAttachments.size() + " KB attachments from ProcessDB.", Project.MSG_VERBOSE);
                task.log("Retrieved KB Attachments= " + kbAttachments, Project.MSG_VERBOSE);

                // 4. Aggregate KB & Collab.
                attachments = new ArrayList<AttachmentInfoAdapter>(collabAttachments);
                // Collab attachments come first in the combined list and KB attachments after
                // them, and that is the order in which they are later stored.
                attachments.addAll(kbAttachments);
                
                return;
            }

            /**
             * Filters and writes everything inside one transaction on the engine DB. Any exception
             * escaping executeTask, including the duplicate-attachment BuildException, makes
             * executePersistenceTask roll back every property and attachment written in this call.
             */
            @Override
            public void performMigration(final Task task, final DirectorySession directory, final String engineConfigurationName,
                    final String engineId) throws Exception
            {
                SqlUtils.executePersistenceTask(
                        task, engineConfigurationName, new SqlUtils.PersistenceTask<Object>() {

                            @Override
                            public Object executeTask(Connection conn) throws Exception
                            {
                                List<AttachmentInfo> migratableAttachments = new ArrayList<AttachmentInfo>();
                                List<InstancePropertyRecord> migratableInstanceProperties = new ArrayList<InstancePropertyRecord>();
                                
                                // Processes that have been ignored
                                // (because not deployed in the specific Engine).
                                Set<String> processed = new HashSet<String>();
                                
                                // Filter out the attachments & properties that 
                                // correspond to another Engine.
                                //
                                for (AttachmentInfoAdapter attInfoAdapter : attachments)
                                {
                                    // Only rejected process ids are remembered. Accepted processes
                                    // are fetched again for every item, so three attachments of an
                                    // undeployed process cost one fetch and one warning, while
                                    // three of a deployed one cost three fetches.
                                    String processId = attInfoAdapter.getProcessId();
                                    
                                    // Process has already been ignored.
                                    if (processed.contains(processId)) continue;
                                    
                                    // Looks the process up in the directory by its ProcessDB id; a
                                    // null result means it is not deployed at all.
                                    final DirDeployedProcess deployedProcess = 
                                        DirDeployedProcess.fetch(directory, processId);
                                    // No Associated Deployed process exists,
                                    // discard attachment...
                                    // OR the process is associated to another Engine?
                                    if (deployedProcess == null || !deployedProcess.getEngine().equalsIgnoreCase(engineId))
                                    {
                                        task.log("Process '" + processId + "' was not found as a deployed process in the specified Engine - " +
                                                "Associated data will not be migrated.", Project.MSG_WARN);
                                        // The same set is used by the instance-property loop
                                        // below, so a process rejected here is neither fetched nor
                                        // warned about again there.
                                        processed.add(processId);
                                        continue;
                                    }
                                    
                                    // Note that we set the IN of the process.
                                    attInfoAdapter.setProcessIn(deployedProcess.getIn());
                                    // Must follow setProcessIn: the AttachmentInfo is taken after
                                    // the engine-side process IN has been set on the adapter.
                                    migratableAttachments.add(attInfoAdapter.getAttachmentInfo());
                                }
                                // Same filter as the attachment loop, applied to instance
                                // properties and sharing the rejected-process set.
                                for (InstanceFolderProperty instanceProperty : instanceProperties)
                                {
                                    String processId = instanceProperty.getProcessId();

                                    // Process has already been ignored.
                                    if (processed.contains(processId)) continue;

                                    final DirDeployedProcess deployedProcess = 
                                        DirDeployedProcess.fetch(directory, processId);
                                    // No Associated Deployed process exists,
                                    // discard attachment...
                                    // OR the process is associated to another Engine?
                                    if (deployedProcess == null || !deployedProcess.getEngine().equalsIgnoreCase(engineId))
                                    {
                                        task.log("Process '" + processId + "' was not found as a deployed process in the specified Engine - " +
                                                "Associated data will not be migrated.", Project.MSG_WARN);
                                        processed.add(processId);
                                        continue;
                                    }
                                    
                                    // Note that we set the IN of the process here.
                                    instanceProperty.setProcessIn(deployedProcess.getIn());                                    
                                    // The record is created after setProcessIn, so it carries the
                                    // IN of the deployed process.
                                    migratableInstanceProperties.add(instanceProperty.createInstancePropertyRecord());                                    
                                }
                                
                                // Perform actual Migration.
                                task.log("Migrating " + migratableInstanceProperties.size() + " instance properties.");
                                task.log("Migrating " + migratableAttachments.size() + " attachments.");
                                // Instance properties are all stored before any attachment, on the
                                // same connection and transaction.
                                for (InstancePropertyRecord instanceProperty : migratableInstanceProperties)
                                {
                                    Persistence.storeInstanceProperty(conn, instanceProperty);
                                }
                                for (AttachmentInfo attachment : migratableAttachments)
                                {
                                    try
                                    {
                                        // getNextAttachmentIn locks the PPROCINSTANCE row for
                                        // thread 0, returns its NATTACHMENTS value and writes back
                                        // that value plus one. For a counter of 4 the attachment
                                        // gets IN 4 and the row is left at 5; a duplicate found
                                        // just after is undone with the rollback.
                                        attachment.in = SqlUtils.getNextAttachmentIn(
                                                task,
                                                JDBCHelper.getDatabaseManager(engineConfigurationName),
                                                conn,
                                                attachment.processIn,
                                                attachment.instanceIn,
                                                0 /* Thread In */);
                                        // Attachment has already been migrated!
                                        if (SqlUtils.existsMatchingAttachment(
                                                task, conn, attachment.processIn, attachment.instanceIn, attachment.externalId))
                                        {
                                            // Not caught by the catch below, so it ends
                                            // executeTask and the whole transaction is rolled
                                            // back. A rerun after a successful migration therefore
                                            // adds nothing, not even the instance properties.
                                            throw new BuildException(
                                                    "Attachments have already been migrated! " +
                                                    "Attachment with ExternalId = '" + attachment.externalId + "' " +
                                                    "has been found in Engine DB, Engine Id = '" + engineId + "'.");
                                        }
                                        // Create attachment with empty content.
                                        Persistence.createAttachment(conn, attachment, new ByteArrayInputStream(new byte[0]));
                                    }
                                    catch (SqlUtils.InstanceNotFoundException e)
                                    {
                                        // Thrown by getNextAttachmentIn before any update, when no
                                        // PPROCINSTANCE row matches. Only this attachment is
                                        // skipped, and only at verbose level.
                                        task.log("Instance '" + e.getInstanceStringId() + "' was not found in DB. " +
                                                "It must have been disposed." +
                                                    "Attachment will not be migrated.\n" +
                                                    "Attachment: '" + attachment + "'",
                                                Project.MSG_VERBOSE);
                                    }
                                }
                                // The caller ignores the result, so null is enough.
                                return null;
                            }
                        }
                );              
            }
        }

        /**
         * Copies process-to-project mappings read from the ProcessDB into the attachment
         * configuration kept through the directory session.
         */
        public static class ProcessMappingMigrator extends Migrator
        {
            /**
             * Process Mappings, stored in the Engine DB
             * through the Attachment configuration.
             * This list is retrieved from ProcessDB.
             */
            List<ProcessMappingAdapter> processMappings;
            
            @Override
            public void retrieveMigratableData(Task task) throws Exception
            {

                // 1. Retrieve ProcessDB process mappings.
                ProcessMappingAdapter.MappingInfoBuilder builder = new ProcessMappingAdapter.MappingInfoBuilder();
                SqlUtils.executeQuery(task, PROCESS_DB_CONFIGURATION_NAME, builder);
                // Filled from the builder's last result; performMigration reads this list, so it
                // must not be called before retrieveMigratableData.
                processMappings = builder.getLastBuiltObject();
                task.log("Retrieved " + processMappings.size() + " Process to Project mappings from ProcessDB.", Project.MSG_VERBOSE);
                task.log("Retrieved ProcessMappings = " + processMappings, Project.MSG_VERBOSE);
                
                return;
            }

            @Override
            public void performMigration(final Task task, final DirectorySession directory, String engineConfigurationName,
                    final String engineId) throws Exception
            {
                // Runs inside a persistence transaction on the engine configuration, so an
                // exception thrown while storing triggers its rollback.
                SqlUtils.executePersistenceTask(
                        task, engineConfigurationName, new SqlUtils.PersistenceTask<Object>() {

                            @Override
                            public Object executeTask(Connection conn) throws Exception
                            {
                                // Perform actual Migration.
                                task.log("Migrating " + processMappings.size() + " Process-to-Project Mappings. "
                                        + "Duplicate Process-to-Project Mappings will be overwritten.", Project.MSG_WARN);
                                // One manager instance is reused for every mapping.
                                AttachmentConfigManager attConfManager = AttachmentConfigManager.getInstance();
                                for (ProcessMappingAdapter mapping : processMappings)
                                {
                                    // Keyed by process name and stored in list order, so when two
                                    // mappings share a name the later one is stored last.
                                    attConfManager.storeProcessMapping(directory, mapping.getProcessName(), mapping.getMappingInfo());
                                }
                                // The result is discarded by executePersistenceTask's caller.
                                return null;
                            }
                        }
                );      
            }
        }

    }    

}
