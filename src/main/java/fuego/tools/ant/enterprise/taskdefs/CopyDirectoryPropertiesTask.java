package fuego.tools.ant.enterprise.taskdefs;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Copy;

/**
 * A task which copies the directory properties file to the conf folder of the
 * Fuego base directory and to the WEB-INF folder of the web console, portal
 * and portaladmin.
 * 
 * <b>Parameters</b><br>
 * <table border="0" cellspacing="2" width="100%"> <tr class="TableHeadingColor">
 * <th align="left">attributes</th> <th align="left">Defaults/Required Description</th>
 * </tr>
 * 
 * 
 * <tr valign="top">
 * <td valign="top""><b>dirPropsFile</b></td>
 * <td>optional. Default is &lt;baseDir>/conf/directory.xml.</td>
 * </tr>
 * 
 * <tr valign="top">
 * <td valign="top""><b>baseDir</b></td>
 * <td>optional. Default is the <b>fuego.basedir</b> property in the project or
 * if it is not aware, an exception will occurs. This variable points to the
 * base of Fuego.</td>
 * </tr>
 * 
 * </table>
 * 
 * 
 *  
 */
public class CopyDirectoryPropertiesTask extends Task
{
  private File baseDir;
  private File dirPropsFile;
  private Project project = null;
  private final static String CONF_DIRECTORY_NAME = "conf";
  private final static String WEBAPPS = "webapps";
  private final static String[] WEB_APPLICATION =
    { "webconsole", "portal", "portaladmin" };
  private final static String WEB_INF = "WEB-INF";
  /**
   * Indexes into WEB_APPLICATION, so their order must stay in step with that array.
   */
  private final static int WEBCONSOLE = 0;
  private final static int PORTAL = 1;
  private final static int PORTALADMIN = 2;
  private final static String CONFIG_FILE_NAME = "directory.xml";

  public void setBaseDir( File baseDirAttr )
  {
    this.baseDir = baseDirAttr;
  }

  public File getBaseDir()
  {
    return baseDir;
  }

  public void setDirPropsFile( File dirPropsFile )
  {
    this.dirPropsFile = dirPropsFile;
  }

  public File getDirPropsFile()
  {
    return dirPropsFile;
  }

  public void execute() throws BuildException
  {
    checkParameters();
    copyDirectoryPropertiesFile();
  }

  private File getConfDir( String fileName )
  {
    return new File( getBaseDir() + File.separator + CONF_DIRECTORY_NAME
      + File.separator + fileName );
  }

  private File getConfigFile()
  {
    return new File( baseDir, CONF_DIRECTORY_NAME + File.separator
      + CONFIG_FILE_NAME );
  }

  private File getDirectoryProperties( int index, String fileName )
  {
    return new File( getBaseDir() + File.separator + WEBAPPS + File.separator
      + WEB_APPLICATION[index] + File.separator + WEB_INF + File.separator
      + fileName );
  }

  /**
   * When baseDir is not set, it falls back to the fuego.basedir project property. A relative value
   * is resolved against the project base directory, not the working directory. Either way the
   * directory must exist.
   */
  private void checkParameters()
  {
    if ( baseDir == null )
    {
      String baseDirString = getProject().getProperty( "fuego.basedir" );
      if ( baseDirString != null )
      {
        baseDir = new File( baseDirString );
        if ( !baseDir.isAbsolute() )
        {
          baseDir = getProject().resolveFile( baseDirString );
        }
      }
      if ( baseDir == null )
      {
        throw new BuildException( "BaseDir not found!" );
      }
      if ( !baseDir.exists() )
      {
        throw new BuildException( "BaseDir not found! [" + baseDir + "]" );
      }
    }
    else
    {
      if ( !baseDir.exists() )
      {
        throw new BuildException( "BaseDir not found! [" + baseDir + "]" );
      }
    }
    log( "[baseDir  ] " + baseDir.getAbsolutePath(), Project.MSG_INFO );

    // An explicit dirPropsFile must exist. Otherwise it defaults to <baseDir>/conf/directory.xml.
    if ( dirPropsFile != null )
    {
      if ( !dirPropsFile.exists() )
      {
        throw new BuildException( "Directory properties file does not exist! "
          + dirPropsFile );
      }
    }
    else
    {
      dirPropsFile = getConfigFile();
    }
    log( "[dirProps ] " + dirPropsFile.getAbsolutePath(), Project.MSG_INFO );
  }

  /**
   * For baseDir /opt/fuego the targets are /opt/fuego/conf/directory.xml and
   * /opt/fuego/webapps/{webconsole,portal,portaladmin}/WEB-INF/directory.xml.
   */
  private void copyDirectoryPropertiesFile()
  {
    File webconsoleFile =
      getDirectoryProperties( WEBCONSOLE, CONFIG_FILE_NAME );
    File portalFile = getDirectoryProperties( PORTAL, CONFIG_FILE_NAME );
    File portaladminFile =
      getDirectoryProperties( PORTALADMIN, CONFIG_FILE_NAME );
    File confFile = getConfDir( CONFIG_FILE_NAME );

    // One Copy task is reused for every target. The source stays set, and only the destination
    // changes before each execute.
    Copy copyTask = (Copy)initTask( new Copy() );
    copyTask.setFile( dirPropsFile );

    // copies the file only if the destination path is different than source
    // path
    if ( !dirPropsFile.getAbsolutePath().equals( confFile.getAbsolutePath() ) )
    {
      copyTask.setTofile( confFile );
      log( "[destFile ] " + confFile.getAbsolutePath(), Project.MSG_INFO );
      copyTask.execute();
    }

    copyTask.setTofile( webconsoleFile );
    log( "[destFile ] " + webconsoleFile.getAbsolutePath(), Project.MSG_INFO );
    copyTask.execute();

    copyTask.setTofile( portalFile );
    log( "[destFile ] " + portalFile.getAbsolutePath(), Project.MSG_INFO );
    copyTask.execute();

    copyTask.setTofile( portaladminFile );
    log( "[destFile ] " + portaladminFile.getAbsolutePath(), Project.MSG_INFO );
    copyTask.execute();
  }

  /**
   * Copy tasks run in a private Project that is created on first use and then reused, not in the
   * build's own project.
   */
  private Task initTask( Task task )
  {
    if ( project == null )
    {
      project = new Project();
    }
    task.setProject( project );
    task.setTaskName( "copyDirProps" );
    return task;
  }
}
