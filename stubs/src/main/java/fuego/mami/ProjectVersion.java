// Stand-in for the host's published version (major.minor) of a project, holding its revisions.
package fuego.mami;

import fuego.mami.exception.MAMIException;

public class ProjectVersion {

    public ProjectRevision[] getRevisions() throws MAMIException {
        throw new UnsupportedOperationException("ProjectVersion.getRevisions");
    }

    public int getMajor() {
        throw new UnsupportedOperationException("ProjectVersion.getMajor");
    }

    public Id getId() {
        throw new UnsupportedOperationException("ProjectVersion.getId");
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
    }
}
