// Stand-in for the host's J2EE execution preferences: the JMS queue and topic settings of a J2EE engine.
package fuego.prefs.engine.j2ee;

import fuego.prefs.StringPreference;

import java.util.Properties;

public class J2EEExecutionPreferences {

    private final Properties values;

    J2EEExecutionPreferences(Properties values) {
        this.values = values;
    }

    public StringPreference getItemsQueueConnectionFactory() {
        return new StringPreference(values, "execution.itemsQueueConnectionFactory");
    }

    public StringPreference getItemsQueueName() {
        return new StringPreference(values, "execution.itemsQueueName");
    }

    public StringPreference getNewsTopicConnectionFactory() {
        return new StringPreference(values, "execution.newsTopicConnectionFactory");
    }

    public StringPreference getNewsTopicName() {
        return new StringPreference(values, "execution.newsTopicName");
    }
}
