// Stand-in for the host's list of directory objects.
package fuego.directory;

import java.util.ArrayList;

public class DirObjectList extends ArrayList<DirObject> {

    public static DirObjectList create() {
        throw new UnsupportedOperationException("DirObjectList.create");
    }

    public static DirObjectList create(DirObject[] objects) {
        throw new UnsupportedOperationException("DirObjectList.create");
    }
}
