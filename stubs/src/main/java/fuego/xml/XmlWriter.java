// Stand-in for the host's XML writer: elements and attributes in a given encoding over an output stream.
package fuego.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class XmlWriter {

    private final Writer out;
    private int depth = 0;

    /** Writes the XML declaration for the encoding. */
    public XmlWriter(OutputStream stream, String encoding) throws IOException {
        this.out = new OutputStreamWriter(stream, encoding);
        out.write("<?xml version=\"1.0\" encoding=\"" + encoding + "\"?>\n");
    }

    /** Writes {@code <name a="v" ...>}; attributes are name, value pairs, a null value is left out. */
    public void start(String name, String... attributes) throws IOException {
        tag(name, attributes, ">");
        depth++;
    }

    /** Writes {@code <name a="v" .../>}. */
    public void empty(String name, String... attributes) throws IOException {
        tag(name, attributes, "/>");
    }

    /** Writes {@code </name>}. */
    public void end(String name) throws IOException {
        depth--;
        indent();
        out.write("</" + name + ">\n");
    }

    public void flush() throws IOException {
        out.flush();
    }

    /** Closes the writer and the underlying stream. */
    public void close() throws IOException {
        out.close();
    }

    private void tag(String name, String[] attributes, String close) throws IOException {
        indent();
        out.write("<" + name);
        for (int i = 0; i + 1 < attributes.length; i += 2) {
            if (attributes[i + 1] != null) {
                out.write(" " + attributes[i] + "=\"" + escape(attributes[i + 1]) + "\"");
            }
        }
        out.write(close + "\n");
    }

    private void indent() throws IOException {
        for (int i = 0; i < depth; i++) {
            out.write("  ");
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
