package fuego.tools.ant.enterprise.taskdefs;

import fuego.tools.ant.base.taskdefs.FuegoBaseTask;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Activate/Deactivates archiving.
 * 
 * <pre>
 * Sets the archiving for the given deployed process id.
 * 
 * Usage:
 * <manage-archiving deployedProcessId="" [archiving="true|false"] [archivingAttachments="true|false"] [archivingNotes="true|false"] [haltOnError="true|false"] />
 * 
 * Mandatory Attributes:
 * deployedprocessid=&quot;XXXXXXX&quot;
 * 
 *     o deployedProcessId is the deployed process ID or the highest deployed process version ID.
 * 
 * Optional Attributes:
 *  
 * archiving=&quot;true|false&quot;
 * 
 *     o archiving specifies whether is Activates/Deactivates archiving on an Archiving Database after process completion.
 *       o If true is Activates archiving after process completion. 
 *       o If false is Deactivates archiving after process completion. 
 *       
 * archivingAttachments=&quot;true|false&quot;
 * 
 *     o archivingAttachments specifies whether is Activates/Deactivates archiving of attachments on an Archiving Database after process completion.
 *     o If not used keep the current setting.      
 *       o If true is Activates archiving of attachments after process completion. 
 *       o If false is Deactivates archiving of attachments after process completion. 
 *      
 * archivingNotes=&quot;true|false&quot;
 * 
 *     o archivingNotes specifies whether is Activates/Deactivates archiving of notes on an Archiving Database after process completion.
 *     o If not used keep the current setting.
 *       o If true is Activates archiving of notes after process completion. 
 *       o If false is Deactivates archiving of notes after process completion.         
 * 
 * haltOnError=&quot;true|false&quot;
 * 
 *     o haltOnError indicates that the execution of this task should terminate on error.
 *     o If not used default is false.
 * 
 * Example (use attributes deployedprocessid, archiving, archivingattachments and/or archivingnotes):
 * 
 * <manage-archiving deployedProcessId="MYPROC_123456" 
 *                   archiving="false"[ archivingAttachments="true|false"] [ archivingNotes="true|false"] 
 *                   [ haltOnError="true|false"] />
 * </pre>
 * 
 * @ant.task category="enterprise"
 */
public class ManageArchivingTask extends FuegoBaseTask {

    /* ========================================= */
    /* Properties                                 */
    /* ========================================= */

    private boolean archive = false;
    /**
     * The attachments and notes flags start null: an attribute left out of the build file keeps
     * the current setting, and reads as false in the checks.
     */
    private Boolean archiveAttachments = null;
    private Boolean archiveNotes = null;
    private String deployedProcessId;
    /**
     * Defaults to false, so errors do not stop the build unless haltOnError="true" is given.
     */
    private boolean haltOnError = false;

    /* ========================================= */
    /* Constants                                 */
    /* ========================================= */

    public static final String IMPL_CLASS = "fuego.tools.ant.enterprise.impl.ManageArchivingTaskImpl";

    /* ========================================= */
    /* Set Methods                                */
    /* ========================================= */

    /**
     * Set if haltOnError is true or false.
     * 
     * @param haltOnError
     */
    public void setHaltOnError(boolean haltOnError) {

        this.haltOnError = haltOnError;

    } // setHaltOnError

    /**
     * Return if haltOnError is true or false.
     * 
     * @return haltOnError value
     */
    public boolean isHaltOnError() {

        return this.haltOnError;

    } // isHaltOnError

    /**
     * Set if archiveNotes is true or false.
     * 
     * @param archiveNotes
     */
    public void setArchivingNotes(Boolean archiveNotes) {

        this.archiveNotes = archiveNotes;

    } // setArchivingNotes

    /**
     * Tells if archivingNotes has been given.
     */
    public boolean isArchivingNotesSpecified() {

        return this.archiveNotes != null;

    } // isArchivingNotesSpecified

    /**
     * Return if archiveNotes is true or false.
     * 
     * @return archiveNotes value
     */
    public boolean isArchivingNotes() {

        return this.archiveNotes != null && this.archiveNotes.booleanValue();

    } // isArchivingNotes

    /**
     * Set if archiveAttachments is true or false.
     * 
     * @param archiveAttachments
     */
    public void setArchivingAttachments(Boolean archiveAttachments) {

        this.archiveAttachments = archiveAttachments;

    } // setArchivingAttachments

    /**
     * Tells if archivingAttachments has been given.
     */
    public boolean isArchivingAttachmentsSpecified() {

        return this.archiveAttachments != null;

    } // isArchivingAttachmentsSpecified

    /**
     * Return if archiveAttachments is true or false.
     * 
     * @return archiveAttachments value
     */
    public boolean isArchivingAttachments() {

        return this.archiveAttachments != null && this.archiveAttachments.booleanValue();

    } // isArchivingAttachments

    /**
     * Set if archive is true or false.
     * 
     * @param archive
     */
    public void setArchiving(boolean archive) {

        this.archive = archive;

    } // setArchiving

    /**
     * Return if archiving is active or not.
     * 
     * @return archive value
     */
    public boolean isArchiving() {

        return this.archive;

    } // isArchiving

    /**
     * Set process unique ID. The deployed process ID or the highest deployed process version ID.
     * 
     * @param deployedProcessId
     */
    public void setDeployedProcessId(String deployedProcessId) {

        this.deployedProcessId = deployedProcessId;

    } // setDeployedProcessId

    /**
     * Return the process unique identification on the local manager.
     * 
     * @return deployedProcessId
     */
    public String getDeployedProcessId() {

        return this.deployedProcessId;

    } // getDeployedProcessId

    /* ========================================= */
    /* DoIt Method                                */
    /* ========================================= */

    /**
     * Activate/Deactivate archiving.
     */
    public void execute() throws BuildException {

        // Validation runs first, so the implementation never runs with a missing process id or
        // with notes or attachments enabled while archiving is off.
        checkParameters();

        // The implementation is named only by the IMPL_CLASS string and is loaded through this
        // task's class loader. Renaming or moving that class means updating the constant. The task
        // itself is passed in, so its getters are what the implementation sees.
        Utils.executeTask(IMPL_CLASS, getClassLoader(), this);

    } // execute

    /* ========================================= */
    /* CheckParameters Methods                    */
    /* ========================================= */

    /**
     * Check Task parameters
     */
    private void checkParameters() throws BuildException {

        // Both null and "" are rejected. A value made only of blanks passes.
        if (deployedProcessId == null || "".equals(deployedProcessId))
            throw new BuildException("The deployedProcessId attribute must be set.");

        // Notes and attachments can only be switched on together with archiving. For example,
        // archivingNotes="true" without archiving="true" fails, because archiving defaults to
        // false.
        if (!isArchiving() && (isArchivingAttachments() || isArchivingNotes()))
            throw new BuildException("To activate archivingAttachments or archivingNotes parameters, is mandatory to set the archiving parameter.");
        
        // These lines are logged only after both checks pass.
        log("[deployedProcessId] " + getDeployedProcessId(), Project.MSG_INFO);
        log("[archiving] " + isArchiving(), Project.MSG_INFO);
        log("[archivingAttachments] " + isArchivingAttachments(), Project.MSG_INFO);
        log("[archivingNotes] " + isArchivingNotes(), Project.MSG_INFO);
        
    } // checkParameters

} // ManageArchivingTask
