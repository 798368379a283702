// Stand-in for the host's process instance information: decoding of instance id strings.
package fuego.papi;

import fuego.directory.DirDeployedProcess;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An instance id is {@code <processId>/<instanceNumber>/<threadNumber>}: a deployed process id
 * ({@code <project>/<process>[#<variation>]}) and two non-negative decimal numbers, for example
 * {@code Orders/Ship#v1/7/0} (stubs/README.md).
 */
public class InstanceInfo {

    private static final Pattern ID = Pattern.compile("(.+)/(\\d{1,9})/(\\d{1,9})");

    public static boolean isValidInstanceId(String instanceId) {
        if (instanceId == null) {
            return false;
        }
        Matcher m = ID.matcher(instanceId);
        return m.matches() && DirDeployedProcess.isValidId(m.group(1));
    }

    public static int getInstanceIn(String instanceId) {
        return Integer.parseInt(parse(instanceId).group(2));
    }

    public static int getThreadIn(String instanceId) {
        return Integer.parseInt(parse(instanceId).group(3));
    }

    public static String getLocalProcessId(String instanceId) {
        return parse(instanceId).group(1);
    }

    private static Matcher parse(String instanceId) {
        if (!isValidInstanceId(instanceId)) {
            throw new IllegalArgumentException("Not an instance id <processId>/<instanceNumber>/<threadNumber>: [" + instanceId + "]");
        }
        Matcher m = ID.matcher(instanceId);
        m.matches();
        return m;
    }
}
