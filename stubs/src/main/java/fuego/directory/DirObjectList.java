// Stand-in for the host's list of directory objects.
package fuego.directory;

import java.util.ArrayList;
import java.util.Arrays;

public class DirObjectList extends ArrayList<DirObject> {

    public static DirObjectList create() {
        return new DirObjectList();
    }

    public static DirObjectList create(DirObject[] objects) {
        DirObjectList list = new DirObjectList();
        list.addAll(Arrays.asList(objects));
        return list;
    }
}
