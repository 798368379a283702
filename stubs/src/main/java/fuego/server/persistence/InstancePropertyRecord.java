// Stand-in for the host's instance property row: a key/value pair of one process instance thread.
package fuego.server.persistence;

public class InstancePropertyRecord {

    final int processIn;
    final int instanceIn;
    final int threadIn;
    final String key;
    final String value;

    public InstancePropertyRecord(int processIn, int instanceIn, int threadIn, String key, String value) {
        this.processIn = processIn;
        this.instanceIn = instanceIn;
        this.threadIn = threadIn;
        this.key = key;
        this.value = value;
    }
}
