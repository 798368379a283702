// Stand-in for the host's factory of engine persistence managers.
package fuego.server.persistence;

public interface PersistenceManagerFactory {

    ProcessInstancePersMgr createProcessInstancePersMgr();
}
