// Stand-in for the host's BAM manager: the warehouse manager's operations applied to the BAM database schema.
package fuego.mami;

import fuego.directory.DirectorySession;

public class BAMAnalyzerManager extends AnalyzerManager {

    public BAMAnalyzerManager(DirectorySession session) {
        throw new UnsupportedOperationException("BAMAnalyzerManager.<init>");
    }
}
