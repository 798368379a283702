// Stand-in for the host's exporter that writes directory objects to an XML file.
package fuego.directory.util;

import fuego.collections.lists.StringList;
import fuego.directory.DirObject;
import fuego.directory.DirObjectList;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.lang.Literals;
import fuego.xml.XmlWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Writes the FDI file (stubs/README.md). Participants, roles, groups, variables and views are
 * filtered by their own category list, every other kind by the directory categories: a non-empty
 * list keeps the properties of its categories and those without a category.
 */
public class FDIExport {

    private final String fileName;
    private final Map<String, StringList> categories = new HashMap<String, StringList>();
    private final StringList directoryCategories;
    private final DirObjectList objects = DirObjectList.create();
    private String charset = Literals.DEFAULT_ENCODING;

    public FDIExport(String fileName, DirectorySession session, StringList participantCategories,
            StringList roleCategories, StringList groupCategories, StringList directoryCategories,
            StringList variableCategories, StringList viewCategories) {
        this.fileName = fileName;
        this.directoryCategories = directoryCategories;
        categories.put("participant", participantCategories);
        categories.put("role", roleCategories);
        categories.put("group", groupCategories);
        categories.put("variable", variableCategories);
        categories.put("view", viewCategories);
    }

    public void add(DirObjectList objects) {
        this.objects.addAll(objects);
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    /** Writes each object once, however often it was added, and gives how many it wrote. */
    public int printXML() throws DirectoryException, IOException {
        Set<String> written = new HashSet<String>();
        XmlWriter writer = new XmlWriter(new FileOutputStream(fileName), charset);
        writer.start("fdi");
        for (DirObject object : objects) {
            if (!written.add(object.getKind() + "/" + object.getId())) {
                continue;
            }
            StringList allowed = categories.containsKey(object.getKind()) ? categories.get(object.getKind()) : directoryCategories;
            writer.start("object", "kind", object.getKind(), "id", object.getId(), "parent", object.getParent());
            for (String name : new TreeSet<String>(object.getProperties().stringPropertyNames())) {
                int colon = name.indexOf(':');
                String category = colon < 0 ? null : name.substring(0, colon);
                if (category == null || allowed == null || allowed.isEmpty() || allowed.contains(category)) {
                    writer.empty("property", "category", category, "name", name.substring(colon + 1),
                            "value", object.getProperties().getProperty(name));
                }
            }
            writer.end("object");
        }
        writer.end("fdi");
        writer.close();
        return written.size();
    }
}
