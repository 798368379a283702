package fuego.tools.ant.enterprise.taskdefs;

import java.io.File;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.types.FileSet;

/**
 * Copies database drivers (jdbc ones) to the ext directory of the Fuego base
 * directory and to the WEB-INF/lib directories of the web applications.
 * 
 * In the web application directories zip files will be changed to jar's. 
 * 
 * <b>Parameters</b><br>
 * <table border="0" cellspacing="2" width="100%"> <tr class="TableHeadingColor">
 * <th align="left">attributes</th> <th align="left">Defaults/Required Description</th>
 * </tr>
 * 
 * <tr valign="top">
 * <td valign="top"><b>baseDir</b></td>
 * <td>optional. Default is the <b>fuego.basedir</b> property in the project or
 * if it is not aware, an exception will occurs. This variable points to the
 * base of Fuego.</td>
 * </tr>
 * 
 * </table>
 *  
 *  
 */
public class CopyDriversTask extends Task
{
  /**
   * Holds FileSet elements in declaration order. With no filesets, nothing is copied and no error
   * is raised.
   */
  protected Vector filesets = new Vector();

  private File baseDir;
  private Project project = null;
  /**
   * Indexes into WEB_APPLICATION, so their order must stay in step with that array.
   */
  public final static int WEBCONSOLE = 0;
  public final static int PORTAL = 1;
  public final static int PORTALADMIN = 2;
  private final static String[] WEB_APPLICATION =
    { "webconsole", "portal", "portaladmin" };
  private final static String WEBAPPS = "webapps";
  private final static String WEB_INF = "WEB-INF";
  private final static String EXT_DIR = "ext";
  private final static String LIB_DIR = "lib";

  /**
   * Set the Fuego base directory.
   * 
   * @param baseDirAttr
   *          The new BaseDir
   */
  public void setBaseDir( File baseDirAttr )
  {
    this.baseDir = baseDirAttr;
  }

  /**
   * Get the Fuego base directory.
   * 
   * @return baseDir The BaseDir
   */
  public File getBaseDir()
  {
    return baseDir;
  }

  public void addFileset( FileSet fileset )
  {
    filesets.addElement( fileset );
  }

  public void execute() throws BuildException
  {
    checkParameters();
    copyFiles();
  }

  private String getExtDir( String fileName )
  {
    return getBaseDir() + File.separator + EXT_DIR + File.separator + fileName;
  }

  private String getWebInfLibDir( int index, String fileName )
  {
    return getBaseDir() + File.separator + WEBAPPS + File.separator
      + WEB_APPLICATION[index] + File.separator + WEB_INF + File.separator
      + LIB_DIR + File.separator + fileName;
  }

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
  }

  private void copyFiles()
  {
    for ( int i = 0; i < filesets.size(); i++ )
    {
      FileSet fs = (FileSet)filesets.elementAt( i );
      DirectoryScanner ds = null;
      ds = fs.getDirectoryScanner( getProject() );
      File fromDir = fs.getDir( getProject() );
      String[] srcFiles = ds.getIncludedFiles();

      for ( int j = 0; j < srcFiles.length; j++ )
      {
        // The relative path from the scanner keeps subdirectories for the source. Destinations use
        // only the file name, so the copies end up flattened.
        String from = fromDir.getAbsolutePath() + File.separator + srcFiles[j];
        File fromFile = new File( from );
        String fileName = fromFile.getName();
        // The test ignores case and removes the last four characters. For example, "classes12.ZIP"
        // becomes "classes12.jar" in the WEB-INF/lib copies.
        if ( from.toLowerCase().endsWith( ".zip" ) )
        {
          // changes zip files names into jar files
          fileName = fileName.substring(0, fileName.length() - 4) + ".jar";
        }
        // The ext copy at index 0 keeps the original name, so zip files stay zip there. Only the
        // three web application copies use the renamed jar.
        File[] destFiles =
          new File[] { new File( getExtDir( fromFile.getName() ) ),
            new File( getWebInfLibDir( WEBCONSOLE, fileName ) ),
            new File( getWebInfLibDir( PORTAL, fileName ) ),
            new File( getWebInfLibDir( PORTALADMIN, fileName ) ) };

        // A new Copy task for each source file, reused for its four destinations. Any failing copy
        // stops the remaining ones.
        Copy copyTask = (Copy)initTask( new Copy() );

        log( "[srcFile  ] " + fromFile.getAbsolutePath(), Project.MSG_INFO );
        copyTask.setFile( fromFile );

        log( "[destFile ] " + destFiles[0].getAbsolutePath(), Project.MSG_INFO );
        copyTask.setTofile( destFiles[0] );
        copyTask.execute();

        for ( int k = 1; k < destFiles.length; k++ )
        {
          copyTask.setTofile( destFiles[k] );
          log(
            "[destFile ] " + destFiles[k].getAbsolutePath(),
            Project.MSG_INFO );
          copyTask.execute();
        }
      }
    }
  }

  /**
   * Copy tasks run in a private Project that is created on first use and reused, not in the
   * build's project.
   */
  private Task initTask( Task task )
  {
    if ( project == null )
    {
      project = new Project();
    }
    task.setProject( project );
    task.setTaskName( "copyDrivers" );
    return task;
  }
}
