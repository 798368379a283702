// Stand-in for the host's directory object: the common supertype of the objects kept in the directory.
package fuego.directory;

public abstract class DirObject {
}
