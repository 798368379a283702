/*
 * Runs the administrative actions of an Ant engine task against engines registered in a directory,
 * picking the work from the task's action string. The actions create, import, export or delete
 * engine preferences, create, drop or clean the engine's databases (or write their SQL to a file
 * instead), and start, stop or query the engine. Apart from createEngine and deleteEngine, which
 * work only through the directory session, each action calls initEngine first and tearDownEngine
 * after its last step. initEngine opens an admin session, looks up the engine and caches the
 * session, engine, editable copy and directory configuration file in fields for the later steps.
 * execute catches any failure and either rethrows it or logs it, depending on the task's
 * halt-on-error setting.
 */
package fuego.tools.ant.enterprise.impl;

import fuego.connector.ConnectorException;
import fuego.directory.AuthenticationException;
import fuego.directory.DirEngine;
import fuego.directory.DirEngineConfiguration;
import fuego.directory.DirectoryConfigurationManager;
import fuego.directory.DirectoryConfigurationResource;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.lang.DefaultException;
import fuego.mami.AdminSession;
import fuego.mami.EditableEngine;
import fuego.mami.Engine;
import fuego.mami.exception.CannotCleanDatabaseException;
import fuego.mami.exception.CannotCreateDatabaseException;
import fuego.mami.exception.CannotDropDatabaseException;
import fuego.mami.exception.MAMIException;
import fuego.mami.exception.PasswordRequiredException;
import fuego.papi.impl.EngineStatus;
import fuego.prefs.engine.EnginePreferences;
import fuego.prefs.engine.base.BaseEngineLocationPreferences;
import fuego.prefs.engine.base.BaseEnginePreferences;
import fuego.prefs.engine.j2ee.J2EEEnginePreferences;
import fuego.prefs.engine.standalone.StandaloneEnginePreferences;
import fuego.tools.ant.enterprise.taskdefs.EngineTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.prefs.BackingStoreException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * This class contains the real implementation for the enterprise engine ant task
 */
public class EngineTaskImpl
{

    /**
     * Assigned only by createEngine, which builds or imports the preferences that it then stores
     * in the directory.
     */
    BaseEnginePreferences engineProperties = null;

    /**
     * Supplies every input: action, engine id, admin credentials, files, connectors and argument
     * strings.
     */
    private EngineTask task;
    /**
     * This field and the four below hold what the last initEngine call found and stay in use until
     * tearDownEngine; methods that read them must run after initEngine.
     */
    private AdminSession mamiSession;
    private Engine mamiEngine;
    private EditableEngine editableEngine;
    private BaseEnginePreferences editableProperties;
    /**
     * Stays null when the runtime directory configuration has no resource; startEngine then leaves
     * out the directory file JVM property.
     */
    private String configFileName;

    public EngineTaskImpl( EngineTask engineTask )
    {
        task = engineTask;
    }

    /**
     * Accepts only an EngineTask and fails the build for any other Task. Each call builds a fresh
     * instance, so session fields are never shared between task runs.
     */
    public static void execute( Task task ) throws BuildException
    {
        if( task instanceof EngineTask )
        {
            EngineTaskImpl engineTaskImpl = new EngineTaskImpl( (EngineTask)task );
            engineTaskImpl.execute();
        }
        else
            throw new BuildException( "not my parameter class!!" );
    }

    private DirectorySession getFDISession()
    {
        // The directory session is obtained from DirectorySessionTaskImpl, so it must already be
        // set up there before any action runs.
        return DirectorySessionTaskImpl.getSession();
    }

    private void cleanDatabase()
            throws Exception, ConnectorException
    {

        // When the system property fuego.schemas.recreate is "true" in any case (for example
        // "TRUE"), the database is dropped and recreated outright. When it is unset, the default
        // "false" selects the clean path, which falls back to drop and create if cleaning fails.
        initEngine();

        boolean recreate = System.getProperty( "fuego.schemas.recreate", "false" )
                .equalsIgnoreCase( "true" );

        // Drop & create
        if( recreate )
        {
            mamiEngine.dropDatabase( task.getAdminInfo().getUser(),
                    task.getAdminInfo().getPassword() );
            mamiEngine.createDatabase( task.getAdminInfo().getUser(),
                    task.getAdminInfo().getPassword() );
        }
        // Try to clean
        else
        {
            try
            {
                mamiEngine.cleanDatabase( task.getAdminInfo().getUser(),
                        task.getAdminInfo().getPassword() );
            }
            catch( CannotCleanDatabaseException e )
            {
                //Unable to clean DB
                //Try to drop & create database
                restartConnectorService();
                // The connector service is restarted before the fallback. A failed drop only
                // prints its stack trace, so the create below is still attempted.
                try
                {
                    mamiEngine.dropDatabase(
                            task.getAdminInfo().getUser(),
                            task.getAdminInfo().getPassword() );
                }
                catch( CannotDropDatabaseException ce )
                {
                    ce.printStackTrace();
                }
                mamiEngine.createDatabase( task.getAdminInfo().getUser(),
                        task.getAdminInfo().getPassword() );
            }
        }

        // Reached only when no exception has escaped the steps above.
        tearDownEngine();

    }

    private void createDatabase()
            throws Exception, CannotCreateDatabaseException, ConnectorException
    {

        // With showSqlStatements off, onlyDatabase chooses between createUser and createDatabase,
        // both called with the admin credentials.
        initEngine();

        // In show mode nothing is executed against the database. User SQL followed by table SQL
        // overwrites the output file in the platform default charset; on recreate-database it
        // follows the drop statements.
        if( task.getShowSqlStatements() )
        {
            String userSql = mamiEngine.showUser( task.getAdminInfo().getUser(),
                    task.getAdminInfo().getPassword() );
            String tableSql = mamiEngine.showDataStructure( task.getAdminInfo().getUser(),
                    task.getAdminInfo().getPassword() );
            String fullSql = userSql + tableSql;
            File sqlStatementsOutputFile = task.getSqlStatementsOutputFile();

            if( !sqlStatementsOutputFile.exists() )
            {
                sqlStatementsOutputFile.createNewFile();
            }

            FileOutputStream fileOutputStream = new FileOutputStream( sqlStatementsOutputFile,
                    task.getAction().equals( "recreate-database" ) );
            fileOutputStream.write( fullSql.getBytes() );
            fileOutputStream.close();
        }
        else
        {
            if( task.getOnlyDatabase() )
            {
                mamiEngine.createUser( task.getAdminInfo().getUser(),
                        task.getAdminInfo().getPassword() );
            }
            else
            {
                mamiEngine.createDatabase( task.getAdminInfo().getUser(),
                        task.getAdminInfo().getPassword() );
            }
        }

        tearDownEngine();

    }

    /**
     * Has no show-SQL mode; the data structure is always created directly.
     */
    private void createDataStructure()
            throws MAMIException, DirectoryException, ConnectorException
    {
        initEngine();
        mamiEngine.createDataStructure( task.getAdminInfo().getUser(),
                task.getAdminInfo().getPassword() );
        tearDownEngine();
    }

    private void createArchivingDatabase()
            throws Exception, CannotCreateDatabaseException, ConnectorException
    {

        // Show mode writes the archiving user SQL followed by the archiving structure SQL.
        // Otherwise each creation step runs only when the engine reports support for it, so both
        // may be skipped and nothing changes.
        initEngine();

        if( task.getShowSqlStatements() )
        {
            String userSql = mamiEngine.showArchivingUser( task.getAdminInfo().getUser(),
                    task.getAdminInfo().getPassword() );
            String tableSql = mamiEngine.showArchivingDataStructure( task.getAdminInfo().getUser(),
                    task.getAdminInfo().getPassword() );
            String fullSql = userSql + tableSql;
            File sqlStatementsOutputFile = task.getSqlStatementsOutputFile();

            if( !sqlStatementsOutputFile.exists() )
            {
                sqlStatementsOutputFile.createNewFile();
            }

            // Opened without the append flag, so any earlier content of the output file is
            // replaced.
            FileOutputStream fileOutputStream = new FileOutputStream( sqlStatementsOutputFile );
            fileOutputStream.write( fullSql.getBytes() );
            fileOutputStream.close();
        }
        // default case (SQL statements not shown)
        else
        {
            if( mamiEngine.supportsArchivingDBCreation() )
            {
                mamiEngine.createArchivingDatabase( task.getAdminInfo().getUser(),
                        task.getAdminInfo().getPassword() );
            }

            if( mamiEngine.supportsArchivingDSCreation() )
            {
                mamiEngine.createArchivingDataStructure( task.getAdminInfo().getUser(),
                        task.getAdminInfo().getPassword() );
            }
        }

        tearDownEngine();

    }

    private void deleteEngine()
            throws DirectoryException
    {
        // Needs no admin session. The configuration stored under "default" and the engine entry
        // are each deleted only when fetched, so an unknown engine id deletes nothing and raises
        // no error.
        DirEngineConfiguration fDIEngineConfig = DirEngineConfiguration.fetch( getFDISession(),
                "default",
                task.getEngineid() );

        if( fDIEngineConfig != null )
        {
            fDIEngineConfig.delete();
        }

        DirEngine fDIEngine = DirEngine.fetch( getFDISession(), task.getEngineid() );
        if( fDIEngine != null )
        {
            fDIEngine.delete();
        }
    }

    private void createEngine()
            throws BackingStoreException, IOException
    {

        // The log directory defaults to "log" under the home directory; for example a home of
        // /opt/eng gives /opt/eng/log. Only the non-import path uses it.
        File logDir = task.getLogDir() != null ? task.getLogDir() : new File(task.getHomeDir(), "log");

        if( task.getImportProps() )
        {
            // Import path: preferences are read from the properties file for the task's engine id
            // and type and marked for export. The connector, J2EE queue and location attributes of
            // the task are not applied.
            FileInputStream in = new FileInputStream( task.getPropsFile() );
            try
            {
                engineProperties = EnginePreferences.doImport( task.getEngineid(), in, task.getType());
            }
            finally
            {
                // Closed in finally so the stream is released even when the import throws.
                in.close();
            }
            engineProperties.getRoot().setExport( true );
        }
        else
        {

            // Non-import path: fresh preferences of the task's type are filled from the task
            // attributes.
            engineProperties = EnginePreferences.create( task.getType(), task.getEngineid() );
            engineProperties.getCreationConfiguration().setValue( task.getConnector() );
            // The runtime connector falls back to the creation connector when none is given.
            engineProperties.getRuntimeConfiguration().setValue( task.getRuntimeConnector() != null ? task.getRuntimeConnector() : task.getConnector());

            if( engineProperties.getType().isJ2EE() )
            {
                J2EEEnginePreferences j2eeEngine = (J2EEEnginePreferences)engineProperties;
                // J2EE engines always get the directory connector; each queue and topic setting is
                // written only when the task supplies it, otherwise the created preferences keep
                // their own value.
                j2eeEngine.getDirectoryConfiguration().setValue( task.getDirectoryConnector() );

                if( task.getItemsQueueConnectionFactory() != null)
                {
                    j2eeEngine.getExecution().getItemsQueueConnectionFactory().setValue(task.getItemsQueueConnectionFactory());
                }
                if( task.getItemsQueueName() != null)
                {
                    j2eeEngine.getExecution().getItemsQueueName().setValue(task.getItemsQueueName());
                }
                if( task.getNewsTopicConnectionFactory() != null)
                {
                    j2eeEngine.getExecution().getNewsTopicConnectionFactory().setValue(task.getNewsTopicConnectionFactory());
                }
                if( task.getNewsTopicName() != null)
                {
                    j2eeEngine.getExecution().getNewsTopicName().setValue(task.getNewsTopicName());
                }
            }
            // Only the first location is filled in, so the created preferences must hold at least
            // one location or this index fails.
            BaseEngineLocationPreferences engineLocation = engineProperties.getLocations()[0];
            engineLocation.getHomeDir().setValue( task.getHomeDir().getPath() );
            engineLocation.getLogDir().setValue( logDir.getPath() );

        }
        task.log( "creating engine [" + engineProperties.getServerId().getValue() + ":" + task.getType() + "]" );
        // Both paths end here, storing the preferences into the directory under the engine's
        // server id logged above.
        EnginePreferences.store( engineProperties, getFDISession() );

    }

    private void dropDatabase()
            throws Exception, ConnectorException, PasswordRequiredException, CannotDropDatabaseException
    {

        initEngine();

        if( task.getShowSqlStatements() )
        {
            String dropDataStructureSql = mamiEngine.showDropDataStructure( task.getAdminInfo().getUser(), task.getAdminInfo().getPassword() );

            // A null structure SQL becomes empty so the concatenation does not start with the text
            // "null"; for example null plus "DROP USER x" would otherwise give "nullDROP USER x".
            if( dropDataStructureSql == null )
                dropDataStructureSql = "";

            String dropDatabaseSql = mamiEngine.showDropDatabase( task.getAdminInfo().getUser(), task.getAdminInfo().getPassword() );
            String fullSql = dropDataStructureSql + dropDatabaseSql;
            File sqlStatementsOutputFile = task.getSqlStatementsOutputFile();

            if( !sqlStatementsOutputFile.exists() )
            {
                sqlStatementsOutputFile.createNewFile();
            }

            // Opened without append, so the file is truncated. For recreate-database,
            // createDatabase then appends its SQL after these drop statements.
            FileOutputStream fileOutputStream = new FileOutputStream( sqlStatementsOutputFile );
            fileOutputStream.write( fullSql.getBytes() );
            fileOutputStream.close();
        }
        // default case (SQL statements not shown)
        else
        {
            mamiEngine.dropDatabase( task.getAdminInfo().getUser(), task.getAdminInfo().getPassword() );
        }

        tearDownEngine();

    }

    private void dropArchivingDatabase()
            throws Exception, ConnectorException, PasswordRequiredException, CannotDropDatabaseException
    {

        initEngine();

        if( task.getShowSqlStatements() )
        {
            // Same null-to-empty handling as dropDatabase; the structure drop statements come
            // before the database drop statements.
            String dropDataStructureSql = mamiEngine.showArchivingDropDataStructure( task.getAdminInfo().getUser(), task.getAdminInfo().getPassword() );

            if( dropDataStructureSql == null )
                dropDataStructureSql = "";

            String dropDatabaseSql = mamiEngine.showArchivingDropDatabase( task.getAdminInfo().getUser(), task.getAdminInfo().getPassword() );
            String fullSql = dropDataStructureSql + dropDatabaseSql;
            File sqlStatementsOutputFile = task.getSqlStatementsOutputFile();

            if( !sqlStatementsOutputFile.exists() )
                sqlStatementsOutputFile.createNewFile();

            FileOutputStream fileOutputStream = new FileOutputStream( sqlStatementsOutputFile );
            fileOutputStream.write( fullSql.getBytes() );
            fileOutputStream.close();
        }
        // default case (SQL statements not shown)
        else
        {
            // Mirrors creation in reverse order: the structure is dropped before the database, and
            // each step runs only when the engine reports support for it.
            if( mamiEngine.supportsArchivingDSDropping() )
            {
                mamiEngine.dropArchivingDataStructure( task.getAdminInfo().getUser(),
                        task.getAdminInfo().getPassword() );
            }

            if( mamiEngine.supportsArchivingDBDropping() )
            {
                mamiEngine.dropArchivingDatabase( task.getAdminInfo().getUser(),
                        task.getAdminInfo().getPassword() );
            }
        }

        tearDownEngine();

    }

    private void enableLocation()
            throws ConnectorException, DirectoryException, MAMIException
    {
        // Does nothing beyond starting and ending an engine session, so any effect comes from
        // initEngine and tearDownEngine, including the connector service start.
        initEngine();
        tearDownEngine();
    }

    private void execute()
            throws BuildException
    {
        try
        {
            // The action is compared against every name in turn rather than with else-if, and only
            // one can match. An unknown action matches none and finishes without doing anything or
            // reporting an error.
            if( task.getAction().equals( "create" ) )
            {
                createEngine();
            }

            if( task.getAction().equals( "delete" ) )
            {
                deleteEngine();
            }

            if( task.getAction().equals( "import" ) )
            {
                importEngine();
            }

            if( task.getAction().equals( "export" ) )
            {
                exportEngine();
            }
            if( task.getAction().equals( "create-database" ) )
            {
                createDatabase();
            }

            if( task.getAction().equals( "create-data-structure" ) )
            {
                createDataStructure();
            }
            if( task.getAction().equals( "create-archiving-database" ) )
            {
                createArchivingDatabase();
            }
            if( task.getAction().equals( "recreate-database" ) )
            {
                // The order matters: dropDatabase truncates the SQL output file and createDatabase
                // then appends to it.
                dropDatabase();
                createDatabase();
            }
            if( task.getAction().equals( "drop-database" ) )
            {
                dropDatabase();
            }
            if( task.getAction().equals( "drop-archiving-database" ) )
            {
                dropArchivingDatabase();
            }
            if( task.getAction().equals( "start" ) )
            {
                startEngine();
            }
            if( task.getAction().equals( "stop" ) )
            {
                stopEngine();
            }
            if( task.getAction().equals( "status" ) )
            {
                statusEngine();
            }
            if( task.getAction().equals( "enable-location" ) )
            {
                enableLocation();
            }
            if( task.getAction().equals( "clean-database" ) )
            {
                cleanDatabase();
            }
            if( task.getAction().equals( "modify-properties" ) )
            {
                modifyProperties();
            }

        }
        catch( Throwable e )
        {
            // With halt-on-error set, BuildException and RuntimeException are rethrown as they
            // are, while checked exceptions and Errors are wrapped in a BuildException. Without
            // it, the stack trace is logged and the build goes on.
            if( task.getHaltOnError() )
            {
                if( e instanceof BuildException )
                    throw (BuildException)e;
                else
                if( e instanceof RuntimeException )
                    throw (RuntimeException)e;
                else
                    throw new BuildException( e );
            }
            else
            {
                // Here, we must log the exception stack trace.
                task.log( DefaultException.getStackTrace( e ) );
            }
        }
    }

    private void initEngine()
            throws AuthenticationException, ConnectorException,
                   MAMIException, DirectoryException
    {
        // Starts the admin session on the shared directory session; every field set below depends
        // on it.
        mamiSession = AdminSession.start( getFDISession() );

        mamiEngine = mamiSession.getEngineManager().getEngine( task.getEngineid() );

        // An unknown engine id ends the action here, after the session that was started is
        // disconnected.
        if( mamiEngine == null )
        {
            // The session that was started is disconnected before the BuildException is thrown;
            // the connector service has not been started yet at this point.
            mamiSession.disconnect();
            throw new BuildException( "Engine [" + task.getEngineid() + "] "
                                      + "do not exists in the directory" );

        }

        // Started only once the engine is known. tearDownEngine stops it again.
        mamiSession.initConnectorService();
        editableEngine = mamiEngine.getEditable();
        editableProperties = editableEngine.getProperties();
        DirectoryConfigurationResource res =
                DirectoryConfigurationManager.getRuntime().getDirectoryConfigurationResource();
        if( res != null )
        {
            // Appending "" turns the resource file into its string form, which startEngine passes
            // as the value of fuego.directory.file.
            configFileName = res.toFile() + "";
        }
    }

    private void modifyProperties()
            throws Throwable
    {
        this.initEngine();
        // Each name and value pair from engProps is applied to the cached editable properties in
        // list order. With no engProps, the unchanged properties are still set back and the engine
        // is updated.
        if( task.getEngProps() != null )
        {
            EngineTask.EnginePropertyElement property;
            for( int i = 0; i < task.getEngProps().getProperty().size(); i++ )
            {
                property = (EngineTask.EnginePropertyElement)task.getEngProps().getProperty().get( i );
                editableProperties.setPreferenceValue( property.getName(), property.getValue() );
            }
        }
        editableEngine.setProperties( editableProperties );
        // Sends the edited engine through the engine manager before the session is closed.
        this.updateEngine();
        this.tearDownEngine();
    }

    private void restartConnectorService()
            throws ConnectorException
    {
        // Works on the session opened by initEngine, so it can only run between initEngine and
        // tearDownEngine.
        mamiSession.stopConnectorService();
        mamiSession.initConnectorService();
    }

    private void startEngine()
            throws DirectoryException, ConnectorException,
                   MAMIException
    {
        this.initEngine();
        String args = task.getArguments();
        String vmArgs = "";
        // Task arguments win when they are non-empty or the engine is not standalone. Only a
        // standalone engine with no task arguments falls back to its stored startup arguments. For
        // example, a J2EE engine with no arguments logs 'null' and starts with an empty argument
        // string.
        if( args != null && args.length() > 0 || !(mamiEngine.getProperties() instanceof StandaloneEnginePreferences) )
            task.log( "Overriding Engine arguments with: '" + args + "'", Project.MSG_VERBOSE );
        else
        {
            args = ((StandaloneEnginePreferences)mamiEngine.getProperties()).getStartup().getArguments().getValue();
            task.log( "Using Engine Arguments: '" + args + "'", Project.MSG_VERBOSE );
        }

        // JVM arguments are built as the directory file property followed by the task's own JVM
        // arguments, separated by a space. For example, /x/dir.xml and -Xmx512m give
        // "-Dfuego.directory.file=/x/dir.xml -Xmx512m".
        if( configFileName != null && configFileName.length() > 0 )
        {
            vmArgs = "-Dfuego.directory.file=" + configFileName;
        }
        if( task.getVmarguments() != null && task.getVmarguments().length() > 0 )
        {
            vmArgs = (vmArgs.length() > 0 ? vmArgs + " " : "") + task.getVmarguments();
        }

        // The stored JVM arguments of a standalone engine are used only when the built string is
        // empty. Whenever a directory configuration file is known, they are therefore ignored.
        if( vmArgs != null && vmArgs.length() > 0 || !(mamiEngine.getProperties() instanceof StandaloneEnginePreferences) )
            task.log( "Overrides JVM arguments with: '" + vmArgs + "'", Project.MSG_VERBOSE );
        else
        {
            vmArgs = ((StandaloneEnginePreferences)mamiEngine.getProperties()).getStartup().getJavaArguments().getValue();
            task.log( "Using JVM Arguments: '" + vmArgs + "'", Project.MSG_VERBOSE );
        }

        // Null argument strings are passed as empty strings.
        mamiEngine.startLocal( args != null ? args : "", vmArgs != null ? vmArgs : "" );
        this.tearDownEngine();
    }

    private void statusEngine()
            throws DirectoryException, ConnectorException,
                   MAMIException
    {
        this.initEngine();
        // Reads the engine's current status and logs it at the default level, next to the engine
        // id.
        EngineStatus status = mamiEngine.getStatus();
        task.log( "Engine [" + task.getEngineid() + "]" + " status [" + status.get() + "]" );
        this.tearDownEngine();
    }

    private void stopEngine()
            throws DirectoryException, ConnectorException,
                   MAMIException
    {
        this.initEngine();
        mamiEngine.shutdown( 0 );
        this.tearDownEngine();
    }

    /**
     * Must follow an initEngine call on the same instance, because it uses the session that call
     * opened; the connector service is stopped before the disconnect.
     */
    private void tearDownEngine()
            throws DirectoryException
    {
        mamiSession.stopConnectorService();
        mamiSession.disconnect();
    }

    private void updateEngine()
            throws MAMIException
    {
        // Pushes the cached editable engine, with whatever properties were last set on it, through
        // the current session's engine manager.
        mamiSession.getEngineManager().updateEngine( editableEngine );
    }

    private void importEngine()
            throws MAMIException, BackingStoreException, IOException, DirectoryException, ConnectorException
    {
        initEngine();
        // The file is read as preferences for the task's engine id without a type, unlike the
        // import in createEngine. The result is marked for export and replaces the engine's
        // properties.
        FileInputStream in = new FileInputStream( task.getEngineFile() );
        BaseEnginePreferences modifiedEngineProperties;
        try
        {
            modifiedEngineProperties = EnginePreferences.doImport( task.getEngineid(), in );
        }
        finally
        {
            in.close();
        }
        modifiedEngineProperties.getRoot().setExport( true );
        editableEngine.setProperties( modifiedEngineProperties );
        this.updateEngine();
        this.tearDownEngine();
    }

    private void exportEngine()
            throws DirectoryException, ConnectorException, MAMIException, IOException, BackingStoreException
    {
        initEngine();
        // The engine's current properties are written to the engine file, replacing its content;
        // the stream is closed in finally even when the export fails.
        FileOutputStream out = new FileOutputStream( task.getEngineFile() );
        try
        {
            EnginePreferences.doExport( mamiEngine.getProperties(), out );
        }
        finally
        {
            out.close();
        }
        this.tearDownEngine();
    }
}
