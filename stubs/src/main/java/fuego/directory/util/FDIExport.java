// Stand-in for the host's exporter that writes directory objects to an XML file.
package fuego.directory.util;

import fuego.collections.lists.StringList;
import fuego.directory.DirObjectList;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import java.io.IOException;

public class FDIExport {

    public FDIExport(String fileName, DirectorySession session, StringList participantCategories,
            StringList roleCategories, StringList groupCategories, StringList directoryCategories,
            StringList variableCategories, StringList viewCategories) {
        throw new UnsupportedOperationException("FDIExport.<init>");
    }

    public void add(DirObjectList objects) {
        throw new UnsupportedOperationException("FDIExport.add");
    }

    public void setCharset(String charset) {
        throw new UnsupportedOperationException("FDIExport.setCharset");
    }

    public int printXML() throws DirectoryException, IOException {
        throw new UnsupportedOperationException("FDIExport.printXML");
    }
}
