// Stand-in for the host's schema reader: parses a schema description file into a Schema.
package fuego.sql.struct;

import java.io.IOException;
import java.io.InputStream;

public class SchemaReader {

    public Schema parse(InputStream in) throws IOException {
        throw new UnsupportedOperationException("SchemaReader.parse");
    }
}
