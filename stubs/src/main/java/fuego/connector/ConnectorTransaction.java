// Stand-in for the host's connector transaction: the installed connector service and a transaction over its connections.
package fuego.connector;

public class ConnectorTransaction {

    public static void setConnectorService(ConnectorService service) {
        throw new UnsupportedOperationException("ConnectorTransaction.setConnectorService");
    }

    public static ConnectorTransaction start() throws ConnectorException {
        throw new UnsupportedOperationException("ConnectorTransaction.start");
    }

    public void commit() throws ConnectorException {
        throw new UnsupportedOperationException("ConnectorTransaction.commit");
    }

    public void rollback() throws ConnectorException {
        throw new UnsupportedOperationException("ConnectorTransaction.rollback");
    }
}
