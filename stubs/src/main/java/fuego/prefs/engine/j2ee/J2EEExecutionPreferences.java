// Stand-in for the host's J2EE execution preferences: the JMS queue and topic settings of a J2EE engine.
package fuego.prefs.engine.j2ee;

import fuego.prefs.StringPreference;

public class J2EEExecutionPreferences {

    public StringPreference getItemsQueueConnectionFactory() {
        throw new UnsupportedOperationException("J2EEExecutionPreferences.getItemsQueueConnectionFactory");
    }

    public StringPreference getItemsQueueName() {
        throw new UnsupportedOperationException("J2EEExecutionPreferences.getItemsQueueName");
    }

    public StringPreference getNewsTopicConnectionFactory() {
        throw new UnsupportedOperationException("J2EEExecutionPreferences.getNewsTopicConnectionFactory");
    }

    public StringPreference getNewsTopicName() {
        throw new UnsupportedOperationException("J2EEExecutionPreferences.getNewsTopicName");
    }
}
