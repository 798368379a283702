// Stand-in for the host's engine: an engine definition in the directory and the operations on its databases.
package fuego.mami;

import fuego.mami.exception.CannotCleanDatabaseException;
import fuego.mami.exception.CannotCreateDatabaseException;
import fuego.mami.exception.CannotDropDatabaseException;
import fuego.mami.exception.MAMIException;
import fuego.papi.impl.EngineStatus;
import fuego.prefs.engine.base.BaseEnginePreferences;

public class Engine {

    public EditableEngine getEditable() throws MAMIException {
        throw new UnsupportedOperationException("Engine.getEditable");
    }

    public BaseEnginePreferences getProperties() throws MAMIException {
        throw new UnsupportedOperationException("Engine.getProperties");
    }

    public void startLocal(String args, String vmArgs) throws MAMIException {
        throw new UnsupportedOperationException("Engine.startLocal");
    }

    public EngineStatus getStatus() throws MAMIException {
        throw new UnsupportedOperationException("Engine.getStatus");
    }

    public void shutdown(int timeout) throws MAMIException {
        throw new UnsupportedOperationException("Engine.shutdown");
    }

    public void createDataStructure(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("Engine.createDataStructure");
    }

    public void dropDatabase(String user, String password) throws CannotDropDatabaseException, MAMIException {
        throw new UnsupportedOperationException("Engine.dropDatabase");
    }

    public void createDatabase(String user, String password) throws CannotCreateDatabaseException, MAMIException {
        throw new UnsupportedOperationException("Engine.createDatabase");
    }

    public void cleanDatabase(String user, String password) throws CannotCleanDatabaseException, MAMIException {
        throw new UnsupportedOperationException("Engine.cleanDatabase");
    }

    public void createUser(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("Engine.createUser");
    }

    public String showUser(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("Engine.showUser");
    }

    public String showDataStructure(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("Engine.showDataStructure");
    }

    public String showDropDataStructure(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("Engine.showDropDataStructure");
    }

    public String showDropDatabase(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("Engine.showDropDatabase");
    }

    public String showArchivingUser(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("Engine.showArchivingUser");
    }

    public String showArchivingDataStructure(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("Engine.showArchivingDataStructure");
    }

    public String showArchivingDropDataStructure(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("Engine.showArchivingDropDataStructure");
    }

    public String showArchivingDropDatabase(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("Engine.showArchivingDropDatabase");
    }

    public boolean supportsArchivingDBCreation() throws MAMIException {
        throw new UnsupportedOperationException("Engine.supportsArchivingDBCreation");
    }

    public boolean supportsArchivingDSCreation() throws MAMIException {
        throw new UnsupportedOperationException("Engine.supportsArchivingDSCreation");
    }

    public boolean supportsArchivingDSDropping() throws MAMIException {
        throw new UnsupportedOperationException("Engine.supportsArchivingDSDropping");
    }

    public boolean supportsArchivingDBDropping() throws MAMIException {
        throw new UnsupportedOperationException("Engine.supportsArchivingDBDropping");
    }

    public void createArchivingDatabase(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("Engine.createArchivingDatabase");
    }

    public void createArchivingDataStructure(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("Engine.createArchivingDataStructure");
    }

    public void dropArchivingDataStructure(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("Engine.dropArchivingDataStructure");
    }

    public void dropArchivingDatabase(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("Engine.dropArchivingDatabase");
    }
}
