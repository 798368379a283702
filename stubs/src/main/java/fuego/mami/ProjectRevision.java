// Stand-in for the host's published revision (major.minor.revision) of a project.
package fuego.mami;

public class ProjectRevision {

    private final Id id;

    ProjectRevision(Id id) {
        this.id = id;
    }

    public Id getId() {
        return id;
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

        /** The id that toString wrote: "major.minor.revision". */
        public static Id valueOf(String text) {
            String[] parts = text.split("\\.");
            return new Id(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
        }

        public int getMajor() {
            return major;
        }

        public int getMinor() {
            return minor;
        }

        public int getRevision() {
            return revision;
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
