// Stand-in for the host's deployment of one process (name and variation) into an organizational unit and engine.
package fuego.mami;

public class DeployInfo {

    public DeployedProcessProperties properties;
    public int state;
    final String id;
    final String processName;
    final String variation;
    final String ou;
    final String engine;

    public DeployInfo(String id, String processName, String variation, String ou, String engine,
            DeployedProcessProperties properties) {
        this.id = id;
        this.processName = processName;
        this.variation = variation;
        this.ou = ou;
        this.engine = engine;
        this.properties = properties;
    }
}
