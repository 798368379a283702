// Stand-in for the host's in-memory project, identified by the name of its project directory.
package fuego.project;

import fuego.configuration.ConfigType;
import fuego.project.model.ExternalResource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * A project is a {@code <Name>.fpr} directory holding {@code project.xml} (stubs/README.md): one
 * element a process, role, variable, business parameter, configuration, custom view or deploy
 * entry, described by its attributes. The project's name is the directory's without ".fpr".
 */
public class FuegoProject {

    private final String directoryName;
    private File directory;
    private final Map<String, List<Properties>> elements = new HashMap<String, List<Properties>>();

    private FuegoProject(String directoryName) {
        this.directoryName = directoryName;
    }

    public static FuegoProject create(String name) {
        return new FuegoProject(name);
    }

    public String getName() {
        return directoryName.endsWith(".fpr") ? directoryName.substring(0, directoryName.length() - 4) : directoryName;
    }

    public String getDirectoryName() {
        return directoryName;
    }

    /** The project directory, once opened; null when closed. */
    public File getDirectory() {
        return directory;
    }

    /** Reads the descriptor of the project directory. */
    public void load(File directory) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(directory, "project.xml")).getDocumentElement();
        elements.clear();
        NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                Element element = (Element) children.item(i);
                Properties attributes = new Properties();
                NamedNodeMap map = element.getAttributes();
                for (int j = 0; j < map.getLength(); j++) {
                    attributes.setProperty(map.item(j).getNodeName(), map.item(j).getNodeValue());
                }
                elements.computeIfAbsent(element.getTagName(), tag -> new ArrayList<Properties>()).add(attributes);
            }
        }
        this.directory = directory;
    }

    public void unload() {
        directory = null;
        elements.clear();
    }

    /** The attributes of each descriptor element of that name, in order. */
    public List<Properties> getElements(String name) {
        return elements.getOrDefault(name, new ArrayList<Properties>());
    }

    /** The "name" attribute of each element of that name. */
    public List<String> getNames(String element) {
        List<String> names = new ArrayList<String>();
        for (Properties attributes : getElements(element)) {
            names.add(attributes.getProperty("name"));
        }
        return names;
    }

    /** The configurations the project declares. */
    public List<ExternalResource> getConfigurations() {
        List<ExternalResource> resources = new ArrayList<ExternalResource>();
        for (final Properties attributes : getElements("configuration")) {
            final ConfigType type = ConfigType.forName(attributes.getProperty("type"));
            resources.add(new ExternalResource() {
                public ConfigType getConfigType() {
                    return type;
                }

                public String getName() {
                    return attributes.getProperty("name");
                }

                public ConfigType getBaseConfigType() {
                    return type.getBaseType();
                }
            });
        }
        return resources;
    }
}
