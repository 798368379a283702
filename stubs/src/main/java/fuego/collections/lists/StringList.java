// Stand-in for the host's ordered list of strings.
package fuego.collections.lists;

import java.util.ArrayList;

public class StringList extends ArrayList<String> {

    public static StringList create() {
        return new StringList();
    }
}
