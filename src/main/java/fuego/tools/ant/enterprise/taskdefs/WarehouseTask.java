/*
 * An Ant task for warehouse and BAM work. Ant fills its fields from build-file attributes, with
 * enumerated types limiting the action, update frequency and log severities, and from a nested
 * admin element. When run, the task checks that the settings the chosen action needs are present,
 * logging them at verbose level. It then passes itself to an implementation class loaded by name.
 * Each check throws a BuildException, so the first missing requirement stops the build before the
 * implementation class is loaded.
 */
package fuego.tools.ant.enterprise.taskdefs;

import fuego.prefs.engine.EnginePreferences;
import fuego.prefs.engine.EngineType;
import fuego.prefs.engine.base.LogSeverity;
import fuego.tools.ant.base.taskdefs.FuegoBaseTask;

import java.io.File;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.EnumeratedAttribute;

public class WarehouseTask extends FuegoBaseTask
{
  /**
   * Stays null until the action attribute is set; checkParameters rejects a null action, so every
   * run must name one.
   */
  private String action = null;
  /**
   * Filled only by addConfiguredAdmin; read when a database action is checked.
   */
  private EngineTask.Admin adminInfo = null;
  private boolean isBam = true;
  private String bamConfiguration = null;
  private String bamRuntimeConfiguration = null;
  private int caducityTime = 24;
  private String configuration = null;
  private boolean disableDatawarehouse = true;
  private boolean disableBAMUpdate = true;
  private boolean haltonerror = true;
  private boolean generateO3Cubes = false;
  private boolean enableO3Service = false;
  private int o3ServerPort = 8787;
  private String o3ServerHost = "localhost"; // change this to the name of the server, if localhost won't work
  private String language;
  private String logDefaultSeverities;
  // import properties
  private File importFile = null;
  // configuration properties
  private String snapshotTime = null;
  private String updateFrequency = null;
  private int updateFrequencyMinutes = 60;
  private String updateTime = null;
  private File logDir = null;
  private String cubesUpdateTime;
  private boolean disableUpdate = true;
  private boolean runWorkload = true;
  private boolean runPerformance = true;
  private boolean showSqlStatements = false;
  /**
   * Required only when showSqlStatements is true; checkParameters enforces this for every action.
   */
  private File sqlStatementsOutputFile = null;

  public boolean isRunPerformance()
  {
    return runPerformance;
  }

  public void setRunPerformance(boolean runPerformance)
  {
    this.runPerformance = runPerformance;
  }

  public boolean isRunWorkload()
  {
    return runWorkload;
  }

  public void setRunWorkload(boolean runWorkload)
  {
    this.runWorkload = runWorkload;
  }

  /**
   * Allowed values come from the enterprise engine preferences rather than a fixed list, so the
   * accepted log severities follow whatever those preferences define.
   */
  public static class LogSeverities extends EnumeratedAttribute
  {
    public String[] getValues()
    {
      // The first call builds the array and stores it in a static field, so later instances reuse
      // it without building the preferences again.
      if (availableSeverities == null)
        availableSeverities = getAvailableSeverities();
      return availableSeverities;
    }
    private static String[] availableSeverities = null;
    public LogSeverities()
    {
    }

    /**
     * Builds standalone default enterprise preferences, then maps each LogSeverity to its id,
     * keeping list order. An empty severity list yields an empty array, leaving Ant no value to
     * accept.
     */
    public String[] getAvailableSeverities()
    {
      EnginePreferences prefs = EnginePreferences.createStandaloneDefault(EngineType.ENTERPRISE);
      List logSeverities = prefs.getLog().valuesLogSeverities();
      String[] severities = new String[logSeverities.size()];
      for (int i = 0; i < severities.length; i++)
      {
        LogSeverity logSeverity = (LogSeverity) logSeverities.get(i);
        severities[i] = logSeverity.getLogSeverityId();
      }
      return severities;
    }
  }

  /**
   * Limits the updateFrequency attribute to "daily" or "hourly"; updateFrequencyMinutes is a
   * separate, unchecked integer.
   */
  public static class UpdateFrequency extends EnumeratedAttribute
  {

    public String[] getValues()
    {
      return new String[]
      {
        "daily", "hourly"
      };
    }
  }

  /**
   * Seven actions. The four ending in "-database" need admin credentials in checkParameters,
   * unless SQL is only being shown.
   */
  public static class Action extends EnumeratedAttribute
  {

    public String[] getValues()
    {
      return new String[]
      {
        "configure", "import", "run-updater", "create-database", "recreate-database", "drop-database",
      "clean-database"
      };
    }
  }

  public String getLogDefaultSeverities()
  {
    return logDefaultSeverities;
  }

  /**
   * Ant has already checked the value against getValues by the time this runs; only the chosen
   * string is kept.
   */
  public void setLogDefaultSeverities(LogSeverities logDefaultSeverities)
  {
    this.logDefaultSeverities = logDefaultSeverities.getValue();
  }

  public String getLanguage()
  {
    return language;
  }

  public void setLanguage(String language)
  {
    this.language = language;
  }

  public boolean isEnableO3Service()
  {
    return enableO3Service;
  }

  public void setEnableO3Service(boolean enableO3Service)
  {
    this.enableO3Service = enableO3Service;
  }
  public void setDisableUpdate(boolean disableUpdate)
  {
    this.disableUpdate = disableUpdate;
  }

  public boolean isDisableUpdate()
  {
    return this.disableUpdate;
  }

  public void setHaltonerror(boolean haltonerror)
  {
    this.haltonerror = haltonerror;
  }

  public boolean isHaltonerror()
  {
    return this.haltonerror;
  }

  public boolean isDisableDatawarehouse()
  {
    return this.disableDatawarehouse;
  }

  public void setDisableDatawarehouse(boolean disableDatawarehouse)
  {
    this.disableDatawarehouse = disableDatawarehouse;
  }

  public boolean isDisableBAMUpdate()
  {
    return this.disableBAMUpdate;
  }

  public void setDisableBAMUpdate(boolean disableBAMUpdate)
  {
    this.disableBAMUpdate = disableBAMUpdate;
  }

  /**
   * Only the validated string is kept, and checkParameters compares against it by text.
   */
  public void setAction(Action action)
  {
    this.action = action.getValue();
  }

  public String getAction()
  {
    return this.action;
  }

  /**
   * Null until a nested admin element has been added.
   */
  public EngineTask.Admin getAdminInfo()
  {
    return this.adminInfo;
  }

  public void setBam(boolean isBam)
  {
    this.isBam = isBam;
  }

  public boolean isBam()
  {
    return this.isBam;
  }

  // Mandatory in 'configure'
  public void setBamConfiguration(String bamConfiguration)
  {
    this.bamConfiguration = bamConfiguration;
  }

  public String getBamConfiguration()
  {
    return this.bamConfiguration;
  }
  // Optional in 'configure'
  public void setBamRuntimeConfiguration(String bamRuntimeConfiguration)
  {
    this.bamRuntimeConfiguration = bamRuntimeConfiguration;
  }

  public String getBamRuntimeConfiguration()
  {
    return bamRuntimeConfiguration;
  }

  public void setCaducityTime(int caducityTime)
  {
    this.caducityTime = caducityTime;
  }

  public int getCaducityTime()
  {
    return this.caducityTime;
  }

  public void setConfiguration(String configuration)
  {
    this.configuration = configuration;
  }

  /**
   * The connector id ! (engine name)
   *
   * @return may be null, if null then, the engineId will be used.
   */
  public String getConfiguration()
  {
    return this.configuration;
  }

  public void setGenerateO3Cubes(boolean generateO3Cubes)
  {
    this.generateO3Cubes = generateO3Cubes;
  }

  public boolean isGenerateO3Cubes()
  {
    return this.generateO3Cubes;
  }

  public void setImportFile(File importFile)
  {
    this.importFile = importFile;
  }

  public File getImportFile()
  {
    return this.importFile;
  }

  public void setLogDir(File logDir)
  {
    this.logDir = logDir;
  }

  public File getLogDir()
  {
    return this.logDir;
  }

  public void setO3ServerHost(String o3ServerHost)
  {
    this.o3ServerHost = o3ServerHost;
  }

  public String getO3ServerHost()
  {
    return o3ServerHost;
  }

  public void setO3ServerPort(int o3ServerPort)
  {
    this.o3ServerPort = o3ServerPort;
  }

  public int getO3ServerPort()
  {
    return o3ServerPort;
  }

  public void setSnapshotTime(String snapshotTime)
  {
    this.snapshotTime = snapshotTime;
  }

  public String getSnapshotTime()
  {
    return this.snapshotTime;
  }

  /**
   * Stores only the chosen string, either "daily" or "hourly".
   */
  public void setUpdateFrequency(UpdateFrequency updateFrequency)
  {
    this.updateFrequency = updateFrequency.getValue();
  }

  public String getUpdateFrequency()
  {
    return this.updateFrequency;
  }

  public void setUpdateFrequencyMinutes(int updateFrequencyMinutes)
  {
    this.updateFrequencyMinutes = updateFrequencyMinutes;
  }

  public int getUpdateFrequencyMinutes()
  {
    return this.updateFrequencyMinutes;
  }

  public void setUpdateTime(String updateTime)
  {
    this.updateTime = updateTime;
  }

  public String getUpdateTime()
  {
    return this.updateTime;
  }

  public void setShowSqlStatements(boolean showSqlStatements)
  {
    this.showSqlStatements = showSqlStatements;
  }

  public boolean getShowSqlStatements()
  {
    return this.showSqlStatements;
  }

  /**
   * Ant calls this after the nested admin element is fully configured. A second admin element
   * replaces the first.
   */
  public void addConfiguredAdmin(EngineTask.Admin adminInfo)
  {
    this.adminInfo = adminInfo;
  }

  /**
   * Validation runs first, so invalid settings fail before the implementation class is loaded. The
   * class name, this task's class loader and the task itself go to Utils.executeTask.
   */
  public void execute() throws BuildException
  {
    checkParameters();
    Utils.executeTask(IMPL_CLASS, getClassLoader(), this);
  }

  /**
   * Resolved by name at run time, so renaming or moving the implementation class needs this string
   * changed too.
   */
  public static final String IMPL_CLASS = "fuego.tools.ant.enterprise.impl.WarehouseTaskImpl";

  public String getCubesUpdateTime()
  {
    return cubesUpdateTime;
  }

  public void setCubesUpdateTime(String cubesUpdateTime)
  {
    this.cubesUpdateTime = cubesUpdateTime;
  }

  /**
   * Reads the same field as isHaltonerror.
   */
  public boolean getHaltOnError()
  {
    return haltonerror;
  }

  public void setSqlStatementsOutputFile(File sqlStatementsOutputFile)
  {
    this.sqlStatementsOutputFile = sqlStatementsOutputFile;
  }

  public File getSqlStatementsOutputFile()
  {
    return sqlStatementsOutputFile;
  }

  /**
   * Runs before delegation and throws on the first missing requirement; later requirements are not
   * reported in the same run.
   */
  private void checkParameters() throws BuildException
  {
    // A null configuration is not an error; the log only notes that the engine id will serve as
    // the connector name.
    log("[connector] "
            + (getConfiguration() == null ? "will use engineId as connector name" : getConfiguration()),
        Project.MSG_VERBOSE);

    if (action == null)
    {
      throw new BuildException("action must be defined!");
    }
    log("[action   ] " + action, Project.MSG_VERBOSE);
    log("[is bam   ] " + isBam(), Project.MSG_VERBOSE);
    // Every "-database" action has the suffix at index 4 or more: "drop-database" gives 4 and
    // "recreate-database" gives 8, so all four pass the "> 1" test. With showSqlStatements true,
    // the admin check is skipped completely.
    if (action.indexOf("-database") > 1 && !showSqlStatements)
    {
      if (getAdminInfo() == null || getAdminInfo().getUser() == null || getAdminInfo().getPassword() == null)
      {
        throw new BuildException("Admin (user/password) info must be included to manipulate the warehouse database");
      }
      // replaceAll treats "." as a regex matching any character, so each character of the password
      // becomes "*". For example, "secret" is logged as "******".
      log("[admin    ] " + getAdminInfo().getUser() + ":" + getAdminInfo().getPassword().replaceAll(".", "*"),
          Project.MSG_VERBOSE);
    }
    // A null path, a missing path or a directory all count as not properly defined.
    boolean importDefinedProperly = ((importFile != null) && importFile.exists() && importFile.isFile());
    // The import file is checked only for the import action; other actions ignore it.
    if (action.equals("import") && !importDefinedProperly)
    {
      throw new BuildException("when importing properties the importfile must exist! [" + importFile);
    }
    // Applies to every action, including those that skip the admin check because showSqlStatements
    // is true.
    if (showSqlStatements && sqlStatementsOutputFile == null)
    {
      throw new BuildException("sqlStatementsOutputFile cannot be null when showSqlStatements is enabled");
    }
    // The configure action requires severities, configuration, bamConfiguration, logDir,
    // snapshotTime, updateFrequency and updateTime, checked in that order. The runtime BAM
    // configuration is optional and only logged when present.
    if (action.equals("configure"))
    {
      if (logDefaultSeverities == null)
        throw new BuildException("logDefaultSeverities cannot be null");
      log("[logDefaultSeverities] " + logDefaultSeverities, Project.MSG_VERBOSE);
      if (configuration == null)
        throw new BuildException("configuration cannot be null");
      log("[configuration] " + configuration, Project.MSG_VERBOSE);
      if (bamConfiguration == null)
        throw new BuildException("bamConfiguration cannot be null");
      log("[bam configuration] " + bamConfiguration, Project.MSG_VERBOSE);
      if (bamRuntimeConfiguration != null)
        log("[bam runtime configuration] " + bamRuntimeConfiguration, Project.MSG_VERBOSE);
      if (logDir == null)
        throw new BuildException("logDir cannot be null");
      log("[log dir  ] " + logDir, Project.MSG_VERBOSE);
      if (snapshotTime == null)
        throw new BuildException("snapshotTime cannot be null");
      log("[snapshotTime ] " + snapshotTime, Project.MSG_VERBOSE);
      if (updateFrequency == null)
        throw new BuildException("updateFrequency cannot be null");
      log("[frequency  ] " + updateFrequency, Project.MSG_VERBOSE);
      if (updateTime == null)
        throw new BuildException("updateTime cannot be null");
      log("[updateTime ] " + updateTime, Project.MSG_VERBOSE);
      // The O3 settings are only logged here; host, port and the cube flag keep their defaults if
      // unset and are never rejected.
      log("[generate O3 cubes  ] " + generateO3Cubes, Project.MSG_VERBOSE);
      log("[o3 server  ] " + o3ServerHost + ":" + o3ServerPort, Project.MSG_VERBOSE);
    }
  }
}
