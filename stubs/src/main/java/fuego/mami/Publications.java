// Stand-in's own helper (no host class): published projects, revisions and deployed processes in the directory.
package fuego.mami;

import fuego.directory.DirObject;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.mami.exception.MAMIException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;

/**
 * A published project is an object of kind "project"; each revision one of kind "projectrevision",
 * id {@code <project>/<major.minor.revision>}, under the project; each deployed process one of
 * kind "deployedprocess" (see DirDeployedProcess), under the project (stubs/README.md).
 */
public class Publications {

    public static final String PROJECT = "project";
    public static final String REVISION = "projectrevision";
    public static final String DEPLOYED = "deployedprocess";

    /** The project's revisions, oldest first. */
    public static List<DirObject> revisions(DirectorySession session, String project) throws MAMIException {
        List<DirObject> revisions = children(session, REVISION, project);
        revisions.sort(Comparator.comparing((DirObject r) -> id(r).getMajor()).thenComparing(r -> id(r).getMinor())
                .thenComparing(r -> id(r).getRevision()));
        return revisions;
    }

    public static ProjectRevision.Id id(DirObject revision) {
        return ProjectRevision.Id.valueOf(revision.getId().substring(revision.getId().lastIndexOf('/') + 1));
    }

    /** The project's objects of the kind. */
    public static List<DirObject> children(DirectorySession session, String kind, String project) throws MAMIException {
        List<DirObject> children = new ArrayList<DirObject>();
        try {
            for (DirObject object : DirObject.fetchAll(session, kind)) {
                if (project.equals(object.getParent())) {
                    children.add(object);
                }
            }
        } catch (DirectoryException e) {
            throw new MAMIException(e.getMessage(), e);
        }
        return children;
    }

    public static void put(DirectorySession session, String kind, String id, String parent, Properties properties) throws MAMIException {
        try {
            DirObject.put(session, kind, id, parent, properties);
        } catch (DirectoryException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }

    /** Adds one to the "notifications" count of each engine. */
    public static void notifyEngines(DirectorySession session, Collection<String> engines) throws MAMIException {
        try {
            for (String engine : engines) {
                DirObject row = DirObject.fetch(session, "engine", engine);
                if (row != null) {
                    Properties properties = row.getProperties();
                    properties.setProperty("notifications", String.valueOf(Integer.parseInt(properties.getProperty("notifications", "0")) + 1));
                    DirObject.put(session, "engine", engine, null, properties);
                }
            }
        } catch (DirectoryException e) {
            throw new MAMIException(e.getMessage(), e);
        }
    }
}
