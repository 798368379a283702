// Stand-in for the host's persistence manager of process instances.
package fuego.server.persistence;

import fuego.papi.impl.InstanceInfoImpl;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public interface ProcessInstancePersMgr {

    List<InstanceInfoImpl> getInstances(Connection connection, int processIn) throws SQLException;
}
