package fuego.tools.ant.enterprise.types;

import fuego.tools.ant.enterprise.taskdefs.Utils;

import java.io.File;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.DataType;

/**
 * <code>PassportType</code> models a set of <code>Passport</code> settings that can be used
 * from an Ant task. All <code>Passport</code> or <code>ClientPassport</code>
 * parameters can be passed in using this data type (<i>user</i> and <i>application</i>
 * parameters are <b>not</b> handled).
 */
public class PassportType extends DataType {

    /**
     * Every field stays null until Ant calls the matching setter from an attribute of the same
     * name.
     */
    private String directoryid;

    private String directoryurl;

    private String participant;

    private String password;

    private String preset;

    private File properties;



    /**
     * Creates a new empty passport type. A passport type
     * instance can be used in order to group handler specified
     * authentication parameters. They can be used in place of
     * <code>Passport</code> or <code>ClientPassport</code> in
     * non-internal Ant tasks such as <code>ProcessDefinitionUtils</code>
     * or <code>ImportProcessDefinition</code>.
     * <code>
     * &lt;passport refid="passport1"/&gt;
     * </code>
     */
    public PassportType() {
        super();
    }

    /**
     * Creates a new empty passport type. A passport type
     * instance can be used in order to group handler specified
     * authentication parameters. They can be used in place of
     * <code>Passport</code> or <code>ClientPassport</code> in
     * non-internal Ant tasks such as <code>ProcessDefinitionUtils</code>
     * or <code>ImportProcessDefinition</code>.
     * <code>
     * &lt;passport refid="passport1"/&gt;
     * </code>
     */
    public PassportType(Project project) {
        // The project must be set so that get() can resolve a refid through getProject.
        super();
        setProject(project);
    }

    /**
     * Specifies the value for <code>ClientPassport.setDirectoryid(String directoryid)</code>
     * parameter. Defines a Directory identifier in case multiple Directories
     * are connected to the same server or in case of any ambiguity.
     * @param directoryid A Directory identifier (<code>ResourceInfo.getId()</code>).
     */
    public void setDirectoryid(String directoryid) {
        this.directoryid = directoryid;
    }

    public String getDirectoryid() {
        return directoryid;
    }

    /**
     * Specifies the value for <code>ClientPassport.setDirectoryurl(String directoryurl)</code>
     * parameter. Defines a Directory URL in case multiple Directories are connected
     * to the same server or in case of any ambiguity.
     * @param directoryurl A Directory URL. Relative URL is considered to be URL in a local directory.
     */
    public void setDirectoryurl(String directoryurl) {
        this.directoryurl = directoryurl;
    }

    public String getDirectoryurl() {
        return directoryurl;
    }

    /**
     * Specifies the value for <code>ClientPassport.setParticipant(String participant)</code>
     * parameter. Defines a participant identifier.
     * @param participant A participant identifier used for login in case of further security is applied,
     *        for example <i>RoleInfo.getId()</i> or
     *        <i>UserInfo.getId()</i> or <i>GroupInfo.getId()</i>.<br>
     *        It refers to an existing participant (Role, User or Group).
     */
    public void setParticipant(String participant) {
        this.participant = participant;
    }

    public String getParticipant() {
        return participant;
    }

    /**
     * Specifies the value for <code>ClientPassport.setPassword(String password)</code>
     * parameter. Defines a password used for login in case of
     * user authentication.
     * @param password Password used for login in case of user authentication.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Specifies the value for <code>ClientPassport.setPreset(String preset)</code>
     * parameter. Defines a passport preset name, a
     * symbolic reference to simplify repetitive use of different login settings.
     * @param preset A preset name that defines passport parameters used for login.
     */
    public void setPreset(String preset) {
        this.preset = preset;
    }

    public String getPreset() {
        return preset;
    }

    /**
     * Specifies the value for <code>ClientPassport.setProperties(java.io.File properties)</code>
     * parameter. Defines a passport properties stored in a file.
     * @param properties A file with passport properties.
     */
    public void setProperties(File properties) {
        this.properties = properties;
    }

    public File getProperties() {
        return properties;
    }

    /**
     * Returns the currently set <code>PassportType</code> instance.
     * In order to fulfill the <i>passportType</i> contract, can return this
     * instance as is (if set not as ref) or lookup the set <i>refid</i> if set.
     * @return The <code>PassportType</code> instance that is currently set by this
     * class.
     */
    public PassportType get() {
        // When this instance is a reference, the referenced PassportType is returned and any
        // attributes set on this instance are ignored. Utils.verifyReference is expected to
        // enforce that the target is a PassportType.
        if (isReference()) {
            return (PassportType) Utils.verifyReference(getProject(), getRefid(), PassportType.class);
        }
        return this;
    }

    /**
     * Only non-null fields appear, each followed by a space except participant. The properties
     * file is also left out.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        //password info is left out
        if (directoryid != null) buf.append("[directoryid ] " + directoryid + " ");
        if (directoryurl != null) buf.append("[directoryurl] " + directoryurl + " ");
        if (preset != null)       buf.append("[preset      ] " + preset + " ");
        if (participant != null)  buf.append("[participant ] " + participant + "");
        return buf.toString();
    }

}
