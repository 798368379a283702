// Stand-in for the host's in-memory project, identified by the name of its project directory.
package fuego.project;

public class FuegoProject {

    public static FuegoProject create(String name) {
        throw new UnsupportedOperationException("FuegoProject.create");
    }

    public String getName() {
        throw new UnsupportedOperationException("FuegoProject.getName");
    }
}
