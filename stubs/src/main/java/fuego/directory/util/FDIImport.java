// Stand-in for the host's importer that reads directory objects from an XML file into the directory.
package fuego.directory.util;

import fuego.directory.DirObject;
import fuego.directory.DirectoryDatabase;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads an FDI file (stubs/README.md). putDirObjects creates the objects the directory does not
 * hold yet; putProperties then writes the file's properties onto every object of the list. With
 * generatePassFile each participant created gets a new random password, and "id:password" lines
 * go to {@code <FDI file name>.pass} in the pass file folder (default: the FDI file's folder).
 */
public class FDIImport {

    public static class DirObjectContainer {
        private String kind;
        private String id;
        private String parent;
        private final Properties properties = new Properties();
    }

    public static class DirViewContainer extends DirObjectContainer {
    }

    public static class DirReferralContainer extends DirObjectContainer {
    }

    public static class DirOrganizationalGroupContainer extends DirObjectContainer {
    }

    public static class DirOrganizationalUnitContainer extends DirObjectContainer {
    }

    public static class DirHolidayRuleContainer extends DirObjectContainer {
    }

    public static class DirPresentationContainer extends DirObjectContainer {
    }

    public static class DirOrganizationalRoleContainer extends DirObjectContainer {
    }

    public static class DirBusinessParameterContainer extends DirObjectContainer {
    }

    public static class DirProcessVariableContainer extends DirObjectContainer {
    }

    public static class DirCalendarRuleContainer extends DirObjectContainer {
    }

    public static class DirHumanParticipantContainer extends DirObjectContainer {
    }

    private final DirectorySession session;
    private final File file;
    private final boolean generatePassFile;
    private File passFileOutputDir;

    public FDIImport(DirectorySession session, String fileName, boolean generatePassFile)
            throws DirectoryImportException {
        this.session = session;
        this.file = new File(fileName);
        this.generatePassFile = generatePassFile;
        this.passFileOutputDir = file.getAbsoluteFile().getParentFile();
    }

    public void setPassFileOutputDir(String directory) {
        passFileOutputDir = new File(directory);
    }

    public List<DirObjectContainer> getDirObjectsFromFile() throws DirectoryImportException {
        List<DirObjectContainer> containers = new ArrayList<DirObjectContainer>();
        NodeList objects;
        try {
            objects = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("object");
        } catch (Exception e) {
            throw new DirectoryImportException("Cannot read the FDI file [" + file + "]: " + e.getMessage(), e);
        }
        for (int i = 0; i < objects.getLength(); i++) {
            Element object = (Element) objects.item(i);
            DirObjectContainer container = containerFor(object.getAttribute("kind"));
            container.kind = object.getAttribute("kind");
            container.id = object.getAttribute("id");
            container.parent = object.hasAttribute("parent") ? object.getAttribute("parent") : null;
            NodeList properties = object.getElementsByTagName("property");
            for (int j = 0; j < properties.getLength(); j++) {
                Element property = (Element) properties.item(j);
                String name = property.getAttribute("name");
                if (property.hasAttribute("category")) {
                    name = property.getAttribute("category") + ":" + name;
                }
                container.properties.setProperty(name, property.getAttribute("value"));
            }
            containers.add(container);
        }
        return containers;
    }

    private static DirObjectContainer containerFor(String kind) throws DirectoryImportException {
        switch (kind) {
            case "view": return new DirViewContainer();
            case "referral": return new DirReferralContainer();
            case "group": return new DirOrganizationalGroupContainer();
            case "ou": return new DirOrganizationalUnitContainer();
            case "holidayrule": return new DirHolidayRuleContainer();
            case "presentation": return new DirPresentationContainer();
            case "role": return new DirOrganizationalRoleContainer();
            case "businessparameter": return new DirBusinessParameterContainer();
            case "variable": return new DirProcessVariableContainer();
            case "calendarrule": return new DirCalendarRuleContainer();
            case "participant": return new DirHumanParticipantContainer();
            default: throw new DirectoryImportException("Unknown kind of directory object [" + kind + "]");
        }
    }

    public void putDirObjects(List<DirObjectContainer> objects) throws DirectoryImportException {
        StringBuilder passwords = new StringBuilder();
        try {
            for (DirObjectContainer object : objects) {
                if (DirObject.exists(session, object.kind, object.id)) {
                    continue;
                }
                Properties properties = object.properties;
                if (generatePassFile && object instanceof DirHumanParticipantContainer) {
                    String password = newPassword();
                    properties = new Properties();
                    properties.putAll(object.properties);
                    properties.setProperty("password", Base64.getEncoder().encodeToString(DirectoryDatabase.hash(password)));
                    passwords.append(object.id).append(':').append(password).append('\n');
                }
                DirObject.put(session, object.kind, object.id, object.parent, properties);
            }
            if (passwords.length() > 0) {
                Writer out = new OutputStreamWriter(new FileOutputStream(new File(passFileOutputDir, file.getName() + ".pass")),
                        StandardCharsets.UTF_8);
                out.write(passwords.toString());
                out.close();
            }
        } catch (DirectoryException | IOException e) {
            throw new DirectoryImportException("Cannot import [" + file + "]: " + e.getMessage(), e);
        }
    }

    public void putProperties(List<DirObjectContainer> objects) throws DirectoryImportException {
        try {
            for (DirObjectContainer object : objects) {
                DirObject.put(session, object.kind, object.id, object.parent, object.properties);
            }
        } catch (DirectoryException e) {
            throw new DirectoryImportException("Cannot import [" + file + "]: " + e.getMessage(), e);
        }
    }

    private static String newPassword() {
        byte[] bytes = new byte[9];
        new SecureRandom().nextBytes(bytes);
        return Base64.getUrlEncoder().encodeToString(bytes);
    }
}
