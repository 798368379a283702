// Stand-in for the host's information record of one process instance.
package fuego.papi.impl;

public class InstanceInfoImpl {
}
