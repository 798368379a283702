// Stand-in for the host's published version (major.minor) of a project, holding its revisions.
package fuego.mami;

import fuego.mami.exception.MAMIException;

import java.util.List;

public class ProjectVersion {

    private final Id id;
    private final List<ProjectRevision> revisions;

    ProjectVersion(Id id, List<ProjectRevision> revisions) {
        this.id = id;
        this.revisions = revisions;
    }

    /** A copy, oldest first. */
    public ProjectRevision[] getRevisions() throws MAMIException {
        return revisions.toArray(new ProjectRevision[0]);
    }

    public int getMajor() {
        return id.major;
    }

    public Id getId() {
        return id;
    }

    public static class Id {

        private final int major;
        private final int minor;

        public Id(int major, int minor) {
            this.major = major;
            this.minor = minor;
        }

        public boolean equals(Object other) {
            if (!(other instanceof Id)) {
                return false;
            }
            Id id = (Id) other;
            return major == id.major && minor == id.minor;
        }

        public int hashCode() {
            return 31 * major + minor;
        }

        public String toString() {
            return major + "." + minor;
        }
    }
}
