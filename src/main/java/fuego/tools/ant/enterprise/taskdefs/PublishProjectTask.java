package fuego.tools.ant.enterprise.taskdefs;

import fuego.project.io.FileSystemTokens;
import fuego.tools.ant.base.taskdefs.FuegoBaseTask;
import fuego.tools.ant.enterprise.types.DeployInfoType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.EnumeratedAttribute;
import org.apache.tools.ant.types.FileSet;

/**
 * 
 * <table width="600" border="1" cellspacing="1" cellpadding="1">
 *  <tr> 
 *    <td colspan="4"><div align="center"><b>Application-independent parameters</b></div></td>
 *  </tr>
 *  <tr> 
 *    <td><b>Name</b></td>
 *    <td><b>Description</b></td>
 *    <td><b>Type</b></td>
 *    <td><b>Required</b></td>
 *  </tr>
 *  <tr> 
 *    <td>abortifincompatible</td>
 *    <td>This parameter can only be used when checkCompatibilityOnly parameter 
 *      is true. Aborts the task if the project being published has compatibility 
 *      problems with the target engine.</td>
 *    <td>boolean</td>
 *    <td>no</td>
 *  </tr>
 *  <tr> 
 *    <td>archive</td>
 *    <td>Specifies if the runtime configuration will be engined during the publication.</td>
 *    <td>Boolean</td>
 *    <td>no</td>
 *  </tr>
 *  <tr> 
 *    <td>automaproles</td>
 *    <td>When true, no rolemap element is read. Default is false.</td>
 *    <td>Boolean</td>
 *    <td>no</td>
 *  </tr>
 *  <tr> 
 *    <td>automapvars</td>
 *    <td>When true, no varmap element is read. Default is false.</td>
 *    <td>Boolean</td>
 *    <td>no</td>
 *  </tr>
 *  <tr> 
 *    <td>automapconfigs</td>
 *    <td>When true, no confmap element is read. Default is false.</td>
 *    <td>Boolean</td>
 *    <td>no</td>
 *  </tr>
 *  <tr> 
 *    <td>automapbuspars</td>
 *    <td>When true, no buspar element is read. Default is false.</td>
 *    <td>Boolean</td>
 *    <td>no</td>
 *  </tr>
 *  <tr> 
 *    <td>checkCompatibilityOnly</td>
 *    <td>Checks if the project being published is compatible with the target 
 *      engine. This parameter can be overriden by the abortifincompatible parameter.</td>
 *    <td>boolean</td>
 *    <td>no</td>
 *  </tr>
 *  <tr> 
 *    <td>deploy</td>
 *    <td>Specifies if the project will be deployed in the engine after the publication</td>
 *    <td>Boolean</td>
 *    <td>no</td>
 *  </tr>
 *  <tr> 
 *    <td>engine</td>
 *    <td>Logical name of the relative engine.</td>
 *    <td>String</td>
 *    <td>yes, if deploy is true and parameter loadPublicationInfo is false</td>
 *  </tr>
 *  <tr> 
 *    <td>haltonerror</td>
 *    <td>When true, halts the enactment of the task at the first error. Default is false.</td>
 *    <td>Boolean</td>
 *    <td>no</td>
 *  </tr>
 *  <tr> 
 *    <td>loadPublicationInfo</td>
 *    <td>Loads the deployment info configured in control panel. When true it 
 *      has precedence over deploy parameter.</td>
 *    <td>boolean</td>
 *    <td>no</td>
 *  </tr>
 *  <tr> 
 *    <td>remarks</td>
 *    <td>Publication remarks, will be used when deploying process engines.</td>
 *    <td>String</td>
 *    <td>no</td>
 *  </tr>
 *  <tr> 
 *    <td>fpr</td>
 *    <td>FuegoProject to publish, mutually exclusive with projects element.</td>
 *    <td>File</td>
 *    <td>yes. if fpr not set, projects element must be set.</td>
 *  </tr>
 *  <tr> 
 *    <td>mode</td>
 *    <td>Specifies the publication mode. One of new, new-major or keep. 
 *      For detailed description see console's documentation</td>
 *    <td>Mode</td>
 *    <td>no</td>
 *  </tr>
 *  <tr> 
 *    <td>OU</td>
 *    <td>Name of the organizational unit where process models are deployed.</td>
 *    <td>String</td>
 *    <td>no. Published project is not associated with an OU by default.</td>
 *  </tr>
 *  <tr> 
 *    <td>keepGeneratedFiles</td>
 *    <td>If true, keep process interface and implementation.</td>
 *    <td>Boolean</td>
 *    <td>no</td>
 *  </tr>
 *  <tr> 
 *    <td>importCustomViews</td>
 *    <td>&nbsp;Import custom views in the publication. This parameter can be 
 *      used to import custom views into a previous published project. </td>
 *    <td>Boolean</td>
 *    <td>no</td>
 *  </tr>
 *  <tr> 
 *    <td>archivingAttachments</td>
 *    <td>Specifies if the attachments will be engined during the publication.</td>
 *    <td>Boolean</td>
 *    <td>no</td>
 *  </tr>
 *  <tr> 
 *    <td>archivingNotes</td>
 *    <td>Specifies if the notes will be engined during the publication.</td>
 *    <td>Boolean</td>
 *    <td>no</td>
 *  </tr>
 *  <tr> 
 *    <td>viewsGenerationType </td>
 *    <td>Specifies the type of views to generate. If no value is defined, no
 *      views are generated during publication. The values are mutually exclusive:
 *      <br>
 *	BY_PROCESS : will export views for generating work items accord with the process schema<br>
 *	BY_PROCESS_AND_ACTIVITY : will export views for generating work items accord with the activity schema<br>
 *	UNIFIED_INBOX : will create the view for generating work items in the unified inbox, one work itemerp task <br>
 *	</td>
 *    <td>ViewsGenerationType</td>
 *    <td>no</td>
 *  </tr>
 *  <tr> 
 *    <td>importData</td>
 *    <td>Specifies if the persistent data associated to business rules (lists, 
 *      tables, calendars and currencies)will be engined during the publication. 
 *      This option will affect all lists, tables, calendars and currencies to 
 *      import.</td>
 *    <td>Boolean</td>
 *    <td>no</td>
 *  </tr>
 * </table>
 * <b>Elements</b>
 * <table width="600" border="1" cellspacing="1" cellpadding="1">
 *   <tr> 
 *     <td><b>Name</b></td>
 *     <td><b>Description</b></td>
 *     <td><b>Required</b></td>
 *   </tr>
 *   <tr> 
 *     <td>projects</td>
 *     <td>Set of FileSets, each pointing to a directory that contains the projects 
 *       to publish, mutually exclusive with <i>fpr</i> attribute.</td>
 *     <td>yes, if fpr attribute not set.</td>
 *   </tr>
 *   <tr> 
 *     <td>rolemap</td>
 *     <td>Declare one map between an abstract role to the one that is to be used 
 *       (example: <i>&lt;rolemap abstract="Administrator"real="Controllers"&gt;</i>).</td>
 *     <td>no</td>
 *   </tr>
 *   <tr> 
 *     <td>varmap</td>
 *     <td>Declare a map between a global variable and an external data id (example: 
 *       <i>&lt;varmap name="someLocalVariable" externalid="someExternalDataId"&gt;</i>).</td>
 *     <td>no</td>
 *   </tr>
 *   <tr> 
 *     <td>busparmap</td>
 *     <td>Declare a map between a variable in the application and the corresponding 
 *       variable in the engine (example: <i>&lt;busparmap abstract="someGenericName" 
 *       real="someParticularTo Engine Name"/&gt;</i>).</td>
 *     <td>No</td>
 *   </tr>
 *   <tr> 
 *     <td>confmap</td>
 *     <td>Declare a map between a local configuration and the corresponding configuration 
 *       in the engine (example <i>&lt;confmap local="someLocalName" real="someRealName"&gt;</i>).</td>
 *     <td>No</td>
 *   </tr>
 *   <tr> 
 *     <td>include</td>
 *     <td>Defines which process will be imported during the publication. The process
 *       is identified by the combination of shortName and version. Any other 
 *       processes are skipped. This tag can not be used together with the tag
 *       "exclude"</td>
 *     <td>No</td>
 *   </tr>
 *   <tr> 
 *     <td>exclude</td>
 *     <td>Defines which process will be excluded from the publication. The process
 *       is identified by the combination of shortName and version.</td>
 *     <td>No</td>
 *   </tr>
 *   <tr>
 *     <td>deployInfo</td>
 *     <td>The element <code>deployInfo</code> must be defined when <i>deploy</i> is <code>true</code>,
 *            and <i>loadPublicationInfo</i> is <code>false</code>, otherwise it is ignored.
 *  </td>
 *  <td>No</td>  
 *  </tr>
 * </table>
 */

public class PublishProjectTask extends FuegoBaseTask   {

  /**
   * Passed by name to Utils.executeTask together with this task, so the implementation is
   * referenced only as a string and reads its inputs through this task's getters.
   */
  public static final String IMPL_CLASS
        = "fuego.tools.ant.enterprise.impl.PublishProjectTaskImpl";

  /**
   * Ant accepts only these lowercase values. When the attribute is not set, getViewsGenerationType
   * returns null.
   */
  public static class ViewsGenerationType extends EnumeratedAttribute {
    public String[] getValues() {
      return new String[] { "unified_inbox", "by_process", "by_process_and_activity"};
    }
  }

  /**
   * Allowed values of the mode attribute. When mode is not given, getMode returns null and nothing
   * about mode is logged.
   */
  public static class Mode extends EnumeratedAttribute {
    public String[] getValues() {
      return new String[] { "new-major", "new", "keep" };
    }
  }

  /**
   * One nested rolemap element. The abstract role becomes the key in getRoleMap, and real may stay
   * null.
   */
  public static class Rolemap {
    private String abstractrole = null;
    private String realrole = null;

    public void setAbstract(String _abstractrole) {
      abstractrole = _abstractrole;
    }

    public void setReal(String _realrole) {
      realrole = _realrole;
    }
  }

  /**
   * One nested busparmap element, keyed by its abstract name in getBusparMap.
   */
  public static class Busparmap {
    private String abstractbuspar = null;
    private String realbuspar = null;

    public void setAbstract(String _abstractbuspar) {
      abstractbuspar = _abstractbuspar;
    }

    public void setReal(String _realbuspar) {
      realbuspar = _realbuspar;
    }
  }

  /**
   * One nested confmap element. getConfigurationMap keys it by local, not by real.
   */
  public static class Confmap {
    private String realConf = null;
    private String localConf = null;

    public void setLocal(String _local) {
      localConf = _local;
    }

    public void setReal(String _real) {
      realConf = _real;
    }
  }
  
  /**
   * The fields are public and read directly by users of getExcludes. Neither name nor variation is
   * checked here, so both may be null.
   */
  public static class ExcludeProcess{
	  public String name = null;
	  public String variation = null;
	  public void setName(String _name){
		  this.name = _name;
	  }
	  public void setVariation(String _variation){
		  this.variation = _variation;
	  }
  }
  /**
   * Same shape as ExcludeProcess. Nothing in this class stops include and exclude from being used
   * together.
   */
  public static class IncludeProcess{
	  public String name = null;
	  public String variation = null;
	  public void setName(String _name){
		  this.name = _name;
	  }
	  public void setVariation(String _variation){
		  this.variation = _variation;
	  }
  }

  /**
   * One nested varmap element. Because the setter is setExternalid, the attribute is spelled
   * externalid.
   */
  public static class Varmap {
    private String name = null;
    private String externalId = null;

    public void setName(String _name) {
      name = _name;
    }

    public void setExternalid(String _externalid) {
      externalId = _externalid;
    }
  }

  protected boolean abortifincompatible = false;

  /**
   * Null means the attribute was not given, which isArchivingSpecified tells apart from an
   * explicit false.
   */
  protected Boolean archive = null;

  protected ArrayList busparmaps = new ArrayList();

  protected boolean checkCompatibilityOnly = false;

  protected String compatibilityReportFileName = null;

  protected ArrayList confmaps = new ArrayList();

  protected boolean deploy = false;

	protected ArrayList deployinfos = new ArrayList();

  protected String deployOU = null;

  protected String engine = null;

  private boolean haltonerror = false;

  protected File fpr = null;

  protected boolean loadPublicationInfo = false;

  protected String remarks;

  protected ArrayList rolemaps = new ArrayList();

  protected ArrayList varmaps = new ArrayList();

  protected String viewsGenerationType;

  /**
   * Each FileSet names a base directory whose matching subdirectories are published one by one.
   * When this is empty, only fpr is published.
   */
  private Vector filesets = new Vector();

  public PublishProjectTask() {}

  public void addDeployInfo(fuego.tools.ant.enterprise.types.DeployInfoType _deployinfotype) {
    deployinfos.add(_deployinfotype);
  }	
	
  public List getDeployInfo() {
    // Returns the live list, so changes made by the caller affect this task.
    return this.deployinfos;
  }

  public boolean isArchiving() {
    // Null counts as false. checkParameters tests this before allowing attachments or notes
    // archiving.
    return archive !=null && archive.booleanValue() ;
  }
  /**
   * Tells if a parameter has been provided
   */
  public boolean isArchivingSpecified() {
    return archive != null;
  }

  public void setArchive(Boolean _archive) {
    archive = _archive;
  }
  protected Boolean archiveAttachments = null;

  public boolean isArchivingAttachments() {
    return archiveAttachments !=null && archiveAttachments.booleanValue() ;
  }

  /**
   * Tells if a parameter has been provided
   */
  public boolean isArchivingAttachmentsSpecified() {
    return archiveAttachments != null;
  }

  public void setArchiveAttachments(Boolean _archiveattachments) {
    archiveAttachments = _archiveattachments;
  }
  protected Boolean archiveNotes = null;

  public boolean isArchivingNotes() {
    return archiveNotes !=null && archiveNotes.booleanValue();
  }

  /**
   * Tells if a parameter has been provided
   */
  public boolean isArchivingNotesSpecified() {
    return archiveNotes != null;
  }

  public void setArchiveNotes(Boolean _archiveNotes) {
    archiveNotes = _archiveNotes;
  }

  public void addBusparmap(PublishProjectTask.Busparmap _busparmap) {
    busparmaps.add(_busparmap);
  }

  public void addConfmap(PublishProjectTask.Confmap _confmap) {
    confmaps.add(_confmap);
  }
  
  private ArrayList excludes = new ArrayList();
  public void addExclude(PublishProjectTask.ExcludeProcess _exclude){
	  excludes.add(_exclude);
  }
  
  private ArrayList includes = new ArrayList();
  public void addInclude(PublishProjectTask.IncludeProcess _include){
	  includes.add(_include);
  }

  public void addProjects(FileSet projects) {
    filesets.addElement(projects);
  }

  public void addRolemap(PublishProjectTask.Rolemap _map) {
    rolemaps.add(_map);
  }

  public void addVarmap(PublishProjectTask.Varmap _varmap) {
    varmaps.add(_varmap);
  }

  public void execute() throws BuildException {
    // Validation runs once for the whole task, not once per project found in the filesets.
    checkParameters();
    // there is one project to publish
    if (filesets.size() == 0) {
      // Single-project case: fpr comes from the attribute, and any failure propagates regardless
      // of haltonerror.
      Utils.executeTask(IMPL_CLASS, getClassLoader(), this);
    }
    // there is one or more projects to publish
    else {
      for (int i = 0; i < filesets.size(); i++) {
        FileSet currentFileSet = (FileSet)filesets.elementAt(i);
        // A BuildException while scanning skips the rest of that fileset. With haltonerror false,
        // the loop still moves on to the next fileset.
        try {
            DirectoryScanner dirscanner = currentFileSet.getDirectoryScanner(getProject());
            File dir = currentFileSet.getDir(getProject());
            String[] fittingIncludedDirectories = dirscanner.getIncludedDirectories();            
                       
            for (int ii = 0; ii<fittingIncludedDirectories.length; ++ii) {  
                File prfile = new File(fittingIncludedDirectories[ii]);                
                // The check is made on the relative name from the scanner, before it is resolved
                // against the fileset directory.
                if (FileSystemTokens.isValidProject(prfile ) == false) {
                	log("Skipping ["+fittingIncludedDirectories[ii]+"] because it is not a FuegoProject file (extension \"fpr\")",Project.MSG_VERBOSE);
                }
                else{
                	File file = new File(dir, fittingIncludedDirectories[ii]);
                	if (file.isDirectory() == false) {
                		log("Skipping ["+fittingIncludedDirectories[ii]+"] because it is not a directory",Project.MSG_VERBOSE);
                	} else {
                       // The same task object serves every project. fpr is overwritten before each
                       // run, so an fpr attribute has no effect here, and after the loop fpr holds
                       // the last published project. All other settings, including the maps, are
                       // shared by every project.
                       setFpr(file);
                       log("Publishing project ["+fittingIncludedDirectories[ii]+"]");
                       // A project that fails is logged and the next one published, unless
                       // haltonerror is set.
                       try {
                           Utils.executeTask(IMPL_CLASS, getClassLoader(), this);
                       } catch (BuildException e) {
                           if (this.haltonerror) {
                               throw e;
                           }
                           log("Project ["+fittingIncludedDirectories[ii]+"] not published: "+e.getMessage(), Project.MSG_ERR);
                       }
                   }
                }
            }
        } 
        catch (BuildException e) {
            // Only BuildException is caught. Any other exception always stops the task.
            if (this.haltonerror) {
                throw e;
            }
            log(e.getMessage(), Project.MSG_ERR);
        }
      }
    }
  }

  public boolean getAutomapconfigs() {
    return automapConfigs;
  }

  public boolean getAutomaproles() {
    return automapRoles;
  }

  public boolean getAutomapvars() {
    return automapVars;
  }
  
  public boolean getAutomapbuspars() {
	    return automapBuspars;
	  }

  /**
   * Builds a new map on each call. A repeated abstract name keeps the last real value. With
   * projects elements the keys are not validated, so a null key can appear.
   */
  public HashMap getBusparMap() {
    HashMap convertedbusparmap = new HashMap(busparmaps.size());

    for (Iterator itr = busparmaps.iterator(); itr.hasNext();) {
      PublishProjectTask.Busparmap currentbusparmap = (PublishProjectTask.Busparmap)itr.next();
      convertedbusparmap.put(currentbusparmap.abstractbuspar, currentbusparmap.realbuspar);
    }

    return convertedbusparmap;
  }

  /**
   * Keyed by local configuration, with the same duplicate and null rules as getBusparMap.
   */
  public HashMap getConfigurationMap() {
    HashMap confmap = new HashMap(confmaps.size());
    for (Iterator itr = confmaps.iterator(); itr.hasNext();) {
      PublishProjectTask.Confmap currentconfmap = (PublishProjectTask.Confmap)itr.next();
      confmap.put(currentconfmap.localConf, currentconfmap.realConf);
    }
    return confmap;
  }
  
  public String getEngine() {
    return engine;
  }
  
  public ArrayList getExcludes() {
    return excludes;
  }

  public File getFpr() {
    return fpr;
  }
  
  public boolean getHaltOnError() {
    return this.haltonerror;
  }
  
  private boolean importData = false;
  
  public boolean getImportData() {
    return this.importData;
  }
 
  private Mode mode;
  
  public Mode getMode(){
    return this.mode;
  }
  
  public void setMode(Mode _mode) {
    this.mode = _mode;
  }
  
  public ArrayList getIncludes() {
	    return includes;
	  }
  
  private Boolean keepGeneratedFiles;

  public Boolean getKeepGeneratedFiles() {
    // Null when keepGeneratedFiles was never set, so callers can tell "not given" from false.
    return keepGeneratedFiles;
  }

  public String getOU() {
    return deployOU;
  }

  public String getRemarks() {
    // Never returns null; absent remarks become the empty string.
    return (remarks == null) ? "" : remarks;
  }

  public HashMap getRoleMap() {
    // If two rolemaps both have abstract "Administrator", only the later real role is kept.
    HashMap convertedrolemap = new HashMap(rolemaps.size());
    
    for (Iterator itr = rolemaps.iterator(); itr.hasNext();) {
      PublishProjectTask.Rolemap currentrolemap = (PublishProjectTask.Rolemap)itr.next();
      convertedrolemap.put(currentrolemap.abstractrole, currentrolemap.realrole);
    }
    
    return convertedrolemap;
  }

  public HashMap getVarMap() {
    // Keyed by variable name. externalId values may be null.
    HashMap convertedvarmap = new HashMap(varmaps.size());
    for (Iterator itr = varmaps.iterator(); itr.hasNext();) {
      PublishProjectTask.Varmap currentvarmap = (PublishProjectTask.Varmap)itr.next();
      convertedvarmap.put(currentvarmap.name, currentvarmap.externalId);
    }
    return convertedvarmap;
  }

  public String getViewsGenerationType() {
    return viewsGenerationType;
  }

  public boolean isDeploy() {
    return deploy;
  }

  public boolean isImportCustomViews() {
    return importCustomViews;
  }

  public boolean isLoadPublicationInfo() {
    return loadPublicationInfo;
  }

  public boolean isCheckCompatibilityOnly() {
    return checkCompatibilityOnly;
  }

  public String getCompatibilityReportFileName() {
    return this.compatibilityReportFileName;
  }

  public boolean isAbortIfIncompatible() {
    return this.abortifincompatible;
  }

  private boolean automapConfigs = false;

  private boolean automapRoles = false;												

  private boolean automapVars = false;
  
  private boolean automapBuspars = false;
  
  private boolean importCustomViews = false;

  public void setAutomapconfigs(boolean _automap) {
    automapConfigs = _automap;
  }

  public void setAutomaproles(boolean _automap) {
    automapRoles = _automap;
  }

  public void setAutomapvars(boolean _automap) {
    automapVars = _automap;
  }
  
  public void setAutomapbuspars(boolean _automap) {
	    automapBuspars = _automap;
	  }

  public void setDeploy(boolean _deploy) {
    deploy = _deploy;
  }

  public void setEngine(String _engine) {
    engine = _engine;
  }

  public void setFpr(File _fpr) {
    fpr = _fpr;
  }
  
  public void setHaltOnError(boolean _haltonerror) {
    haltonerror = _haltonerror;
  }

  public void setImportCustomViews(boolean _customviews) {
    importCustomViews = _customviews;
  }
  
  public void setImportData(boolean _importData) {
    this.importData = _importData;
  }

  public void setKeepGeneratedFiles(boolean _keepGeneratedFiles) {
    keepGeneratedFiles = _keepGeneratedFiles;
  }

  public void setLoadPublicationInfo(boolean _loadPublicationInfo) {
    loadPublicationInfo = _loadPublicationInfo;
  }

  public void setCheckCompatibilityOnly(boolean checkCompatibilityOnly) {
    this.checkCompatibilityOnly = checkCompatibilityOnly;
  }

  public void setAbortIfIncompatible(boolean abortifincompatible) {
    this.abortifincompatible = abortifincompatible;
  }

  public void setCompatibilityReportFileName(String compatibilityReportFileName) {
    this.compatibilityReportFileName = compatibilityReportFileName;
  }

  public void setOU(String _deployOU) {
    deployOU = _deployOU;
  }

  public void setRemarks(String _remarks) {
    remarks = _remarks;
  }

  public void setViewsGenerationType(PublishProjectTask.ViewsGenerationType _viewsGenerationType) {
    // Stored upper-cased, so "by_process_and_activity" is read back as "BY_PROCESS_AND_ACTIVITY".
    viewsGenerationType  = _viewsGenerationType.getValue().toUpperCase();
  }

  /**
   * Defaults to true, unlike the other boolean options of this task.
   */
  private boolean isNotifyEngines = true;

  public boolean isNotifyEngines() {
    return isNotifyEngines;
  }

  public void setNotifyEngines(boolean _isNotifyEngines) {
    isNotifyEngines = _isNotifyEngines;
  }

  /**
   * Every rule here throws a BuildException before any project is published.
   */
  private void checkParameters() throws BuildException {
    // at least the fpr attribute, or and element projects must be set
    if (fpr == null && filesets.size() == 0) {
      throw new BuildException("At least the fpr attribute, or a projects element, must be set.");
    }

    // loadPublicationInfo removes the engine requirement. Without deploy, engine is never
    // required.
    if (deploy && !loadPublicationInfo && engine == null) {
      throw new BuildException("The engine must be set when deploying the project");
    }
    
    // there is one project to publish
    if (filesets.size() == 0) {
      // Map entries are validated only in the single-project case. With projects elements, an
      // entry missing its key reaches the getters unchecked.
      for (Iterator itr = rolemaps.iterator(); itr.hasNext();) {
        PublishProjectTask.Rolemap currentRolemap = (PublishProjectTask.Rolemap)itr.next();
        if (currentRolemap.abstractrole == null) {
          throw new BuildException("invalid rolemap [" + currentRolemap.abstractrole + ":" + currentRolemap.realrole +"]");
        }
      }

      for (Iterator itr = busparmaps.iterator(); itr.hasNext();) {
        PublishProjectTask.Busparmap currentbusparmap = (PublishProjectTask.Busparmap)itr.next();
        if (currentbusparmap.abstractbuspar == null) {
          throw new BuildException("invalid busparmap [" + currentbusparmap.abstractbuspar + ":" + currentbusparmap.realbuspar + "]");
        }
      }

      for (Iterator itr = varmaps.iterator(); itr.hasNext();) {
        PublishProjectTask.Varmap currentVarmap = (PublishProjectTask.Varmap)itr.next();
        if (currentVarmap.name == null) {
          throw new BuildException("invalid varmap [" + currentVarmap.name + ":" + currentVarmap.externalId + "]");
        }
      }

      for (Iterator itr = confmaps.iterator(); itr.hasNext();) {
        PublishProjectTask.Confmap currentConfmap = (PublishProjectTask.Confmap)itr.next();
        if (currentConfmap.localConf == null) {
          throw new BuildException("invalid confmap [" + currentConfmap.localConf + ":" + currentConfmap.realConf + "]");
        }
      }

      // for one project, we log it as verbose
      if (fpr!=null) {
        log("[fpr]" + fpr, Project.MSG_VERBOSE);
      }
    }

    // Archiving attachments or notes needs archive explicitly true. Leaving archive unset fails
    // the same way as setting it to false.
    if (!isArchiving()) {
      if (isArchivingAttachments() || isArchivingNotes()) {
        throw new BuildException("To activate archivingAttachments or archivingNotes parameters, is mandatory to set the archiving parameter.");
      }
    }
    
    // These checks run whether or not deploy is true.
    if(getDeployInfo()!=null && getDeployInfo().size()>0) {
    
    	if(this.isLoadPublicationInfo()) {
    		log("You declared a deployInfo with loadPublicationInfo in true. The deployInfo will be ignored.",Project.MSG_WARN);
    	} else {
    		 for (int ii=0; ii<getDeployInfo().size(); ++ii) {
    				fuego.tools.ant.enterprise.types.DeployInfoType deployinfo = (fuego.tools.ant.enterprise.types.DeployInfoType)getDeployInfo().get(ii);
    				// Each entry must name engine, ou, variation and process name. The archive
    				// rule that applies to the task attributes also applies to each entry.
    				if (deployinfo.getEngine()==null || deployinfo.getOu()==null || deployinfo.getVariation()==null || deployinfo.getProcessName()==null ) {
    					throw new BuildException("incomplete deployInfoType. engine, ou, variation and processname required.");
    				}
    				if(deployinfo.isArchiving()==false && (deployinfo.isArchivingAttachments() || deployinfo.isArchivingNotes())){
    	    	        throw new BuildException("To activate archivingAttachments or archivingNotes parameters, is mandatory to set the archiving parameter.");
    	    	    }
    			}	
    	}
    }
    
    if(mode!=null){
      log("[mode                  ] " + mode, Project.MSG_VERBOSE);
    }
    
    // logs parameters if in verbose
    log("[haltonerror           ] " + haltonerror, Project.MSG_VERBOSE);
    log("[deploy                ] " + deploy, Project.MSG_VERBOSE);
    log("[loadPublicationInfo   ] " + loadPublicationInfo, Project.MSG_VERBOSE);
    log("[checkCompatibilityOnly] " + checkCompatibilityOnly, Project.MSG_VERBOSE);
    log("[abortifincompatible   ] " + abortifincompatible, Project.MSG_VERBOSE);

    log("[importData            ] " + importData, Project.MSG_VERBOSE);
  }

}
