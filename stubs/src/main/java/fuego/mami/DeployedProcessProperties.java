// Stand-in for the host's settings of a deployed process: archiving flags and views generation type.
package fuego.mami;

import fuego.papi.view.ViewsGenerationType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import fuego.xml.XmlWriter;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * The XML form is one {@code processProperties} element whose attributes are the settings:
 * archive, archiveAttachments, archiveNotes, viewsGenerationType and any other it was read with.
 */
public class DeployedProcessProperties {

    public boolean archive;
    public boolean archiveAttachments;
    public boolean archiveNotes;
    private ViewsGenerationType viewsGenerationType;
    private final Properties others = new Properties();

    /** The settings of an XML form; null gives the defaults. */
    public static DeployedProcessProperties create(String xml) {
        DeployedProcessProperties properties = new DeployedProcessProperties();
        if (xml == null) {
            return properties;
        }
        Element element;
        try {
            element = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalArgumentException("Not process properties: " + xml, e);
        }
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            properties.others.setProperty(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        }
        properties.archive = Boolean.parseBoolean((String) properties.others.remove("archive"));
        properties.archiveAttachments = Boolean.parseBoolean((String) properties.others.remove("archiveAttachments"));
        properties.archiveNotes = Boolean.parseBoolean((String) properties.others.remove("archiveNotes"));
        String views = (String) properties.others.remove("viewsGenerationType");
        properties.viewsGenerationType = views == null ? null : ViewsGenerationType.valueOf(views);
        return properties;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    public void setArchiveAttachments(boolean archiveAttachments) {
        this.archiveAttachments = archiveAttachments;
    }

    public void setArchiveNotes(boolean archiveNotes) {
        this.archiveNotes = archiveNotes;
    }

    public void setViewsGenerationType(ViewsGenerationType viewsGenerationType) {
        this.viewsGenerationType = viewsGenerationType;
    }

    public String getXMLString() {
        String[] attributes = new String[8 + 2 * others.size()];
        String[] fixed = {"archive", String.valueOf(archive), "archiveAttachments", String.valueOf(archiveAttachments),
            "archiveNotes", String.valueOf(archiveNotes), "viewsGenerationType", viewsGenerationType == null ? null : viewsGenerationType.name()};
        System.arraycopy(fixed, 0, attributes, 0, fixed.length);
        int i = fixed.length;
        for (String name : new TreeSet<String>(others.stringPropertyNames())) {
            attributes[i++] = name;
            attributes[i++] = others.getProperty(name);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            XmlWriter writer = new XmlWriter(out, "UTF-8");
            writer.empty("processProperties", attributes);
            writer.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
