// Stand-in for the host's manager of the projects published in the directory.
package fuego.mami;

import fuego.mami.exception.MAMIException;

public class ProjectManager {

    public PublishedProject getPublishedProject(String projectName) throws MAMIException {
        throw new UnsupportedOperationException("ProjectManager.getPublishedProject");
    }

    public void unpublishProjectRevision(String projectName, ProjectRevision.Id id) throws MAMIException {
        throw new UnsupportedOperationException("ProjectManager.unpublishProjectRevision");
    }

    public void notifyEngines() throws MAMIException {
        throw new UnsupportedOperationException("ProjectManager.notifyEngines");
    }
}
