// Stand-in for the host's analyzer properties: the warehouse and BAM settings, with import, validation and store.
package fuego.data;

import fuego.directory.DirObject;
import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.lang.FormatException;
import fuego.lang.Time;
import fuego.prefs.engine.base.BaseEngineLogPreferences;
import fuego.prefs.engine.base.LogSeverity;
import fuego.resources.Msg;
import fuego.xml.DeserializationException;

import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * A table of named text values, one a setter (stubs/README.md); the import file and the stored
 * object (kind "analyzerproperties", id "default") hold it in java.util.Properties text.
 */
public class AnalyzerProperties {

    public static final String KIND = "analyzerproperties";
    private static final List<String> INTEGERS = Arrays.asList("updateFrequency", "updateFrequencyMinutes", "o3ServerPort", "caducityInHours");
    private static final List<String> TIMES = Arrays.asList("updateTime", "snapshotTime", "cubesUpdateTime");
    private static final List<String> NAMES = Arrays.asList("configuration", "bamConfiguration", "bamRuntimeConfiguration",
        "logDirectory", "updateFrequency", "updateTime", "snapshotTime", "updateFrequencyMinutes", "generateO3Cubes", "o3ServerHost",
        "o3ServerPort", "caducityInHours", "cubesUpdateTime", "disableBAMUpdate", "disableDatawarehouse", "disableUpdate",
        "enableO3Service", "language", "logDefaultSeverities", "runPerformance", "runWorkload");

    private final Properties values = new Properties();

    /** Properties read from a table of values, such as the stored ones. */
    public AnalyzerProperties(Properties values) {
        this.values.putAll(values);
    }

    /** Hourly updates every 60 minutes, data kept 24 hours, English, WARNING logging. */
    public static AnalyzerProperties createDefault() {
        Properties defaults = new Properties();
        defaults.setProperty("updateFrequency", "1");
        defaults.setProperty("updateFrequencyMinutes", "60");
        defaults.setProperty("caducityInHours", "24");
        defaults.setProperty("language", "en");
        defaults.setProperty("logDefaultSeverities", "WARNING");
        return new AnalyzerProperties(defaults);
    }

    public static AnalyzerProperties doImport(Reader reader) throws DeserializationException {
        Properties values = new Properties();
        try {
            values.load(reader);
        } catch (IOException | IllegalArgumentException e) {
            throw new DeserializationException("Cannot read the analyzer properties: " + e.getMessage(), e);
        }
        for (String name : values.stringPropertyNames()) {
            String value = values.getProperty(name);
            try {
                if (!NAMES.contains(name)) {
                    throw new DeserializationException("Unknown analyzer property [" + name + "]");
                } else if (INTEGERS.contains(name)) {
                    Integer.parseInt(value);
                } else if (TIMES.contains(name)) {
                    Time.valueOf(value);
                }
            } catch (NumberFormatException | FormatException e) {
                throw new DeserializationException("Analyzer property [" + name + "] has an invalid value [" + value + "]", e);
            }
        }
        return new AnalyzerProperties(values);
    }

    private void set(String name, Object value) {
        if (value == null) {
            values.remove(name);
        } else {
            values.setProperty(name, value.toString());
        }
    }

    public String getConfiguration() {
        return values.getProperty("configuration");
    }

    public String getBamConfiguration() {
        return values.getProperty("bamConfiguration");
    }

    public String getBamRuntimeConfiguration() {
        return values.getProperty("bamRuntimeConfiguration");
    }

    public void setConfiguration(String configuration) {
        set("configuration", configuration);
    }

    public void setBamConfiguration(String configuration) {
        set("bamConfiguration", configuration);
    }

    public void setBamRuntimeConfiguration(String configuration) {
        set("bamRuntimeConfiguration", configuration);
    }

    public void setLogDirectory(String logDirectory) {
        set("logDirectory", logDirectory);
    }

    public void setUpdateFrequency(int frequency) {
        set("updateFrequency", frequency);
    }

    public void setUpdateTime(Time time) {
        set("updateTime", time);
    }

    public void setSnapshotTime(Time time) {
        set("snapshotTime", time);
    }

    public void setUpdateFrequencyMinutes(int minutes) {
        set("updateFrequencyMinutes", minutes);
    }

    public void setGenerateO3Cubes(boolean generate) {
        set("generateO3Cubes", generate);
    }

    public void setO3ServerHost(String host) {
        set("o3ServerHost", host);
    }

    public void setO3ServerPort(int port) {
        set("o3ServerPort", port);
    }

    public void setCaducityInHours(int hours) {
        set("caducityInHours", hours);
    }

    public void setCubesUpdateTime(Time time) {
        set("cubesUpdateTime", time);
    }

    public void setDisableBAMUpdate(boolean disable) {
        set("disableBAMUpdate", disable);
    }

    public void setDisableDatawarehouse(boolean disable) {
        set("disableDatawarehouse", disable);
    }

    public void setDisableUpdate(boolean disable) {
        set("disableUpdate", disable);
    }

    public void setEnableO3Service(boolean enable) {
        set("enableO3Service", enable);
    }

    public void setLanguage(String language) {
        set("language", language);
    }

    public void setLogDefaultSeverities(String severity) {
        set("logDefaultSeverities", severity);
    }

    public void setRunPerformance(boolean run) {
        set("runPerformance", run);
    }

    public void setRunWorkload(boolean run) {
        set("runWorkload", run);
    }

    /** Null when valid: both configurations named, update frequency 0 or 1, a known severity. */
    public Msg validate() {
        if (getConfiguration() == null) {
            return new Msg("The data warehouse configuration is not defined");
        }
        if (getBamConfiguration() == null) {
            return new Msg("The BAM configuration is not defined");
        }
        String frequency = values.getProperty("updateFrequency", "1");
        if (!frequency.equals("0") && !frequency.equals("1")) {
            return new Msg("The update frequency must be 0 (daily) or 1 (hourly), not " + frequency);
        }
        String severity = values.getProperty("logDefaultSeverities");
        if (severity != null) {
            for (LogSeverity known : new BaseEngineLogPreferences().valuesLogSeverities()) {
                if (known.getLogSeverityId().equals(severity)) {
                    return null;
                }
            }
            return new Msg("Unknown log severity [" + severity + "]");
        }
        return null;
    }

    public void store(DirectorySession session) throws DirectoryException {
        DirObject.put(session, KIND, "default", null, values);
    }
}
