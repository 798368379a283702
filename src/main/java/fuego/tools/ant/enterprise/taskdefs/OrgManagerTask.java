package fuego.tools.ant.enterprise.taskdefs;

import fuego.tools.ant.base.taskdefs.FuegoBaseTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.DataType;
import org.apache.tools.ant.types.EnumeratedAttribute;
import org.apache.tools.ant.types.FileSet;

/**
 * Manages the organization and user information in an Datastore
 * <pre>
 * Manager organization objects (org unit, role, variable) and permissions (which roles have permissions on which users).
 * 
 * Usage:
 * 1 - To either import an export file into FDE Datastore or just cleanup all Process Variables. 
 * <orgmanager action="clean-variables" importfile="import_file"
 *		       [haltonerror="true|false"] />
 *    
 * 2 - Only administration of all org units and roles. 
 * <orgmanager [haltonerror="true|false"]>
 *   <createou name="ou1"/>
 *   <createou name="ou2" description="portugal"/>
 *   <deleteou name="ou2"/>
 *   <createrole name="role1" parametric="true|false">
 *     <param value="ou2"/>
 *     <param value="ou3"/>
 *   </createrole>
 *   <deleterole name="role1"/>
 * </orgmanager>
 *
 * Mandatory Attributes:
 * -
 * Optional Attributes:
 * 
 * action="clean-variables"
 * 
 *     o Only relevant when using 'importfile'.
 *       o If set, all imported Process Variables will be reset (all occurrences will be initialized).
 *    
 * importfile="import_file"
 * 
 *     o Indicates that Fuego Enterprise should import the specificed file on the enterprise. The file must have been generated previously by exportFuego.
 *       o Accepts variable substitution.
 *       
 * haltOnError=&quot;true|false&quot;
 * 
 *     o haltOnError indicates that the execution of this task should terminate on error.
 *       o If not used default is false.
 * 
 * Examples:
 * 
 * <orgmanager action="clean-variables" importfile="c:\fuego\exportproc.xdml" haltonerror="false"/>
 * 
 * or
 * 
 * <orgmanager action="clean-variables" importfile="c:\fuego\exportproc.xdml" [haltonerror="true|false"] />
 * 
 * <orgmanager [haltonerror="true|false"]>
 *   <createou name="ou1"/>
 *   <createou name="ou2" description="portugal"/>
 *   <deleteou name="ou2"/>
 *   <createrole name="role1" [description="role description"] [parametric="true|false"]>
 *     <param value="ou2"/>
 *     <param value="ou3"/>
 *   </createrole>
 *   <deleterole name="role1"/>
 * </orgmanager>
 * </pre>
 * 
 * @ant.task category="enterprise"
 */
public class OrgManagerTask extends FuegoBaseTask
{
    /* ========================================= *
     *                Properties                 *
     * ========================================= */

    private String action = null;
    /**
     * When no imports filesets are given, the implementation runs exactly once, using importFile,
     * which may be null.
     */
    private Vector filesets = new Vector();
    /**
     * Defaults to false. It only affects failures raised while processing the nested imports
     * filesets.
     */
    private boolean haltonerror = false;
    private File importFile = null;
    private ArrayList ous2Create = new ArrayList();
    private ArrayList ous2Delete = new ArrayList();
    private ArrayList roles2Create = new ArrayList();
    private ArrayList roles2Delete = new ArrayList();
    /* ========================================= *
     *                 Constants                 *
     * ========================================= */
    public static final String IMPL_CLASS = "fuego.tools.ant.enterprise.impl.OrgManagerTaskImpl";

    /* ========================================= *
     *                 set/get Methods           *
     * ========================================= */

    /**
     * Used with the setAction method to enumerate the possible actions.
     */
    public static class Action extends EnumeratedAttribute
    {
        /** @see org.apache.tools.ant.types.EnumeratedAttribute#getValues() */
        public String[] getValues () {
            // This is the only accepted value. Without the attribute, action stays null.
            return new String[] { "clean-variables" };
        }

    }

    /**
     * Defines the action to be performed when importing the file
     * 
     * @param action
     */
    public void setAction (Action action) {
        this.action = action.getValue();
    }

    /**
     * Defines the action to be performed when importing the file
     * 
     */
    public String getAction () {
        return this.action;
    }

    /**
     * Indicates that the execution of this task should terminate on error. Default is false.
     */
    public void setHaltOnError (boolean haltonerror) {
        this.haltonerror = haltonerror;
    } // setHalt

    /**
     * Indicates that the execution of this task should terminate on error. Default is false.
     */
    public boolean getHaltOnError () {
        return this.haltonerror;
    } // getHaltOnError

    /**
     * Indicates the file to import.
     */
    public void setImportFile (File file) {
        this.importFile = file;
    } // setImportFile

    /**
     * Returns the file to import.
     */
    public File getImportFile () {
        return this.importFile;
    } // getImportFile

    /**
     * Ou units to create
     * 
     * @return uos to create
     */
    public ArrayList getOus2Create () {
        // These getters return the live lists, not copies.
        return ous2Create;
    } // getOus2Create

    /**
     * Ou units to delete
     * 
     * @return uos to delete
     */
    public ArrayList getOus2Delete () {
        return ous2Delete;
    } // getOus2Delete

    /**
     * Roles to create
     * 
     * @return roles to create
     */
    public ArrayList getRoles2Create () {
        return roles2Create;
    } // getRoles2Create

    /**
     * Roles to delete
     * 
     * @return roles to delete
     */
    public ArrayList getRoles2Delete () {
        return roles2Delete;
    } // getRoles2Delete
    
    /**
     * Add Organization Unit data type: name and optionally the description. 
     * May be present (0,n) inside an "orgmanager" task.
     * 
     * @param ou
     */
    public void addCreateou(OrgUnit ou) {
       // Each kind of element goes into its own list. Order is kept within one list, but not
       // between createou, deleteou, createrole and deleterole elements.
       ous2Create.add(ou);
    }   

    /**
     * Add Role data type: name and, optionally, the description and a list of parameters which cover a range of valid values for that role. 
     * May be present (0,n) inside an "orgmanager" task.
     * 
     * @param role
     */
    public void addCreaterole(Role role) {
        roles2Create.add(role);
    }
    
    /**
     * Add Organization Unit data type: name and optionally the description. 
     * May be present (0,n) inside an "orgmanager" task.
     * 
     * @param ou
     */
    public void addDeleteou(OrgUnit ou) {
        ous2Delete.add(ou);
    }

    /**
     * Add Role data type: name and, optionally, the description and a list of parameters which cover a range of valid values for that role. 
     * May be present (0,n) inside an "orgmanager" task.
     * 
     * @param role
     */
    public void addDeleterole(Role role) {
        roles2Delete.add(role);
    }
    
    /**
     * Add a set of export files to import. May be present (0,n) inside an "orgmanager" task.
     * 
     * @param fs
     */
    public void addImports (FileSet fs) {
        filesets.addElement(fs);
    } // addimports
    
    /**
     * Runs the implementation once, or once for each export file found in the nested imports.
     */
    public void execute () throws BuildException {
        // Validation happens once, before any import, even when several files will be imported.
        checkParameters();
        if (filesets.size() == 0) {// execute a task for the importFile
            Utils.executeTask(IMPL_CLASS, getClassLoader(), this);
        } else {// execute a task for each file found
            for (int i = 0; i < filesets.size(); i++) {
                FileSet fs = (FileSet) filesets.elementAt(i);
                try {
                    DirectoryScanner ds = fs.getDirectoryScanner(getProject());
                    File dir = fs.getDir(getProject());
                    String[] filesList = ds.getIncludedFiles();
                    for (int j = 0; j < filesList.length; j++) {
                        // The extension check is case-sensitive, so a file ending in ".XDML" is
                        // skipped.
                        if (!filesList[j].endsWith(".xdml")) {
                            log("Skipping [" + filesList[j] + "] because it is not a Fuego export file (extension \"xdml\")", Project.MSG_VERBOSE);
                        } else {
                            File fromFile = new File(dir, filesList[j]);
                            // Directories and paths that are not regular files are skipped, not
                            // reported as errors.
                            if (!fromFile.isFile()) {
                                log("Skipping [" + filesList[j] + "] because it is not a regular file", Project.MSG_VERBOSE);
                            } else {
                                // The importFile attribute is overwritten for each file, because
                                // the implementation reads it from this task. After the loop it
                                // holds the last file imported. Every run also sees the same org
                                // unit and role lists.
                                setImportFile(fromFile);
                                log("Importing file [" + filesList[j] + "]");
                                Utils.executeTask(IMPL_CLASS, getClassLoader(), this);
                            }
                        }
                    }
                } catch (BuildException ex) {
                    // The try covers a whole fileset. With haltonerror false, a failure skips the
                    // remaining files of that fileset and moves on to the next one. The single run
                    // above is not covered by this catch.
                    if (haltonerror) {
                        throw ex;
                    }
                }
            }
        }
    } // execute

    /**
     * Check Task parameters
     */
    private void checkParameters () throws BuildException {
        // Org unit, role and import file checks happen only when no action is set.
        if (action == null) { 
            // nothing to import: validate the org units and roles
            if (importFile == null && filesets.size() == 0) { 
                boolean foundone = false;
                // loop through all ou's to create
                for (Iterator it = ous2Create.iterator(); it.hasNext();) {
                    OrgUnit ou = (OrgUnit) it.next();
                    // A name is the only attribute an org unit or role must have.
                    if(ou.name == null) {
                        throw new BuildException("invalid ou");
                    }
                    log("create ou"+ou, Project.MSG_VERBOSE);
                    foundone = true;
                
                }
                // loop through all ou's to delete
                for (Iterator it = ous2Delete.iterator(); it.hasNext();) {
                    OrgUnit ou = (OrgUnit) it.next();
                    if(ou.name == null) {
                        throw new BuildException("invalid ou");
                    }
                    log("delete ou"+ou, Project.MSG_VERBOSE);
                    foundone = true;
                
                }
               // loop through all roles to create
                for (Iterator it = roles2Create.iterator(); it.hasNext();) {
                    Role role = (Role) it.next();
                    if(role.name == null) {
                        throw new BuildException("invalid role");
                    }
                    // A parametric role needs at least one param element. Params on a
                    // non-parametric role pass validation.
                    if(role.isparametric && role.paramValues.size() == 0)
                        throw new BuildException("Parametric roles must have at least one value!");
                    log("create role"+role, Project.MSG_VERBOSE);
                    foundone = true;
                
                }
                for (Iterator it = roles2Delete.iterator(); it.hasNext();) {
                    Role role = (Role) it.next();
                    if(role.name == null) {
                        throw new BuildException("invalid role");
                    }
                    log("delete role"+role, Project.MSG_VERBOSE);
                    foundone = true;
                
                }
                // With all four lists empty and nothing to import, there is no work to do, so the
                // build fails.
                if (!foundone) {
                    throw new BuildException("At least the importfile attribute, a roles element, or a imports element, must be set.");
                }
            } else { 
                // Only the importfile attribute is checked for existence here. Files from the
                // imports filesets are filtered in execute.
                if(importFile != null) {
                    if(!importFile.exists()) {
                        throw new BuildException("Import file ["+importFile+"] do not exists!");
                    }
                    log("import file ["+importFile+"]", Project.MSG_VERBOSE);
                }
            }
        }
        log("[action     ] " + action, Project.MSG_VERBOSE);
        log("[haltonerror] " + haltonerror, Project.MSG_VERBOSE);

    } // checkParameters

    /* ========================================= *
     *                Nested classes             *
     * ========================================= */
    
    public static class OrgUnit extends DataType {

        /** Name of the organization unit */
        private String name;

        /** Description of the organization unit */
        private String ouDescription;

        /** Constructor */
        public OrgUnit() {
        }

        /**
         * Set Organization unit description
         * 
         * @param descr Organization unit description
         */
        public void setDescription (String descr) {
            this.ouDescription = descr;
        }

        /**
         * @return the Organization unit Description
         */
        public String getDescription () {
            return this.ouDescription;
        }

        /**
         * Set the organization unit name
         * 
         * @param name organization unit name
         */
        public void setName (String name) {
            this.name = name;
        }

        /**
         * @return the organization unit name
         */
        public String getName () {
            return this.name;
        }

        /* @see java.lang.Object#toString() */
        public String toString () {
            StringBuffer sb = new StringBuffer();
            sb.append(" [name] " + name);
            if (ouDescription != null)
                sb.append(" [description] " + ouDescription);
            return sb.toString();
        }
    }

    /**
     * Holds information about a Fuego Role.
     * 
     */
    public static class Role extends DataType {

        /** Name of the role */
        private String name;

        /** Description of the role */
        private String roleDescription;

        /** Whether the role is parametric */
        private boolean isparametric = false;

        /** values */
        private ArrayList paramValues = new ArrayList();

        /** Constructor */
        public Role() {
        }

        /**
         * Set role description
         * 
         * @param descr Role description
         */
        public void setDescription (String descr) {
            this.roleDescription = descr;
        }

        /**
         * @return the role Description
         */
        public String getDescription () {
            return this.roleDescription;
        }

        /**
         * Set the role name
         * 
         * @param name role name
         */
        public void setName (String name) {
            this.name = name;
        }

        /**
         * @return the role name
         */
        public String getName () {
            return this.name;
        }

        /**
         * Set Role parametric value
         * 
         * @param param role parametric value
         */
        public void setParametric (boolean param) {
            this.isparametric = param;
        }

        /**
         * @return whether the role is parametric
         */
        public boolean getParametric () {
            return this.isparametric;
        }

        /**
         * Get the parameters of the role
         * 
         * @return parameters of the role
         */
        public String[] getValues () {
            // The array has one slot per param, in the order added. A param without a value
            // attribute gives a null entry.
            String[] result = new String[this.paramValues.size()];
            int cont = 0;
            for (Iterator it = this.paramValues.iterator(); it.hasNext();) {
                RoleValue rv = (RoleValue) it.next();
                String rvalue = rv.getValue();
                result[cont] = rvalue;
                cont++;
            }
            return result;
        }

        /**
         * Indicates that a role is parametric. Parameters are a set of values that specify which organization units can use this role.
         * 
         * @param rv parameter value to add to the role
         */
        public void addParam (RoleValue rv) {
            paramValues.add(rv);
        }

        /* @see java.lang.Object#toString() */
        public String toString () {
            StringBuffer sb = new StringBuffer();
            sb.append(" [name] " + name + " [parametric] " + isparametric);
            if (roleDescription != null)
                sb.append(" [description] " + roleDescription);
            // Params are printed only for parametric roles.
            if (isparametric) {
                for (Iterator it = paramValues.iterator(); it.hasNext();) {
                    RoleValue at = (RoleValue) it.next();
                    if(at != null) {
                        sb.append(" [param] " + at.getValue());
                    } else {
                        System.out.println("value = "+at);
                    }
                }
            }
            return sb.toString();
        }
    }
    
    /**
     * Holds a parameter value of a Fuego Role.
     * 
     */
    public static class RoleValue extends DataType
    {

        /** Parameter value */
        private String value;

        /** Constructor */
        public RoleValue() {
        }

        /**
         * Set value
         * 
         * @param value role value
         */
        public void setValue (String value) {
            this.value = value;
        }

        /**
         * @return the role value
         */
        public String getValue () {
            return this.value;
        }

    }

}
