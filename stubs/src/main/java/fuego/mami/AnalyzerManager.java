// Stand-in for the host's data warehouse manager: the analyzer settings and the warehouse database schema.
package fuego.mami;

import fuego.data.AnalyzerProperties;
import fuego.mami.exception.MAMIException;

public class AnalyzerManager {

    public AnalyzerProperties getAnalyzerProperties() {
        throw new UnsupportedOperationException("AnalyzerManager.getAnalyzerProperties");
    }

    public void updateAnalyzerProperties(AnalyzerProperties properties) throws MAMIException {
        throw new UnsupportedOperationException("AnalyzerManager.updateAnalyzerProperties");
    }

    public boolean supportsDBCreation() throws MAMIException {
        throw new UnsupportedOperationException("AnalyzerManager.supportsDBCreation");
    }

    public boolean supportsDSCreation() throws MAMIException {
        throw new UnsupportedOperationException("AnalyzerManager.supportsDSCreation");
    }

    public boolean supportsDSDropping() throws MAMIException {
        throw new UnsupportedOperationException("AnalyzerManager.supportsDSDropping");
    }

    public boolean supportsDBDropping() throws MAMIException {
        throw new UnsupportedOperationException("AnalyzerManager.supportsDBDropping");
    }

    public String showUser(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("AnalyzerManager.showUser");
    }

    public String showDataStructure(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("AnalyzerManager.showDataStructure");
    }

    public String showDropDataStructure(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("AnalyzerManager.showDropDataStructure");
    }

    public String showDropDatabase(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("AnalyzerManager.showDropDatabase");
    }

    public void createDatabase(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("AnalyzerManager.createDatabase");
    }

    public void dropDatabase(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("AnalyzerManager.dropDatabase");
    }

    public void cleanDatabase(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("AnalyzerManager.cleanDatabase");
    }

    public void createDataStructure(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("AnalyzerManager.createDataStructure");
    }

    public void dropDataStructure(String user, String password) throws MAMIException {
        throw new UnsupportedOperationException("AnalyzerManager.dropDataStructure");
    }
}
