package fuego.tools.ant.enterprise.taskdefs;

import fuego.tools.ant.BaseFuegoDirectoryTask;
import fuego.tools.ant.base.taskdefs.FuegoBaseTask;
import fuego.tools.ant.enterprise.types.PassportType;
import fuego.util.ExceptionFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.TaskContainer;
import org.apache.tools.ant.types.Reference;

/**
 * Represents a directory session, sourrounding a set of directory management
 * tasks.
 * 
 * Executes a set of tasks within a Directory (Engine). The session properties
 * can be predefined using a <b>passport</b> element or defining them using the
 * properties below. The properties/tasks (Methods) given direct take precedence
 * over the passport. <br>
 * <br>
 * <br>
 * This element will connect to the Directory, will execute the tasks, and will
 * disconnect in the end. If something goes wrong, it will finish the session
 * properly and will rethrow the exception. <br>
 * In order to use this directory, the jdbc drivers should be put into the
 * antlib directory of Ant installation dir. <br>
 * Example: %ANT_HOME%/lib/oracle.zip <br>
 * <br>
 * <b>Parameters</b><br>
 * <table border="0" cellspacing="2" width="100%"> <tr class="TableHeadingColor">
 * <th align="left">attributes</th> <th align="left">Defaults/Required Description</th>
 * </tr>
 * 
 * <tr valign="top">
 * <td valign="top""><b>directoryid</b></td>
 * <td>optional. Default is "default".</td>
 * </tr>
 * 
 * <tr valign="top">
 * <td valign="top""><b>preset</b></td>
 * <td>optional. The default is a null string.</td>
 * </tr>
 * 
 * <tr valign="top">
 * <td valign="top""><b>participant</b></td>
 * <td>required.</td>
 * </tr>
 * 
 * <tr valign="top">
 * <td valign="top""><b>password</b></td>
 * <td>optional. The default is a null string. (this same password will be used
 * to unlock the private keystore [Fuego keystore])</td>
 * </tr>
 * 
 * <tr valign="top">
 * <td valign="top""><b>baseDir</b></td>
 * <td>optional. The default is the base dir of the environment. It will
 * through an exception if the <b>fuego.basedir</b> is not defined (where you
 * put Fuego home).</td>
 * </tr>
 * <tr valign="top">
 * <td valign="top""><b>properties</b></td>
 * <td>optional. The default is null. This is the properties filename that
 * points to the directory properties and the Fuego properties. If this element
 * is used, neither the directoryid, properties, preset and password will need
 * to be used. :</td>
 * </tr>
 * 
 * <tr valign="top">
 * <td valign="top""><b>haltOnError</b></td>
 * <td>optional. True if the flow should stop on error.</td>
 * </tr>
 * 
 * </table>
 * 
 * The information about the Directory containing the Fuego engine. This element
 * can be used for the nested processes.
 * 
 * The following example shows how to create a directory session task:
 * 
 * <pre>
 *         &lt;ida_directory directoryid=&quot;&lt;value in dms.properties.file>&quot; [haltOnError=&quot;true&quot;] [preset=&quot;admin&quot;|&quot;userbusiness&quot;] participant=&quot;&lt;participant role&gt;&quot; [password=&quot;&lt;your password&gt;&quot;]&gt;
 *             &lt;task name=&quot;...&quot; .../&gt;
 *             &lt;task name=&quot;...&quot; .../&gt;
 *         &lt;/ida_directory&gt;
 * </pre>
 */
public class DirectorySessionTask extends BaseFuegoDirectoryTask
  implements TaskContainer
{
  /**
   * Used only when no passport reference is given. It is then copied into the passport built in
   * checkParameters.
   */
  private String directoryid = "default";
  private boolean haltonerror = true;
  private boolean onlyConnect = false;
  private String participant = null;
  private PassportType passport = null;
  private String password = null;
  private String preset = null;
  private File properties = null;
  private ArrayList tasks = new ArrayList();
  // property to store the implementation of the class
  public static final String IMPL_CLASS = "fuego.tools.ant.enterprise.impl.DirectorySessionTaskImpl";

  /**
   * Set a directoryid
   * 
   * @param id
   *          the directoryid string
   * 
   * @see fuego.tools.ant.enterprise.types.PassportType
   */
  public void setDirectoryid( String id )
  {
    // The warning is logged every time the attribute is set.
    log( "The usage of directoryid is deprecated!!!", Project.MSG_WARN );
    this.directoryid = id;
  }

  public String getDirectoryid()
  {
    return directoryid;
  }

  public void setHaltOnError( boolean f )
  {
    haltonerror = f;
  }

  public boolean getHaltOnError()
  {
    return haltonerror;
  }

  public void setParticipant( String p )
  {
    this.participant = p;
  }

  public String getParticipant()
  {
    return participant;
  }

  public PassportType getPassport()
  {
    return passport;
  }

  /**
   * A passport given by reference replaces all the session attributes; checkParameters builds a
   * passport from them only when none is set.
   */
  public void setPassportref( Reference ref )
  {
    passport = ((PassportType)Utils.verifyReference(
      getProject(),
      ref,
      PassportType.class )).get();
  }

  public void setPassword( String passwd )
  {
    this.password = passwd;
  }

  public String getPassword()
  {
    return password;
  }

  public void setPreset( String preset )
  {
    this.preset = preset;
  }

  public String getPreset()
  {
    return preset;
  }

  public void setProperties( File prop )
  {
    this.properties = prop;
  }

  public File getProperties()
  {
    return properties;
  }

  public void addTask( Task t )
  {
    tasks.add( t );
  }

  /**
   * Runs the implementation's disconnect, then clears the shared class loader held by
   * FuegoBaseTask. For onlyConnect sessions the base executionFinished is not called.
   */
  public void disconnect()
  {
    executeTask( IMPL_CLASS, "disconnect" );
    // set the classloader property to null to finish the reference to
    // classloader
    FuegoBaseTask.setClassLoader( null );
    if ( !onlyConnect )
      super.executionFinished();
  }

  public void executeImpl() throws BuildException
  {
    try
    {
      executeTask( IMPL_CLASS );
      // The class loader and container are published to FuegoBaseTask only after the connect step
      // succeeded.
      FuegoBaseTask.setClassLoader( getClassLoader() );
      FuegoBaseTask.defineContainerTask ( this );
    }
    catch ( BuildException be )
    {
      // With haltonerror off, a failed connect is logged, nested tasks are skipped, and disconnect
      // is not called.
      if ( haltonerror )
      {
        throw be;
      }
      log( ExceptionFormatter.fullTechLevel( be ) );
      log( "Will not execute session tasks!", Project.MSG_VERBOSE );
      return;
    }
    // No disconnect here. The caller that used onlyConnect() must call disconnect() itself.
    if ( this.onlyConnect ) // only connect to the directory
    {
      return;
    }
    // The finally block disconnects even when a nested task fails. The failure still propagates.
    try
    {
      processTasks( this.tasks );
    }
    finally
    {
      disconnect();
    }
  }

  /**
   * Allows the use of the directory without processing nested elements. The
   * disconnect() method must be called by the task for disconnection.
   */
   public void onlyConnect()
  {
    onlyConnect = true;
  }

  protected String getInitJarName()
  {
    return "fuego.ant.enterprise.jar";
  }

  @Override
  protected Hashtable getInitProperties()
  {
    // A separate table filled with every project property at the time of the call.
    Hashtable properties = new Hashtable();
    properties.putAll( getProject().getProperties() );
    return properties;
  }

  /**
   * Check whether the task has the parameters it needs to do it's work. If the
   * parameters are not already set, determine defaults if necessary.
   */
   @Override
   protected void checkParameters()
  {
    // When a passport reference is set, the directoryid, preset, participant and password
    // attributes are ignored. Otherwise a passport is built from whichever of them are non-null.
    if ( passport != null )
    {
      log( "[passport] =>" + passport, Project.MSG_VERBOSE );
    }
    else
    {
      this.passport = new PassportType( getProject() );
      if ( directoryid != null )
      {
        log( "[directoryid] " + directoryid, Project.MSG_VERBOSE );
        this.passport.setDirectoryid( directoryid );
      }
      if ( preset != null )
      {
        log( "[preset] " + preset, Project.MSG_VERBOSE );
        this.passport.setPreset( preset );
      }
      if ( participant != null )
      {
        log( "[participant] " + participant, Project.MSG_VERBOSE );
        this.passport.setParticipant( participant );
      }
      if ( password != null )
      {
        this.passport.setPassword( password );
      }
    }
    // The properties attribute takes precedence over the passport's properties file. Null is
    // allowed, but a file that is named must exist.
    if ( properties == null && passport.getProperties() != null )
    {
      this.properties = passport.getProperties();
    }
    if ( properties != null && !properties.exists() )
    {
      throw new BuildException( "Properties file does not exist! " + properties );
    }
  }

  /**
   * Overrides the default execution finished since the default behavior shouldn't
   * be called when the directory connection is opened by the "onlyConnect" method.
   */
  @Override
  protected void executionFinished()
  {
    // Skipped for onlyConnect sessions. disconnect() then decides whether the base behaviour runs.
    if ( onlyConnect )
      return;
    super.executionFinished();
  }

  /**
   * Nested tasks run in the order they were added. The first one that throws stops the rest.
   */
  private void processTasks( ArrayList tl )
  {
    Iterator iter = tl.iterator();
    Task nextTask = null;
    while ( iter.hasNext() )
    {
      nextTask = (Task)iter.next();
      nextTask.perform();
    }
  }

}
