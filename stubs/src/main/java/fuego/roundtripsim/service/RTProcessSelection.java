// Stand-in for the host's round-trip process selection: a process chosen by name plus a list of versions.
package fuego.roundtripsim.service;

public class RTProcessSelection {

    public RTProcessSelection(String processName) {
        throw new UnsupportedOperationException("RTProcessSelection.<init>");
    }

    public void addVersion(String version) {
        throw new UnsupportedOperationException("RTProcessSelection.addVersion");
    }
}
