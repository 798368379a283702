// Stand-in for the host's project manager of an admin session: published projects of the directory.
package fuego.mami;

import fuego.directory.DirObject;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.mami.exception.MAMIException;

import java.util.ArrayList;
import java.util.List;

public class ProjectManager {

    private final DirectorySession session;

    ProjectManager(DirectorySession session) {
        this.session = session;
    }

    /** The published project, or null when it is not published. */
    public PublishedProject getPublishedProject(String projectName) throws MAMIException {
        try {
            return DirObject.fetch(session, Publications.PROJECT, projectName) == null ? null : new PublishedProject(session, projectName);
        } catch (DirectoryException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }

    /** Removes the revision; the project goes with its last revision. */
    public void unpublishProjectRevision(String projectName, ProjectRevision.Id id) throws MAMIException {
        try {
            DirObject revision = DirObject.fetch(session, Publications.REVISION, projectName + "/" + id);
            if (revision == null) {
                throw new MAMIException("Revision " + id + " of project [" + projectName + "] is not published");
            }
            revision.delete();
            if (Publications.revisions(session, projectName).isEmpty()) {
                DirObject.fetch(session, Publications.PROJECT, projectName).delete();
            }
        } catch (DirectoryException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }

    /** Notifies every engine of the directory. */
    public void notifyEngines() throws MAMIException {
        List<String> engines = new ArrayList<String>();
        try {
            for (DirObject engine : DirObject.fetchAll(session, "engine")) {
                engines.add(engine.getId());
            }
        } catch (DirectoryException e) {
            throw new MAMIException(e.getMessage(), e);
        }
        Publications.notifyEngines(session, engines);
    }
}
