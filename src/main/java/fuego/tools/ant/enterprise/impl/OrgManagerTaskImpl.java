/*
 * Applies directory changes listed on an Ant task through the directory session that
 * DirectorySessionTaskImpl holds. The action "clean-variables", matched in any case, deletes every
 * process variable. Any other action, including none, runs doStuff in a fixed order: create roles,
 * delete roles, create organizational units, delete them, then import the file if one is given.
 * The first exception stops all remaining steps, and haltOnError decides whether it fails the
 * build or is only logged.
 */
package fuego.tools.ant.enterprise.impl;

import fuego.directory.DirOrganizationalRole;
import fuego.directory.DirOrganizationalUnit;
import fuego.directory.DirProcessVariable;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.directory.util.DirectoryImportException;
import fuego.directory.util.FDIImport;
import fuego.lang.DefaultException;
import fuego.tools.ant.enterprise.taskdefs.OrgManagerTask;

import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class OrgManagerTaskImpl {

  private OrgManagerTask task;
  
  /**
   * Comes from DirectorySessionTaskImpl.getSession() in the static execute, so that session must
   * be set up before this task runs.
   */
  private DirectorySession session;
  
  /** internal use */
  public OrgManagerTaskImpl(OrgManagerTask task, DirectorySession session) {
    this.task = task;
    this.session = session;
  }
  
  /** internal use */
  public static void execute(Task task) throws BuildException {
    if (!(task instanceof OrgManagerTask)) {
      throw new BuildException("not my parameter class!!");
    }
    DirectorySession session = DirectorySessionTaskImpl.getSession();
    new OrgManagerTaskImpl((OrgManagerTask) task, session).execute();
  }

  private void createOU(OrgManagerTask.OrgUnit ou) throws DirectoryException
  {
    // Fetches the root unit on each call and creates every new unit directly beneath it.
    DirOrganizationalUnit.fetchRoot(session).create(ou.getName(), ou.getDescription());
    task.log("ou [" + ou.getName() + "] created");
  }

  private void createRole(OrgManagerTask.Role role) throws DirectoryException
  {
    // Roles are always created with an empty array of calendar rule assignments.
    DirOrganizationalRole.CalendarRuleAssignment[] calendarRuleAssignments = new DirOrganizationalRole.CalendarRuleAssignment[0];
  
    DirOrganizationalRole.create(session,
                                 role.getName(),
                                 role.getParametric(),
                                 role.getDescription(),
                                 role.getValues(),
                                 calendarRuleAssignments);
    task.log("role [" + role.getName() + "] created");
  }
  
  private void deleteOU(OrgManagerTask.OrgUnit ou) throws DirectoryException
  {
    // A missing unit is not an error, and the "deleted" message is logged even when nothing was
    // removed, as in deleteRole.
    DirOrganizationalUnit unit = DirOrganizationalUnit.fetch(session, ou.getName());
    if (unit != null) {
      unit.delete();
    }
    task.log("ou [" + ou.getName() + "] deleted");
  }

  private void deleteRole(OrgManagerTask.Role role) throws DirectoryException
  {
    DirOrganizationalRole dirRole = DirOrganizationalRole.fetch(session, role.getName());
    if (dirRole != null) {
      dirRole.delete();
    }
    task.log("role [" + role.getName() + "] deleted");
  }
  
  private void doImport() throws DirectoryImportException {
    if (task.getImportFile() != null) {
      FDIImport importer = new FDIImport(session, task.getImportFile().getAbsolutePath(), false);
      List objects = importer.getDirObjectsFromFile();
      // Directory objects are written first, then their properties, both from the same list read
      // from the file.
      importer.putDirObjects(objects);
      importer.putProperties(objects);
    }
  }
  
  private void execute() throws BuildException {
    try {
      if ((task.getAction() != null) && task.getAction().equalsIgnoreCase("clean-variables")) {
        cleanVariables();
      } else {
        doStuff();
      }
    } catch(Exception e) {
      if (task.getHaltOnError()) {
        throw new BuildException(e);
      } else{
        task.log(DefaultException.getStackTrace(e));
      }
    }
  }

  /**
   * do the real work
   */
  private void doStuff() throws DirectoryException
  {
    // Roles are handled before units, and creations before deletions in each group, so a name on
    // both the create and delete list of a kind ends up deleted.
    Iterator iter = task.getRoles2Create().iterator();
    while (iter.hasNext()) {
      OrgManagerTask.Role role = (OrgManagerTask.Role)iter.next();
      createRole(role);
    }

    iter = task.getRoles2Delete().iterator();
    while (iter.hasNext()) {
      OrgManagerTask.Role role = (OrgManagerTask.Role)iter.next();
      deleteRole(role);
    }
    
    iter = task.getOus2Create().iterator();
    while (iter.hasNext()) {
      OrgManagerTask.OrgUnit ou = (OrgManagerTask.OrgUnit) iter.next();
      createOU(ou);
    }
    
    iter = task.getOus2Delete().iterator();
    while (iter.hasNext()) {
      OrgManagerTask.OrgUnit ou = (OrgManagerTask.OrgUnit) iter.next();
      deleteOU(ou);
    }

    if (task.getImportFile() != null) {
      doImport();
    }
  }

  private void cleanVariables() throws DirectoryException  {
    // Deletes variables one at a time, so a failure partway leaves the earlier deletions in place.
    DirProcessVariable[] variables = DirProcessVariable.fetchAll(session);
    for (int i = 0; i < variables.length; i++) {
      variables[i].delete();
    }
  }
}
