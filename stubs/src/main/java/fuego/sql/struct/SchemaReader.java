// Stand-in for the host's reader of schema description files.
package fuego.sql.struct;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A schema file (stubs/README.md): a {@code schema} element holding {@code table} elements (name),
 * each holding {@code column} elements (name, type, nullable, which defaults to true).
 */
public class SchemaReader {

    public Schema parse(InputStream in) throws IOException {
        NodeList tables;
        try {
            tables = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getElementsByTagName("table");
        } catch (Exception e) {
            throw new IOException("Not a schema file: " + e.getMessage(), e);
        }
        Schema schema = new Schema();
        for (int i = 0; i < tables.getLength(); i++) {
            Element element = (Element) tables.item(i);
            Schema.Table table = new Schema.Table(element.getAttribute("name"));
            NodeList columns = element.getElementsByTagName("column");
            for (int j = 0; j < columns.getLength(); j++) {
                Element column = (Element) columns.item(j);
                table.getColumns().add(new Schema.Column(column.getAttribute("name"), column.getAttribute("type"),
                        !"false".equals(column.getAttribute("nullable"))));
            }
            schema.getTables().add(table);
        }
        return schema;
    }
}
