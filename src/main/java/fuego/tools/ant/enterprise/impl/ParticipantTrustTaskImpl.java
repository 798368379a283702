/*
 * Adds or removes a trust principal for one named human participant or, when no participant is
 * set, globally through the directory session from DirectorySessionTaskImpl. The actions "add" and
 * "delete" match in any case. An unknown participant name changes nothing, and an unknown action
 * is only logged as an error. Every exception, including the NullPointerException from a null
 * action, fails the build as a BuildException.
 */
package fuego.tools.ant.enterprise.impl;

import fuego.directory.DirHumanParticipant;
import fuego.directory.DirectorySession;
import fuego.tools.ant.enterprise.taskdefs.ParticipantTrustTask;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class ParticipantTrustTaskImpl {

  private ParticipantTrustTask task;
  private DirectorySession session;
  
  /** internal use */
  public ParticipantTrustTaskImpl(ParticipantTrustTask task, DirectorySession session) {
    this.task = task;
    this.session = session;
  }
  
  /** internal use */
  public static void execute(Task task) throws BuildException {
    if (!(task instanceof ParticipantTrustTask)) {
      throw new BuildException("not my parameter class!!");
    }
    DirectorySession session = DirectorySessionTaskImpl.getSession();
    new ParticipantTrustTaskImpl((ParticipantTrustTask) task, session).execute();
  }

  private void execute() throws BuildException {
    try {
      if (task.getAction().equalsIgnoreCase("add")) {
        if (task.getParticipant() != null) {
          // When fetch returns null, nothing is changed and nothing is logged.
          DirHumanParticipant p = DirHumanParticipant.fetch(session, task.getParticipant());
          if (p != null) {
            task.log("Setting trust for participant", Project.MSG_VERBOSE);
            // The skip-auth flag is passed only when adding, and deletion uses the trust value
            // alone.
            p.setTrustPrincipal(task.getTrust(), task.isSkipAuth());
          }
        } else {
          task.log("Setting global trust", Project.MSG_VERBOSE);
          DirHumanParticipant.setGlobalTrustPrincipal(session, task.getTrust(), task.isSkipAuth());
        }
      } 
      else if (task.getAction().equalsIgnoreCase("delete")) {
        if (task.getParticipant() != null) {
          DirHumanParticipant p = DirHumanParticipant.fetch(session, task.getParticipant());
          if (p != null) {
            task.log("Unsetting trust for participant", Project.MSG_VERBOSE);
            p.unsetTrustPrincipal(task.getTrust());
          }
        } else {
          task.log("Unsetting global trust", Project.MSG_VERBOSE);
          DirHumanParticipant.unsetGlobalTrustPrincipal(session, task.getTrust());
        }
      } 
      else {
        // An unknown action logs at error level but does not fail the build.
        task.log("Unknown task action", Project.MSG_ERR);
      }
    } catch (Exception e) {
      // There is no haltOnError here, so any failure always stops the build.
      throw new BuildException(e);
    }
  }
}
