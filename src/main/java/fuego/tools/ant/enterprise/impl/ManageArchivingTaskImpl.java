package fuego.tools.ant.enterprise.impl;

import fuego.directory.DirDeployedProcess;
import fuego.directory.DirectorySession;
import fuego.mami.DeployedProcessProperties;
import fuego.tools.ant.enterprise.taskdefs.ManageArchivingTask;
import fuego.util.ExceptionFormatter;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Implementation class for the ManageArchivingTask.
 * This utility is used to make it possible to enable or disable archiving per deployed process.
 */
public class ManageArchivingTaskImpl {
    private DirectorySession directorySession;

    private ManageArchivingTask managedArchivingTask;

    /**
     * Constructor called by the execute method.
     * 
     * @param task Reference to the ManageArchivingTask to perform the action.
     * @param directorySession Reference to the directory session.
     */
    public ManageArchivingTaskImpl(ManageArchivingTask task, DirectorySession directorySession) {
        super();
        this.managedArchivingTask = task;
        this.directorySession = directorySession;
    }

    public static void execute(Task anttask) throws BuildException {
        if (!(anttask instanceof ManageArchivingTask)) {
            throw new BuildException("not my parameter class!!");
        }
        DirectorySession directorySession = DirectorySessionTaskImpl.getSession();
        new ManageArchivingTaskImpl((ManageArchivingTask) anttask, directorySession).execute();
    }

    /**
     * Execute the change of the archiving properties.
     * 
     * @throws BuildException
     */
    private void execute() throws BuildException {
        try {
            // Looks up the deployed process by the id given to the task.
            DirDeployedProcess dit = DirDeployedProcess.fetch(this.directorySession, this.managedArchivingTask
                    .getDeployedProcessId());

            // Starts from the existing process properties, so settings other than the archiving
            // flags, and the attachments and notes flags that were not given, keep their values.
            DeployedProcessProperties prop = DeployedProcessProperties.create(dit.fetchProcessProperties());
            prop.archive = this.managedArchivingTask.isArchiving();
            if (this.managedArchivingTask.isArchivingAttachmentsSpecified())
                prop.archiveAttachments = this.managedArchivingTask.isArchivingAttachments();
            if (this.managedArchivingTask.isArchivingNotesSpecified())
                prop.archiveNotes = this.managedArchivingTask.isArchivingNotes();

            dit.changeProcessProperties(prop.getXMLString());
        } catch (Throwable t) {
            // With haltOnError the build fails. Otherwise a short message is logged at error
            // level, the full trace at info level, and the build continues.
            if (this.managedArchivingTask.isHaltOnError()) {
                throw new BuildException(t);
            } else {
                this.managedArchivingTask.log(t.getClass().getName() + ":" + t.getMessage(), Project.MSG_ERR);
                this.managedArchivingTask.log(ExceptionFormatter.fullTechLevel(t), Project.MSG_INFO);
            }
        }
    }
}
