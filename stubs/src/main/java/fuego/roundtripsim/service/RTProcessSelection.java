// Stand-in for the host's process selection of a simulation: a process name and its versions.
package fuego.roundtripsim.service;

import java.util.ArrayList;
import java.util.List;

public class RTProcessSelection {

    final String processName;
    final List<String> versions = new ArrayList<String>();

    public RTProcessSelection(String processName) {
        this.processName = processName;
    }

    public void addVersion(String version) {
        versions.add(version);
    }
}
