// Stand-in for the host's XML writer: text in a given encoding over an output stream.
package fuego.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class XmlWriter {

    private final Writer out;

    public XmlWriter(OutputStream stream, String encoding) throws UnsupportedEncodingException {
        this.out = new OutputStreamWriter(stream, encoding);
    }

    public void flush() throws IOException {
        out.flush();
    }

    /** Closes the writer and the underlying stream. */
    public void close() throws IOException {
        out.close();
    }
}
