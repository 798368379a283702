package fuego.tools.ant.enterprise.taskdefs;

import fuego.configuration.util.ValidationUtilities;
import fuego.directory.DirectoryConfiguration;
import fuego.directory.DirectoryConfigurationResource;
import fuego.tools.ant.BaseFuegoTask;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.tools.ant.BuildException;

/**
 * Manages a directory file.
 * <pre>
 * Task that manages a directory file in a very specific way.
 * <p>
 * Example (add/remove options):
 * <p>
 * {@literal <managedirectoryfile directoryFile="c:\tmp\test1\directory.xml" admin="other_admin" adminPassword="passadmin" encrypt="true"> }
 * <br/>  {@literal <add presetName="p1"> }
 * <br/>    {@literal <property name="host" value="localhost" /> }
 * <br/>    {@literal <property name="port" value="7280" /> }
 * <br/>    {@literal <property name="name" value="enterprise" /> }
 * <br/>    {@literal <property name="connectorName" value="hsqlconnector" encrypt="false" /> }
 * <br/>  {@literal </add> }
 * <br/>  {@literal <add presetName="p2"> }
 * <br/>    {@literal <property name="host1" value="localhost1" /> }
 * <br/>  {@literal </add> }
 * <br/>  {@literal <remove presetName="p2" /> } <i>(remove the p2 preset)</i>
 * <br/>  {@literal <add presetName="p2"> }
 * <br/>    {@literal <property name="host2" value="localhost2" /> }
 * <br/>  {@literal </add> }
 * <br/>  {@literal <modify presetName="p3"> }  <i>(modify the p3 preset; if it does not exist, the preset is created)</i>
 * <br/>    {@literal <addproperties> }
 * <br/>      {@literal <property name="host3" value="localhost3" /> }
 * <br/>      {@literal <property name="host0" value="localhost0" /> }
 * <br/>    {@literal </addproperties> }
 * <br/>    {@literal <removeproperties> }
 * <br/>      {@literal <property name="host0" /> } <i>(remove the "host0" property name from the p3 preset)</i>
 * <br/>    {@literal </removeproperties> }
 * <br/>  {@literal </modify> }
 * <br/>{@literal </managedirectoryfile> }
 * </pre>
 * 
 * @ant.task category="enterprise"
 */
public class ManageDirectoryFileTask extends BaseFuegoTask
{

    private String adminPass;
    private String adminUser;
    /**
     * Required. checkParameters fails when it is missing or the file does not exist.
     */
    private File directoryFile; // required
    private boolean encryptPass = true;
    private Vector listPresets = new Vector();

    /*
     * (non-Javadoc)
     * 
     * @see fuego.tools.ant.BaseFuegoTask#executeImpl()
     */
    public void executeImpl () throws BuildException {
        // load the directory file
        DirectoryConfigurationResource dfres = DirectoryConfigurationResource.createDirectoryConfigurationResourceFromFile(directoryFile);
        // Every operation works on this one in-memory copy, and the file is rewritten only once,
        // at the end. Any BuildException thrown along the way therefore leaves the file on disk
        // unchanged.
        DirectoryConfiguration dfstub = dfres.load(); // obtain the file stub
        // When admin or adminPassword is not given, the values already in the file are kept.
        if (adminUser != null) {
            dfstub.setAdmin(adminUser); // change the admin user
        }
        if (adminPass != null) {
            dfstub.setAdminPassword(adminPass); // change the admin password
        }

        // set the presets
        if (listPresets != null) {
            // Operations run in the order the nested elements appear, because every create* method
            // appends to the same list. For example, add p2, remove p2, add p2 with host2 leaves
            // p2 holding only host2.
            Iterator gettingpreset = listPresets.iterator();
            Object direxe = null;
            OperationPresetAdd nwpre = null;
            OperationPresetRemove rmpre = null;
            OperationPresetModify modpre = null;

            while (gettingpreset.hasNext()) {
                // An element that matches none of the three operation types is passed over.
                direxe = gettingpreset.next();
                // ADD OPERATION
                if (direxe instanceof OperationPresetAdd) {
                    nwpre = (OperationPresetAdd) direxe;
                    // obtain the presets hashtable from the dir file stub
                    Hashtable presets = dfstub.getPresets();
                    // check for the preset name & die if not set
                    if (nwpre.getPresetName() == null) {
                        // The preset name is checked per operation. A missing name stops the run
                        // before anything is stored, even if earlier operations already changed
                        // the in-memory copy.
                        throw new BuildException("attribute presetName is needed!");
                    }
                    // if the required preset is not contained in presets, add it
                    if (!presets.containsKey(nwpre.getPresetName())) {
                        // A missing preset is created empty. An existing preset keeps its
                        // properties and only gains new ones.
                        presets.put(nwpre.getPresetName(), new Hashtable());
                    }
                    if(nwpre.getListPresetsOp() != null){
                        Iterator gettingpreopin = nwpre.getListPresetsOp().iterator();
                        PropertyItem preopin = null;
                        String preopinname, preopinvalue = null;
                        boolean encpass = false;
                        while (gettingpreopin.hasNext()) {
                            preopin = (PropertyItem) gettingpreopin.next();
                            //Modify the specific preset in order to add a new property.
                            Hashtable preoption = (Hashtable) presets.get(nwpre.getPresetName());
                            // add never overwrites. A property already in the preset, including a
                            // duplicate earlier in the same add, keeps its first value and is only
                            // logged.
                            if ((!preoption.containsKey(preopin.getName()))) {
                                preopinname = preopin.getName();
                                encpass = preopin.isEncrypt();
                                preopinvalue = preopin.getValue();
                                if (preopinvalue == null) {
                                    throw new BuildException("attribute value is needed! (" + preopinname + ")");
                                }
                                // scramble the var in preopinvalue if need be
                                if (encpass) {
                                    // Only a property marked encrypt="true" is scrambled.
                                    // PropertyItem defaults to false, so values are stored as
                                    // given otherwise.
                                    preopinvalue = ValidationUtilities.scrambleText(preopinvalue);
                                }
                                preoption.put(preopinname, preopinvalue);
                            }else{
                                log("[add] property exists: not adding (" + preopin.getName() + ")");
                            }
                            presets.put(nwpre.getPresetName(), preoption);
                        }
                    }
                    // update the directory file stub
                    dfstub.setPresets(presets);
                }
                // REMOVE OPERATION
                if (direxe instanceof OperationPresetRemove) {
                    rmpre = (OperationPresetRemove) direxe;
                    // obtain the presets hashtable from the dir file stub
                    Hashtable presets = dfstub.getPresets();
                    // check for the preset name & die if not set
                    if (rmpre.getPresetName() == null) {
                        throw new BuildException("attribute presetName is needed!");
                    }
                    // if the required preset is contained in presets, remove it
                    if (presets.containsKey(rmpre.getPresetName())) {
                        // Removing a preset that is not there only logs and does not fail.
                        presets.remove(rmpre.getPresetName());
                    } else {
                        log("[remove] preset does not exist (" + rmpre.getPresetName() + ")");
                    }
                    // update the directory file stub
                    dfstub.setPresets(presets);
                }
                // MODIFY OPERATION
                if (direxe instanceof OperationPresetModify) {
                    modpre = (OperationPresetModify) direxe;
                    // obtain the presets hashtable from the dir file stub
                    Hashtable presets = dfstub.getPresets();
                    // check for the preset name & die if not set
                    if (modpre.getPresetName() == null) {
                        throw new BuildException("attribute presetName is needed!");
                    }
                    // if the required preset is not contained in presets, add it
                    if (!presets.containsKey(modpre.getPresetName())) {
                        // Like add, modify creates the preset empty when it does not exist yet.
                        presets.put(modpre.getPresetName(), new Hashtable());
                    }
                    if(modpre.getListmodprop() != null){
                        Iterator moditerator = modpre.getListmodprop().iterator();
                        Object modfond = null;
                        String preopinname, preopinvalue = null;
                        boolean encpass = false;
                        PropertyItem preopin = null;
                        while (moditerator.hasNext()) {
                            preopin = null;
                            // addproperties and removeproperties blocks run in document order.
                            // Adding host0 and then removing it therefore leaves host0 absent.
                            modfond = moditerator.next();
                            if (modfond instanceof OperationAddProperties) {
                                Iterator gettingpreopin = ((OperationAddProperties)modfond).getListaddprop().iterator();
                                while (gettingpreopin.hasNext()) {
                                    preopin = (PropertyItem) gettingpreopin.next();
                                    // modify the specific preset in order to add a new property.
                                    Hashtable preoption = (Hashtable) presets.get(modpre.getPresetName());
                                    preopinname = preopin.getName();
                                    encpass = preopin.isEncrypt();
                                    preopinvalue = preopin.getValue();
                                    if (preopinvalue == null) {
                                        throw new BuildException("attribute value is needed! (" + preopinname + ")");
                                    }
                                    // scramble the var in preopinvalue if need be
                                    if (encpass) {
                                        preopinvalue = ValidationUtilities.scrambleText(preopinvalue);
                                    }
                                    // Unlike the add operation, addproperties overwrites an
                                    // existing property of the same name.
                                    preoption.put(preopinname, preopinvalue);
                                    presets.put(modpre.getPresetName(), preoption);
                                }
                            }
                            if(modfond instanceof OperationRemoveProperties){
                                Iterator gettingpreopin = ((OperationRemoveProperties)modfond).getListremoveprop().iterator();
                                while (gettingpreopin.hasNext()) {
                                    preopin = (PropertyItem) gettingpreopin.next();
                                    // modify the specific preset in order to remove a property.
                                    Hashtable preoption = (Hashtable) presets.get(modpre.getPresetName());
                                    // Only the property name is used for removal; a value given on
                                    // the element is ignored. A missing name is logged, not
                                    // treated as an error.
                                    if((preoption.containsKey(preopin.getName()))) {
                                        preoption.remove(preopin.getName());
                                    } else {
                                        log("[modify:remove] property key does not exist (" + preopin.getName() + ")");
                                    }
                                    presets.put(modpre.getPresetName(), preoption);
                                }
                            }
                        }
                    }
                } 
            }
        }
        // directory file stub is ready to be re-written
        dfres.store(dfstub);
    }

    /**
     * Create a preset property element.
     * 
     * @return a property element to be configured.
     */
    public PropertyItem createPreset () {
        PropertyItem prop = new PropertyItem();
        listPresets.add(prop);
        return prop;
    }

    /**
     * Create an add preset element.
     * 
     * @return an add preset element to be configured.
     */
    public OperationPresetAdd createAdd () {
        // Each element is appended as soon as Ant creates it, which is what fixes the execution
        // order.
        OperationPresetAdd nwop = new OperationPresetAdd();
        listPresets.add(nwop);
        return nwop;
    }

    /**
     * Create a remove preset element.
     * 
     * @return a remove preset element to be configured.
     */
    public OperationPresetRemove createRemove () {
        OperationPresetRemove rmop = new OperationPresetRemove();
        listPresets.add(rmop);
        return rmop;
    }

    /**
     * Create a modify preset element.
     * 
     * @return a modify preset element to be configured.
     */
    public OperationPresetModify createModify () {
        OperationPresetModify modop = new OperationPresetModify();
        listPresets.add(modop);
        return modop;
    }

    public void setDirectoryFile(File fdirect) {
        this.directoryFile = fdirect;
    }

    public File getDirectoryFile() {
        return directoryFile;
    }

    public void setAdmin(String admin) {
        adminUser = admin;
    }

    public String getAdmin() {
        return adminUser;
    }

    public void setAdminPassword(String admpass) {
        adminPass = admpass;
    }

    public String getAdminPassword() {
        return adminPass;
    }

    public void setEncrypt(boolean encpass) {
        this.encryptPass = encpass;
    }

    public boolean getEncrypt() {
        return this.encryptPass;
    }

    /**
     * Check that all required attributes have been set and nothing silly has been entered.
     * 
     * @exception BuildException
     *                if an error occurs
     */
    protected void checkParameters () throws BuildException {
        // The base checks run first. The directory file must then be set and must already exist,
        // because it is loaded, not created.
        super.checkParameters();
        if (this.directoryFile == null) {
            throw new BuildException("attribute directoryfile is needed!");
        }
        // Check to see if a file exists.
        if (!this.directoryFile.exists()) {
            throw new BuildException("file not found! (" + directoryFile.getAbsolutePath() + ")");
        }
    }

    /*
     * Below are the configuration classes for the operation and property addition.
     */

    // Property item
    public class PropertyItem {

        private String name = null;
        private String value = null;
        private boolean encrypt;

        /**
         * property item constructor
         */
        public PropertyItem() {
            // Values are stored unscrambled unless encrypt="true" is given on this property.
            this.encrypt = false;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public void setEncrypt(boolean encr) {
            this.encrypt = encr;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public boolean isEncrypt() {
            return this.encrypt;
        }

    }

    // Operation add properties
    public class OperationAddProperties {

        private Vector listaddprop = new Vector();

        /**
         * Operation add properties constructor
         */
        public OperationAddProperties() {
        }

        public PropertyItem createProperty () {
            PropertyItem prop = new PropertyItem();
            listaddprop.add(prop);
            return prop;
        }

        protected Vector getListaddprop() {
            return listaddprop;
        }
    }

    // Operation remove properties
    public class OperationRemoveProperties {

        private Vector listremoveprop = new Vector();

        /**
         * Operation remove properties constructor.
         */
        public OperationRemoveProperties() {

        }

        public PropertyItem createProperty () {
            PropertyItem prop = new PropertyItem();
            listremoveprop.add(prop);
            return prop;
        }

        protected Vector getListremoveprop() {
            return listremoveprop;
        }

    }

    // Operation add preset
    public class OperationPresetAdd {

        private String presetName;
        protected Vector listPresetsOp = new Vector();

        public OperationPresetAdd() {
        }

        public String getPresetName() {
            return presetName;
        }

        public void setPresetName(String presetName) {
            this.presetName = presetName;
        }

        public PropertyItem createProperty () {
            PropertyItem prop = new PropertyItem();
            listPresetsOp.add(prop);
            return prop;
        }

        public Vector getListPresetsOp() {
            return listPresetsOp;
        }
    }

    // Operation modify preset
    public class OperationPresetModify {

        private String presetName;
        private Vector listmodprop = new Vector();

        public OperationPresetModify() {
        }

        public String getPresetName() {
            return presetName;
        }

        public void setPresetName(String presetName) {
            this.presetName = presetName;
        }

        /**
         * Add and remove blocks share one list so their relative order within a modify is kept.
         */
        public OperationAddProperties createAddproperties () {
            OperationAddProperties opprop = new OperationAddProperties();
            listmodprop.add(opprop);
            return opprop;
        }

        public OperationRemoveProperties createRemoveproperties () {
            OperationRemoveProperties rmprop = new OperationRemoveProperties();
            listmodprop.add(rmprop);
            return rmprop;
        }

        protected Vector getListmodprop() {
            return listmodprop;
        }

    }

    // Operation remove preset
    public class OperationPresetRemove {

        private String presetName;

        public OperationPresetRemove() {
        }

        public String getPresetName() {
            return presetName;
        }

        public void setPresetName(String presetName) {
            this.presetName = presetName;
        }

    }

}
