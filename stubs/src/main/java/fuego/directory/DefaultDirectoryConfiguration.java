// Stand-in for the host's directory configuration as read from and written to a directory configuration file.
package fuego.directory;

import fuego.configuration.util.ValidationUtilities;
import fuego.xml.XmlWriter;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The file format (stubs/README.md): a {@code directory} element with id, type and hybrid
 * attributes, an {@code admin} element (participant, scrambled password), a {@code connection}
 * element and one {@code preset} element per preset, each holding {@code property} name/value
 * elements.
 */
public class DefaultDirectoryConfiguration implements DirectoryConfiguration {

    private String id = "default";
    private String type = "jdbc";
    private boolean hybrid = false;
    private String admin;
    private String adminPassword;
    private final Properties connection = new Properties();
    private Hashtable presets = new Hashtable();

    /** Reads a directory configuration file. */
    static DefaultDirectoryConfiguration read(File file) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
        DefaultDirectoryConfiguration conf = new DefaultDirectoryConfiguration();
        conf.id = root.getAttribute("id");
        conf.type = root.getAttribute("type");
        conf.hybrid = Boolean.parseBoolean(root.getAttribute("hybrid"));
        NodeList admins = root.getElementsByTagName("admin");
        if (admins.getLength() > 0) {
            Element admin = (Element) admins.item(0);
            conf.admin = admin.getAttribute("participant");
            conf.adminPassword = ValidationUtilities.unscrambleText(admin.getAttribute("password"));
        }
        NodeList connections = root.getElementsByTagName("connection");
        if (connections.getLength() > 0) {
            conf.connection.putAll(readProperties((Element) connections.item(0)));
        }
        NodeList presets = root.getElementsByTagName("preset");
        for (int i = 0; i < presets.getLength(); i++) {
            Element preset = (Element) presets.item(i);
            conf.presets.put(preset.getAttribute("name"), readProperties(preset));
        }
        return conf;
    }

    /** A configuration of the given id with the given administrator and connection properties. */
    public DefaultDirectoryConfiguration(String id, String admin, String adminPassword, Properties connection) {
        this.id = id;
        this.admin = admin;
        this.adminPassword = adminPassword;
        this.connection.putAll(connection);
    }

    private DefaultDirectoryConfiguration() {
    }

    private static Hashtable<String, String> readProperties(Element parent) {
        Hashtable<String, String> properties = new Hashtable<String, String>();
        NodeList items = parent.getElementsByTagName("property");
        for (int i = 0; i < items.getLength(); i++) {
            Element item = (Element) items.item(i);
            properties.put(item.getAttribute("name"), item.getAttribute("value"));
        }
        return properties;
    }

    public String getAdmin() {
        return admin;
    }

    public String getAdminPassword() {
        return adminPassword;
    }

    public boolean isHybrid() {
        return hybrid;
    }

    public void setPreset(String presetName, Hashtable<String, String> properties) {
        presets.put(presetName, properties);
    }

    public String getConfigType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setAdminPassword(String adminPassword) {
        this.adminPassword = adminPassword;
    }

    public Hashtable getPresets() {
        return presets;
    }

    public void setPresets(Hashtable presets) {
        this.presets = presets;
    }

    /** The directory database connection: url, user, password. */
    public Properties getConnection() {
        return connection;
    }

    public void writeXML(XmlWriter writer) throws IOException {
        writer.start("directory", "id", id, "type", type, "hybrid", String.valueOf(hybrid));
        writer.empty("admin", "participant", admin, "password", ValidationUtilities.scrambleText(adminPassword));
        writeProperties(writer, "connection", connection);
        for (Object name : new TreeMap(presets).keySet()) {
            writeProperties(writer, "preset", (Map) presets.get(name), "name", (String) name);
        }
        writer.end("directory");
    }

    private static void writeProperties(XmlWriter writer, String element, Map properties, String... attributes)
            throws IOException {
        writer.start(element, attributes);
        for (Object name : new TreeMap(properties).keySet()) {
            writer.empty("property", "name", (String) name, "value", (String) properties.get(name));
        }
        writer.end(element);
    }
}
