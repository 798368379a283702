// Stand-in for the host's process instance information: decoding of instance id strings.
package fuego.papi;

public class InstanceInfo {

    public static boolean isValidInstanceId(String instanceId) {
        throw new UnsupportedOperationException("InstanceInfo.isValidInstanceId");
    }

    public static int getInstanceIn(String instanceId) {
        throw new UnsupportedOperationException("InstanceInfo.getInstanceIn");
    }

    public static int getThreadIn(String instanceId) {
        throw new UnsupportedOperationException("InstanceInfo.getThreadIn");
    }

    public static String getLocalProcessId(String instanceId) {
        throw new UnsupportedOperationException("InstanceInfo.getLocalProcessId");
    }
}
