// Stand-in for the host's directory provider factory: schema creation and runtime properties for a configuration type.
package fuego.directory.provider;

import fuego.directory.DirectoryConfiguration;
import fuego.directory.exception.CouldNotCreateSchemaException;
import fuego.directory.exception.ProtocolNotSupportedException;
import java.io.IOException;

public abstract class Factory {

    public static Factory getFactoryFor(String configType) throws ProtocolNotSupportedException {
        throw new UnsupportedOperationException("Factory.getFactoryFor");
    }

    public SchemaCreationBean createSchemaCreationBean(DirectoryConfiguration configuration) {
        throw new UnsupportedOperationException("Factory.createSchemaCreationBean");
    }

    public void initializeSchema(fuego.util.Properties properties) throws CouldNotCreateSchemaException {
        throw new UnsupportedOperationException("Factory.initializeSchema");
    }

    public void buildCreationSentences(String configId, fuego.util.Properties properties)
            throws CouldNotCreateSchemaException {
        throw new UnsupportedOperationException("Factory.buildCreationSentences");
    }

    public String getCreateSentences(String configId) throws CouldNotCreateSchemaException {
        throw new UnsupportedOperationException("Factory.getCreateSentences");
    }

    public String buildDirectoryPropertiesFrom(fuego.util.Properties properties) throws IOException {
        throw new UnsupportedOperationException("Factory.buildDirectoryPropertiesFrom");
    }
}
