/*
 * Holds a schema-recreate property name and a helper that starts the log system from Ant
 * properties.
 */
package fuego.tools.ant.enterprise.impl;

import fuego.lang.DefaultEnvironment;
import fuego.log.LogSystem;
import fuego.util.Properties;

import java.util.Map;

public class Utils {

    static final String RECREATE_ALL_SCHEMAS = "fuego.schemas.recreate";

    // **************************************************************************************
    // Public Methods
    // **************************************************************************************
    /**
     * Initialize Log system with configured props
     */
    public static void initAntLog(Map properties) {
        // Every entry is copied into a fuego Properties and wrapped in an environment named "ant"
        // for the log system.
        Properties props = new Properties();
        props.putAll(properties);
        LogSystem.init(new DefaultEnvironment("ant", props));
    }
}
