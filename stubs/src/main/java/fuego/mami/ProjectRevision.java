// Stand-in for the host's published revision (major.minor.revision) of a project.
package fuego.mami;

public class ProjectRevision {

    public Id getId() {
        throw new UnsupportedOperationException("ProjectRevision.getId");
    }

    public static class Id {

        private final int major;
        private final int minor;
        private final int revision;

        public Id(int major, int minor, int revision) {
            this.major = major;
            this.minor = minor;
            this.revision = revision;
        }

        public boolean equals(Object other) {
            if (!(other instanceof Id)) {
                return false;
            }
            Id id = (Id) other;
            return major == id.major && minor == id.minor && revision == id.revision;
        }

        public int hashCode() {
            return (31 * major + minor) * 31 + revision;
        }

        public String toString() {
            return major + "." + minor + "." + revision;
        }
    }
}
