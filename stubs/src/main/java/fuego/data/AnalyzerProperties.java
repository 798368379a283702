// Stand-in for the host's analyzer properties: the warehouse and BAM settings, with import, validation and store.
package fuego.data;

import fuego.directory.DirectoryException;
import fuego.directory.DirectorySession;
import fuego.lang.Time;
import fuego.resources.Msg;
import fuego.xml.DeserializationException;

import java.io.Reader;

public class AnalyzerProperties {

    public static AnalyzerProperties createDefault() {
        throw new UnsupportedOperationException("AnalyzerProperties.createDefault");
    }

    public static AnalyzerProperties doImport(Reader reader) throws DeserializationException {
        throw new UnsupportedOperationException("AnalyzerProperties.doImport");
    }

    public void setConfiguration(String configuration) {
        throw new UnsupportedOperationException("AnalyzerProperties.setConfiguration");
    }

    public void setBamConfiguration(String configuration) {
        throw new UnsupportedOperationException("AnalyzerProperties.setBamConfiguration");
    }

    public void setBamRuntimeConfiguration(String configuration) {
        throw new UnsupportedOperationException("AnalyzerProperties.setBamRuntimeConfiguration");
    }

    public void setLogDirectory(String logDirectory) {
        throw new UnsupportedOperationException("AnalyzerProperties.setLogDirectory");
    }

    public void setUpdateFrequency(int frequency) {
        throw new UnsupportedOperationException("AnalyzerProperties.setUpdateFrequency");
    }

    public void setUpdateTime(Time time) {
        throw new UnsupportedOperationException("AnalyzerProperties.setUpdateTime");
    }

    public void setSnapshotTime(Time time) {
        throw new UnsupportedOperationException("AnalyzerProperties.setSnapshotTime");
    }

    public void setUpdateFrequencyMinutes(int minutes) {
        throw new UnsupportedOperationException("AnalyzerProperties.setUpdateFrequencyMinutes");
    }

    public void setGenerateO3Cubes(boolean generate) {
        throw new UnsupportedOperationException("AnalyzerProperties.setGenerateO3Cubes");
    }

    public void setO3ServerHost(String host) {
        throw new UnsupportedOperationException("AnalyzerProperties.setO3ServerHost");
    }

    public void setO3ServerPort(int port) {
        throw new UnsupportedOperationException("AnalyzerProperties.setO3ServerPort");
    }

    public void setCaducityInHours(int hours) {
        throw new UnsupportedOperationException("AnalyzerProperties.setCaducityInHours");
    }

    public void setCubesUpdateTime(Time time) {
        throw new UnsupportedOperationException("AnalyzerProperties.setCubesUpdateTime");
    }

    public void setDisableBAMUpdate(boolean disable) {
        throw new UnsupportedOperationException("AnalyzerProperties.setDisableBAMUpdate");
    }

    public void setDisableDatawarehouse(boolean disable) {
        throw new UnsupportedOperationException("AnalyzerProperties.setDisableDatawarehouse");
    }

    public void setDisableUpdate(boolean disable) {
        throw new UnsupportedOperationException("AnalyzerProperties.setDisableUpdate");
    }

    public void setEnableO3Service(boolean enable) {
        throw new UnsupportedOperationException("AnalyzerProperties.setEnableO3Service");
    }

    public void setLanguage(String language) {
        throw new UnsupportedOperationException("AnalyzerProperties.setLanguage");
    }

    public void setLogDefaultSeverities(String severity) {
        throw new UnsupportedOperationException("AnalyzerProperties.setLogDefaultSeverities");
    }

    public void setRunPerformance(boolean run) {
        throw new UnsupportedOperationException("AnalyzerProperties.setRunPerformance");
    }

    public void setRunWorkload(boolean run) {
        throw new UnsupportedOperationException("AnalyzerProperties.setRunWorkload");
    }

    public Msg validate() {
        throw new UnsupportedOperationException("AnalyzerProperties.validate");
    }

    public void store(DirectorySession session) throws DirectoryException {
        throw new UnsupportedOperationException("AnalyzerProperties.store");
    }
}
