/*
 * Builds a roundtrip simulation file from recorded process statistics, or cleans those statistics,
 * through a connector service created from a configuration file. Ant fills the string and file
 * fields through the setters. checkParameters validates them according to the action and replaces
 * a missing action with buildSimulation. executeImpl compares action without a null check, so it
 * needs checkParameters to have run first. With haltonerror true, which is the default, every
 * failure is thrown. With it false, failures are only logged.
 */
package fuego.tools.ant.enterprise.taskdefs;

import fuego.connector.ConnectorService;
import fuego.connector.ConnectorTransaction;
import fuego.directory.DirDeployedProcess;
import fuego.lang.DefaultEnvironment;
import fuego.lang.FormatException;
import fuego.lang.Time;
import fuego.project.model.simulation.RealDistributionCriteria;
import fuego.roundtripsim.service.RTProcessSelection;
import fuego.roundtripsim.service.RoundtripSimulator;
import fuego.tools.ant.BaseFuegoTask;
import fuego.util.ExceptionFormatter;
import fuego.util.Properties;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.EnumeratedAttribute;

public class RoundtripSimulationTask extends BaseFuegoTask {

  /**
   * The values are the names of four RealDistributionCriteria constants, so
   * getRealDistributionCriteria can turn the stored string back into a constant with valueOf.
   */
  public static class Criteria extends EnumeratedAttribute {
    @Override
    public String[] getValues() {
      return new String[] {RealDistributionCriteria.HOURLY.name(), RealDistributionCriteria.DAILY.name(), RealDistributionCriteria.WEEKLY.name(), RealDistributionCriteria.MONTHLY.name()};
    }

  }

  /**
   * The accepted values are the CLEAN and BUILD_SIMULATION constants, which checkParameters and
   * executeImpl compare against.
   */
  public static class Action extends EnumeratedAttribute {
    @Override
    public String[] getValues() {
      return new String[] {BUILD_SIMULATION, CLEAN};
    }
  }

  /**
   * Holds the attribute's string value; stays null until setAction is called or checkParameters
   * supplies the default.
   */
  private String action;

  private File configurationFile = null;

  private String connectorName = null;

  private String criteria;

  private String endTime;

  /**
   * Defaults to true, so an error ends the build unless the build file turns this off.
   */
  private boolean haltonerror = true;

  private String processId;

  private String processName;

  /**
   * One string holding several versions separated by '|', for example "1.0|2.0".
   */
  private String processVersions;

  private File simulationFile = null;

  private String simulationName;

  private String startTime;

  /**
   * Called for String arguments: rejects null through the Object overload and also rejects the
   * empty string. File arguments such as configurationFile resolve to the Object overload, which
   * checks only for null.
   */
  private void checkNotNull( String value, String name ) {
    checkNotNull((Object) value, name );
    if ( "".equals(value) ) {
      throw new BuildException( name + " must be defined!" );
    }
  }

  private void checkNotNull( Object value, String name ) {
    if ( value == null ) {
      throw new BuildException( name + " must be defined!" );
    }
  }

  /**
   * Parses the value only to validate it. A FormatException becomes a BuildException that names
   * the field and the rejected text.
   */
  private void checkTime( String value, String name ) {
    checkNotNull(value, name );
    try {
      Time.valueOf( value );
    }
    catch ( FormatException ex ) {
      throw new BuildException( name + " has invalid format:[" + value + "]" );
    }
  }

  public String getAction() {
    return action;
  }

  @Override
  protected Map<String, String> getInitProperties() {
    HashMap<String, String> properties = new HashMap<String, String>();
    properties.putAll(getProject().getProperties());
    return properties;
  }

  public File getConfigurationFile() {
    return configurationFile;
  }

  public String getConnectorName() {
    return connectorName;
  }

  /**
   * valueOf throws IllegalArgumentException for an unknown name; checkParameters has already
   * checked this for the build action.
   */
  public RealDistributionCriteria getRealDistributionCriteria() {
    return RealDistributionCriteria.valueOf( criteria );
  }

  public boolean getHaltOnError() {
    return haltonerror;
  }

  public String getProcessId() {
    return processId;
  }

  public String getSimulationName() {
    return simulationName;
  }

  public File getSimulationFile() {
    return simulationFile;
  }

  // A time that was not given, as clean allows, stays null and is not parsed.
  public Time getStartTime() {
    return startTime != null ? Time.valueOf( startTime ) : null;
  }

  public Time getEndTime() {
    return endTime != null ? Time.valueOf( endTime ) : null;
  }

  // versions are separated by a literal '|'
  private String[] getVersions() {
    // split drops trailing empty strings, so "1.0|2.0" gives two versions, but a string made only
    // of separators, such as "||", gives an empty array, which checkParameters rejects.
    return processVersions.split( "\\|" );
  }

  /**
   * When halting, BuildExceptions and RuntimeExceptions are rethrown unchanged and any other
   * Throwable is wrapped in a BuildException. Otherwise the full technical message is logged and
   * the task returns normally.
   */
  private void handleException( Throwable ex ) throws BuildException {
    if ( getHaltOnError() ) {
      if ( ex instanceof BuildException )
        throw (BuildException) ex;
      if ( ex instanceof RuntimeException )
        throw (RuntimeException) ex;
      throw new BuildException( ex );
    }
    else {
      log( ExceptionFormatter.fullTechLevel( ex ) );
    }
  }

  @Override
  protected void checkParameters() throws BuildException {
    checkNotNull( connectorName, "connectorName" );
    checkNotNull( configurationFile, "configurationFile" );
    if ( !configurationFile.exists() ) {
      throw new BuildException( "file [" + configurationFile + "] do not exist!" );
    }
    log( "[file     ] " + configurationFile, Project.MSG_VERBOSE );
    if ( action == null ) {
      action = BUILD_SIMULATION;
    }
    // Building needs a simulation file whose parent directory exists, both times, a valid
    // criteria, either a processId alone or a processName plus versions, and a simulation name.
    if ( action.equals( BUILD_SIMULATION ) ) {
      checkNotNull( simulationFile, "simulationFile" );
      File parentDir;
      try {
        // Resolving the canonical path can fail with an IOException, which is reported as a
        // missing file.
        parentDir = simulationFile.getCanonicalFile().getParentFile();
      }
      catch ( Exception ex ) {
        throw new BuildException( "file [" + simulationFile + "] do not exist!" );
      }
      if ( !parentDir.isDirectory() || !parentDir.exists() ) {
        throw new BuildException( "path [" + parentDir + "] is not a valid directory!" );
      }
      checkTime( startTime, "startTime" );
      checkTime( endTime, "endTime" );
      checkNotNull( criteria, "criteria" );
      try {
        RealDistributionCriteria.valueOf( criteria );
      }
      catch ( IllegalArgumentException ex ) {
        throw new BuildException( "realDistributionCriteria  has invalid value:[" + criteria + "]" );
      }
      if ( processId != null ) {
        if ( !DirDeployedProcess.isValidId( processId ) ) {
          throw new BuildException( "processId has invalid value:[" + processId + "]" );
        }
        // processName and processVersions are treated as undefined when they are null or empty, so
        // empty attributes may be given next to a processId.
        if ( (processName != null && !processName.equals( "" )) || (processVersions != null
            && !processVersions.equals( "" )) ) {
          throw new BuildException( "processName or processVersions must be not defined when processId is defined!" );
        }
      }
      else {
        checkNotNull( processName, "processName" );
        checkNotNull( processVersions, "processVersions" );
        if ( getVersions().length == 0 ) {
          throw new BuildException( "processVersions has invalid format!" );
        }
      }
      checkNotNull( simulationName, "simulationName" );
    }
    else {
      // Any action other than the two constants is rejected with a list of the valid values. clean
      // needs at least one of startTime, endTime or processId, and only the values that were given
      // are validated.
      if ( !action.equals( CLEAN ) ) {
        throw new BuildException( "action has invalid value: [" + action + "] valid vales are:"
            + Arrays.toString( new Action().getValues() ) );
      }
      if ( startTime == null && endTime == null && processId == null ) {
        throw new BuildException( "any of [startTime, endTime, processId] must be defined!" );
      }
      if ( startTime != null ) {
        checkTime( startTime, "startTime" );
      }
      if ( endTime != null ) {
        checkTime( endTime, "endTime" );
      }
      if ( processId != null && !DirDeployedProcess.isValidId( processId ) ) {
        throw new BuildException( "processId has invalid value:[" + processId + "]" );
      }
    }
  }

  @Override
  public void executeImpl() throws BuildException {
    try {
      log("Connector File[" + getConfigurationFile() + "]");
      // The environment is built from a copy of the Ant project properties. The connector service
      // is created from the configuration file and started before the simulator is created.
      Properties properties = new Properties();
      properties.putAll(getProject().getProperties());
      DefaultEnvironment environment = DefaultEnvironment.create(getClass().getName(), properties);
      ConnectorService cs = ConnectorService.create(new FileInputStream(getConfigurationFile()), environment);
      cs.start();
      // The finally block stops the started service whether the simulation succeeds or throws.
      try {
        ConnectorTransaction.setConnectorService( cs );
        RoundtripSimulator simulator = new RoundtripSimulator( getConnectorName() );
        if ( action.equals( CLEAN ) ) {
          simulator.cleanStatisticsFor(getStartTime(), getEndTime(), getProcessId());
        }
        else {
          // Without a processId, the selection is built from processName with one version added
          // for each '|' separated entry; otherwise the id alone selects the process.
          if ( processId == null ) {
            RTProcessSelection processSelection = new RTProcessSelection( processName );
            for ( String currentVersion : getVersions() ) {
              processSelection.addVersion( currentVersion );
            }
            simulator.buildModelSimulation(getStartTime(), getEndTime(), getRealDistributionCriteria(), processSelection, getSimulationName(),
                getSimulationFile());
          }
          else {
            simulator.buildModelSimulation(getStartTime(), getEndTime(), getRealDistributionCriteria(), getProcessId(), getSimulationName(),
                getSimulationFile());
          }
        }
      }
      finally {
        cs.stop();
      }
    }

    catch (Throwable e) {
      // Failures from creating or starting the connector, as well as from the simulation itself,
      // reach this handler.
      handleException(e);
    }

  }
  private static final String CLEAN = "clean";
  private static final String BUILD_SIMULATION = "buildSimulation";

  /**
   * Stores the chosen value as a plain string, so checkParameters and executeImpl compare it with
   * String.equals.
   */
  public void setAction(Action action) {
    this.action = action.getValue();
  }

  public void setConfigurationFile(File configurationFile) {
    this.configurationFile = configurationFile;
  }

  public void setConnectorName(String connectorName) {
    this.connectorName = connectorName;
  }

  public void setEndTime(String endTime) {
    this.endTime = endTime;
  }

  public void setHaltOnError(boolean haltonerror) {
    this.haltonerror = haltonerror;
  }

  public void setProcessId(String processId) {
    this.processId = processId;
  }

  public void setProcessName(String processName) {
    this.processName = processName;
  }

  public void setProcessVersions(String processVersions) {
    this.processVersions = processVersions;
  }

  public void setRealDistributionCriteria(Criteria criteria) {
    this.criteria = criteria.getValue();
  }

  public void setSimulationFile(File simulationFile) {
    this.simulationFile = simulationFile;
  }

  public void setSimulationName(String simulationName) {
    this.simulationName = simulationName;
  }

  public void setStartTime(String startTime) {
    this.startTime = startTime;
  }
}
