// Stand-in for the host's BAM analyzer manager: the analyzer manager's operations on the BAM database.
package fuego.mami;

import fuego.data.AnalyzerProperties;
import fuego.directory.DirectorySession;

/** BAM is the database of the properties' "bamConfiguration" connector, with the tables of bam-schema.xml. */
public class BAMAnalyzerManager extends AnalyzerManager {

    public BAMAnalyzerManager(DirectorySession session) {
        super(session);
    }

    String connectorName(AnalyzerProperties properties) {
        return properties.getBamConfiguration();
    }

    String schemaResource() {
        return "bam-schema.xml";
    }
}
