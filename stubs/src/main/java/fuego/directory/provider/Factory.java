// Stand-in for the host's directory provider factory: schema creation and runtime properties for a configuration type.
package fuego.directory.provider;

import fuego.directory.DefaultDirectoryConfiguration;
import fuego.directory.DirectoryConfiguration;
import fuego.directory.DirectoryDatabase;
import fuego.directory.exception.CouldNotCreateSchemaException;
import fuego.directory.exception.ProtocolNotSupportedException;
import fuego.directory.provider.jdbc.JDBCSchemaCreationBean;
import fuego.xml.XmlWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

/** The stand-in has one provider, for the configuration type "jdbc". */
public class Factory {

    private static final Factory JDBC = new Factory();

    private final Map<String, String> sentences = new Hashtable<String, String>();

    private Factory() {
    }

    public static Factory getFactoryFor(String configType) throws ProtocolNotSupportedException {
        if (!"jdbc".equals(configType)) {
            throw new ProtocolNotSupportedException("Directory type [" + configType + "] is not supported");
        }
        return JDBC;
    }

    public SchemaCreationBean createSchemaCreationBean(DirectoryConfiguration configuration) {
        return new JDBCSchemaCreationBean((DefaultDirectoryConfiguration) configuration);
    }

    public void initializeSchema(fuego.util.Properties properties) throws CouldNotCreateSchemaException {
        DirectoryDatabase.initializeSchema(properties);
    }

    /** The statements that creating the schema runs, one a line, each ended by ";". */
    public void buildCreationSentences(String configId, fuego.util.Properties properties)
            throws CouldNotCreateSchemaException {
        StringBuilder text = new StringBuilder();
        for (String sentence : DirectoryDatabase.CREATE_SENTENCES) {
            text.append(sentence).append(";\n");
        }
        sentences.put(configId, text.toString());
    }

    public String getCreateSentences(String configId) throws CouldNotCreateSchemaException {
        String text = sentences.get(configId);
        if (text == null) {
            throw new CouldNotCreateSchemaException("No creation sentences were built for [" + configId + "]");
        }
        return text;
    }

    /** A directory configuration file for the schema's directory, its administrator and connection. */
    public String buildDirectoryPropertiesFrom(fuego.util.Properties properties) throws IOException {
        Properties connection = new Properties();
        for (String name : new String[] {"url", "user", "password"}) {
            if (properties.get(name) != null) {
                connection.setProperty(name, String.valueOf(properties.get(name)));
            }
        }
        DefaultDirectoryConfiguration conf = new DefaultDirectoryConfiguration(properties.getProperty("DIRECTORY_ID"),
                properties.getProperty("admin"), properties.getProperty("admin_password"), connection);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlWriter writer = new XmlWriter(out, "UTF-8");
        conf.writeXML(writer);
        writer.close();
        return out.toString("UTF-8");
    }
}
