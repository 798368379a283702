package fuego.tools.ant.enterprise;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Runs a target of a build file (a resource beside this class) inside real Ant, in this process, with the
 * property "work" pointing at the test's own folder, and keeps the lines the tasks logged.
 */
public class AntBuild implements BuildListener {

    private final Project project = new Project();
    private final List<String> lines = new ArrayList<String>();

    public AntBuild(String buildFile, File work) throws URISyntaxException {
        project.addBuildListener(this);
        project.init();
        project.setUserProperty("work", work.getAbsolutePath());
        ProjectHelper.configureProject(project, new File(AntBuild.class.getResource(buildFile).toURI()));
    }

    public AntBuild property(String name, String value) {
        project.setUserProperty(name, value);
        return this;
    }

    public void run(String target) {
        project.executeTarget(target);
    }

    /** Runs the target, which must fail, and gives the failure's message. */
    public String fails(String target) {
        try {
            project.executeTarget(target);
        } catch (BuildException e) {
            return e.getMessage();
        }
        throw new AssertionError(target + " should fail");
    }

    public List<String> getLines() {
        return lines;
    }

    public void messageLogged(BuildEvent event) {
        if (event.getPriority() <= Project.MSG_INFO) {
            lines.add(event.getMessage());
        }
    }

    public void buildStarted(BuildEvent event) {
    }

    public void buildFinished(BuildEvent event) {
    }

    public void targetStarted(BuildEvent event) {
    }

    public void targetFinished(BuildEvent event) {
    }

    public void taskStarted(BuildEvent event) {
    }

    public void taskFinished(BuildEvent event) {
    }
}
