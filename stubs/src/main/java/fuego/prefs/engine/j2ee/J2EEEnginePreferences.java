// Stand-in for the host's J2EE engine preferences: settings of an engine that runs inside an application server.
package fuego.prefs.engine.j2ee;

import fuego.prefs.StringPreference;
import fuego.prefs.engine.EnginePreferences;
import fuego.prefs.engine.EngineType;

/** The execution settings start with the JNDI names jms/ItemsQueueConnectionFactory, jms/ItemsQueue, ... */
public class J2EEEnginePreferences extends EnginePreferences {

    public J2EEEnginePreferences(EngineType type, String engineId) {
        super(type, engineId, "directoryConfiguration", "execution.itemsQueueConnectionFactory", "execution.itemsQueueName",
                "execution.newsTopicConnectionFactory", "execution.newsTopicName");
        getExecution().getItemsQueueConnectionFactory().setValue("jms/ItemsQueueConnectionFactory");
        getExecution().getItemsQueueName().setValue("jms/ItemsQueue");
        getExecution().getNewsTopicConnectionFactory().setValue("jms/NewsTopicConnectionFactory");
        getExecution().getNewsTopicName().setValue("jms/NewsTopic");
    }

    public StringPreference getDirectoryConfiguration() {
        return new StringPreference(getValues(), "directoryConfiguration");
    }

    public J2EEExecutionPreferences getExecution() {
        return new J2EEExecutionPreferences(getValues());
    }
}
