package fuego.tools.ant.enterprise.types;

import fuego.tools.ant.enterprise.taskdefs.Utils;

import java.io.File;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.DataType;

/**
 * Ant data type grouping the settings used to locate a project or process.
 */
public class ProjectType extends DataType {

  /** The namespace/variation separator */
  public static final String NS = "/";
  /**
   * getVariation falls back to this value whenever no variation has been set.
   */
  public static final String DEFAULT_VARIATION = "Default";

  private File fpr;
  private String resource;
  private String processid;
  private String name;
  private String variation;

  /**
   * Creates a new empty project type. A project type
   * instance can be used in order to group deployment ProcessConfiguration
   * parameters. They can be used in place of
   * project name, process name, variant or process id in e.g.
   * <code>
   * &lt;cfgDeployment refid="project1"/&gt;
   * </code>
   */
  public ProjectType() {
    super();
  }

  public ProjectType(Project project) {
    super();
    setProject(project);
  }

  /**
   * Creates, fills and returns a new instance of project type, using the given
   * name and variation to locate the project.
   *
   * @param projectname A project name is used to identify a project
   * @param variation Project variation
   * @param projectVersion Project version
   * @param processVersion Process version
   * @return A new type with the given project name and variation
   */
  public static ProjectType build(Project project, String projectname, String variation, int projectVersion,
      int processVersion, int ou) {
    ProjectType pt = new ProjectType(project);
    if (projectname != null) {
      pt.setName(projectname);
    }
    if (variation != null) {
      pt.setVariation(variation);
    }
    return pt;
  }

  /**
   * Creates, fills and returns a new instance of project type, using the
   * specified process identifier.
   * @param processIdentifier Identifier of a process stored in a given project
   * @return A new type with the given processid
   */
  public static ProjectType build(Project project, String processIdentifier) {
    ProjectType pt = new ProjectType(project);
    if (processIdentifier != null) {
      pt.setProcessid(processIdentifier);
    }
    return pt;
  }

  /**
   * Creates, fills and returns a new instance of project type, using the given
   * file location to find a FPR project.
   *
   * @param file A file that identifies a process archive
   * @param fileName The identifier in the file
   * @return A new type with the given fpr file
   */
  public static ProjectType build(Project project, File file, String fileName) {
    // The resource and fpr file are set independently, and either may be left null.
    ProjectType pt = new ProjectType(project);
    if (fileName != null) {
      pt.setResource(fileName);
    }
    if (file != null) {
      pt.setFpr(file);
    }
    return pt;
  }

  public void setFpr(File fpr) {
    this.fpr = fpr;
  }

  public File getFpr() {
    return fpr;
  }

  /**
   * Returns the namespace used to locate a project (i.e. Project
   * name/variation)
   * @return The namespace used to locate a project.
   * This method returns null if no name was specified.
   */
  public String getFullName() {
    // For example, the name "Sales" with no variation gives "Sales/Default". A null name gives
    // null whatever the variation is.
    return name == null ? null : name + NS + getVariation();
  }

  /**
   * Returns a delegate Id value used to identify a project. This method does
   * not check this object references and may return null if no project information
   * was specified.
   * @return A delegate Id to use to identify a project (processid takes precedence
   * over the full name and version).
   */
  public String getId() {
    // A processid always wins. Otherwise both the full name and the version are needed, and since
    // getVersion always returns null, the result is then null.
    return processid != null ? processid
        : getFullName() == null || getVersion() == null ?
            null : getFullName() + NS + getVersion();
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public void setProcessid(String processid) {
    this.processid = processid;
  }

  public String getProcessid() {
    return processid;
  }

  public void setResource(String resource) {
    this.resource = resource;
  }

  public String getResource() {
    return resource;
  }

  public void setVariation(String variation) {
    this.variation = variation;
  }

  public String getVariation() {
    return variation == null ? DEFAULT_VARIATION : variation;
  }

  /**
   * No version is kept, so this is always null.
   */
  public String getVersion() {
    return null;
  }

  /**
   * Returns the currently set <code>projectType</code> instance.
   * In order to fulfill the <i>projectType</i> contract, can return this
   * instance as is (if set not as ref) or lookup the set <i>refid</i> if set.
   * @return The <code>ProjectType</code> instance that is currently set by this
   * class.
   */
  public ProjectType get() {
    // A refid replaces this instance entirely. The referenced ProjectType is returned and local
    // attributes are ignored.
    if (isReference()) {
      return (ProjectType) Utils.verifyReference(getProject(), getRefid(), ProjectType.class);
    }

    return this;
  }

  /**
   * The raw variation is printed, so an unset variation is omitted here even though getVariation
   * reports "Default".
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    if (fpr != null) buf.append(" [fpr      ] " + fpr);
    if (resource != null) buf.append(" [resource ] " + resource);
    if (processid != null) buf.append("[processid ] " + processid);
    if (name != null) buf.append(" [name     ] " + name);
    if (variation != null) buf.append(" [variation] " + variation);
    return buf.toString();

  }
}
