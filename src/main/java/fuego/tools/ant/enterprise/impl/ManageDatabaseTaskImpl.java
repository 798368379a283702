/*
 * Runs an Ant-driven database action (create, drop or clean) against each connector in a connector
 * file whose config base type is SQL. execute reads the connector file with an environment built
 * from the Ant project properties, then starts the ConnectorService and registers it with
 * ConnectorTransaction. For each matching connector it looks up a DatabaseManager by connector
 * name and reads the admin user and password from the connector's properties, under property names
 * chosen by the task. It then applies the parsed schema file. Every failure passes through
 * handleException, where haltOnError decides between rethrowing and logging, and the service is
 * stopped at the end.
 */
package fuego.tools.ant.enterprise.impl;

import fuego.configuration.ConfigType;
import fuego.configuration.KnownConfigTypes;
import fuego.connector.ConnectorService;
import fuego.connector.ConnectorTransaction;
import fuego.connector.JDBCHelper;
import fuego.connector.spi.ConnectorInterface;
import fuego.connector.spi.JDBCConnectorInterface;
import fuego.jdbc.DatabaseManager;
import fuego.lang.DefaultEnvironment;
import fuego.sql.DatabaseException;
import fuego.sql.struct.Schema;
import fuego.sql.struct.SchemaReader;
import fuego.tools.ant.enterprise.taskdefs.ManageDatabaseTask;
import fuego.util.ExceptionFormatter;
import fuego.util.Properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class ManageDatabaseTaskImpl {

  /**
   * Supplies the connector and schema files, the action, the user and password property names and
   * the haltOnError flag, and is also the logging target.
   */
  private ManageDatabaseTask task;

  /** internal use */
  public ManageDatabaseTaskImpl(ManageDatabaseTask task) {
    this.task = task;
  }

  /** internal use */
  public static void execute(Task task) throws BuildException {
    if (!(task instanceof ManageDatabaseTask)) {
      throw new BuildException("not my parameter class!!");
    }
    new ManageDatabaseTaskImpl((ManageDatabaseTask) task).execute();
  }
  
  /**
   * Compares the base type of each connector's config type, not the type itself, and returns an
   * iterator over a list that is filled before any caller work runs.
   */
  private Iterator getConnectorsByType(ConnectorService srv, ConfigType type) {
    List list = new ArrayList();
    Enumeration en = srv.getConnectors();
    while (en.hasMoreElements()) {
      ConnectorInterface conn = (ConnectorInterface) en.nextElement();
      if (conn.getConfigType().getBaseType().equals(type)) {
        list.add(conn);
      }
    }
    return list.iterator();
  }
  
  private Iterator getJDBCConnectors(ConnectorService srv) {
    return getConnectorsByType(srv, KnownConfigTypes.SQL);
  }

  /**
   * Opens and parses the schema file anew on every call, so the recreate branch of clean reads it
   * twice per connector. The stream is closed in the finally block even when parsing throws.
   */
  private Schema getSchema() throws IOException, FileNotFoundException {
    task.log("Schema File[" + task.getSchemaFile() + "]");
    FileInputStream src = new FileInputStream(task.getSchemaFile());
    try {
      SchemaReader sr = new SchemaReader();
      return sr.parse(src);
    } finally {
      src.close();
    }
  }

  /**
   * Creates the user before the database, while dropDatabase reverses the order. Each step is
   * skipped on its own when its support flag is false, so a manager may do one step, both or
   * neither.
   */
  private void createDatabase(DatabaseManager dbm, Schema schema, String user, String password) throws DatabaseException {
    if (dbm.supportsDBCreation()) {
      dbm.createUser(user, password);
    }
    if (dbm.supportsDSCreation()) {
      dbm.createDatabase(schema, user, password);
    }
  }
  
  private void dropDatabase(DatabaseManager dbm, Schema schema, String user, String password) throws DatabaseException {
    if (dbm.supportsDSDropping()) {
      dbm.dropDatabase(schema, user, password);
    }
    if (dbm.supportsDBDropping()) {
      dbm.dropUser(user, password);
    }
  }
  
  private void execute() throws BuildException {
    ConnectorService srv = null;
    try {
      task.log("Connector File[" + task.getFile() + "]");
      
      File f = task.getFile();
      Properties properties = new Properties();
      // The environment gets a copy of every Ant project property.
      properties.putAll(task.getProject().getProperties());
      DefaultEnvironment adminEnv = DefaultEnvironment.create(this.getClass().getName(), properties);
      FileInputStream in = new FileInputStream(f);
      try {
        // The input stream is closed whether or not the service is created, but the service is
        // started only after creation succeeds.
        srv = ConnectorService.create(in, adminEnv);
      } finally {
        in.close();
      }
      srv.start();
      ConnectorTransaction.setConnectorService(srv);

      // Actions match case-insensitively, and an unknown action only starts and stops the service.
      // A null action throws NullPointerException, which goes to handleException below; the
      // service is stopped in the finally block either way.
      if (task.getAction().equalsIgnoreCase("create")) {
        Iterator iter = getJDBCConnectors(srv);
        while (iter.hasNext()) {
          // With haltOnError off, a failing connector is logged and the loop moves to the next
          // one. With it on, the exception leaves the loop and reaches the outer catch, which
          // passes it through handleException again and rethrows it unchanged.
          try {
            JDBCConnectorInterface jdbc = (JDBCConnectorInterface) iter.next();
            DatabaseManager dbm = JDBCHelper.getDatabaseManager(jdbc.getName());
            // The names of the user and password properties come from the task, so each connector
            // must define properties under those names.
            String user = jdbc.getProperties().getProperty(task.getUserProperty());
            String password = jdbc.getProperties().getProperty(task.getPasswordProperty());
            task.log("Admin User[" + user + "]");
            createDatabase(dbm, getSchema(), user, password);
          } catch (Throwable ex) {
            handleException(ex);
          }
        }
      }
      else if (task.getAction().equalsIgnoreCase("drop")) {
        Iterator iter = getJDBCConnectors(srv);
        while (iter.hasNext()) {
          try {
            JDBCConnectorInterface jdbc = (JDBCConnectorInterface) iter.next();
            DatabaseManager dbm = JDBCHelper.getDatabaseManager(jdbc.getName());
            String user = jdbc.getProperties().getProperty(task.getUserProperty());
            String password = jdbc.getProperties().getProperty(task.getPasswordProperty());
            task.log("Admin User[" + user + "]");
            dropDatabase(dbm, getSchema(), user, password);
          } catch (Throwable ex) {
            handleException(ex);
          }
        }
      }
      else if (task.getAction().equalsIgnoreCase("clean")) {
        Iterator iter = getJDBCConnectors(srv);
        while (iter.hasNext()) {
          try {
            JDBCConnectorInterface jdbc = (JDBCConnectorInterface) iter.next();
            DatabaseManager dbm = JDBCHelper.getDatabaseManager(jdbc.getName());
            String user = jdbc.getProperties().getProperty(task.getUserProperty());
            String password = jdbc.getProperties().getProperty(task.getPasswordProperty());
            // The system property fuego.schemas.recreate, when equal to "true" in any case,
            // replaces the clean with a full drop followed by a create. An absent property or any
            // other value keeps the plain clean.
            if (System.getProperty("fuego.schemas.recreate", "false").equalsIgnoreCase("true")) {
              dropDatabase(dbm, getSchema(), user, password);
              createDatabase(dbm, getSchema(), user, password);
            } else {
              dbm.cleanDatabase(getSchema(), user, password);
            }
          } catch (Throwable ex) {
            handleException(ex);
          }
        }
      }
    } catch (Throwable e) {
      handleException(e);
    } finally {
      // srv stays null when the file could not be opened or the service could not be created, and
      // then there is nothing to stop.
      if (srv != null) {
        srv.stop();
      }
    }
  }
  
  /**
   * With haltOnError on, BuildException and RuntimeException are rethrown as they are, while
   * checked exceptions and Errors are wrapped in a BuildException. With it off, the full formatted
   * trace is logged and the error is swallowed.
   */
  private void handleException(Throwable e) {
    if (task.getHaltOnError()) {
      if (e instanceof BuildException) {
        throw (BuildException) e;
      } else if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      } else {
        throw new BuildException(e);
      }
    }
    else {
      task.log(ExceptionFormatter.fullTechLevel(e));
    }
  }

}
