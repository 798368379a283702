// Stand-in for the host's set of connector configurations stored in the directory or in an XML file.
package fuego.configuration;

import fuego.directory.DirObject;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.xml.XmlWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The configurations XML (stubs/README.md): a {@code configurations} element holding one
 * {@code configuration} element (name, type) per configuration, each with {@code property}
 * name/value elements. In the directory a configuration is an object of kind "configuration"
 * whose property "@type" names its type.
 */
public class ConfigurationManager {

    static final String KIND = "configuration";
    private static final String TYPE = "@type";

    private final List<Configuration> configurations;

    private ConfigurationManager(List<Configuration> configurations) {
        this.configurations = configurations;
    }

    public static ConfigurationManager createFromDirectory(DirectorySession session) throws IOException {
        try {
            List<Configuration> configurations = new ArrayList<Configuration>();
            for (DirObject object : DirObject.fetchAll(session, KIND)) {
                Properties properties = new Properties();
                properties.putAll(object.getProperties());
                String type = (String) properties.remove(TYPE);
                configurations.add(new Configuration(object.getId(), ConfigType.forName(type), properties));
            }
            return new ConfigurationManager(configurations);
        } catch (DirectoryException e) {
            throw new IOException("Cannot read the configurations of the directory: " + e.getMessage(), e);
        }
    }

    /** Stores the configuration in the directory, replacing the one of the same name. */
    public static void store(DirectorySession session, Configuration configuration) throws DirectoryException {
        Properties properties = new Properties();
        properties.putAll(configuration.getProperties());
        properties.setProperty(TYPE, configuration.getType().getName());
        DirObject.put(session, KIND, configuration.getName(), null, properties);
    }

    public static ConfigurationManager createFromFile(File file) {
        try {
            InputStream in = new FileInputStream(file);
            try {
                return new ConfigurationManager(read(in));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read the configurations file [" + file + "]: " + e.getMessage(), e);
        }
    }

    /** Reads a configurations XML document. */
    public static List<Configuration> read(InputStream in) throws IOException {
        NodeList elements;
        try {
            elements = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("configuration");
        } catch (Exception e) {
            throw new IOException("Not a configurations document: " + e.getMessage(), e);
        }
        List<Configuration> configurations = new ArrayList<Configuration>();
        for (int i = 0; i < elements.getLength(); i++) {
            Element element = (Element) elements.item(i);
            Properties properties = new Properties();
            NodeList items = element.getElementsByTagName("property");
            for (int j = 0; j < items.getLength(); j++) {
                Element item = (Element) items.item(j);
                properties.setProperty(item.getAttribute("name"), item.getAttribute("value"));
            }
            configurations.add(new Configuration(element.getAttribute("name"), ConfigType.forName(element.getAttribute("type")), properties));
        }
        return configurations;
    }

    public byte[] exportAsXML() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlWriter writer = new XmlWriter(out, "UTF-8");
        writer.start("configurations");
        for (Configuration configuration : configurations) {
            writer.start("configuration", "name", configuration.getName(), "type", configuration.getType().getName());
            for (String name : new TreeSet<String>(configuration.getProperties().stringPropertyNames())) {
                writer.empty("property", "name", name, "value", configuration.getProperties().getProperty(name));
            }
            writer.end("configuration");
        }
        writer.end("configurations");
        writer.close();
        return out.toByteArray();
    }

    public Collection getConfigurations() {
        return new ArrayList<Configuration>(configurations);
    }
}
