// Stand-in for the host's updater runner: runs the BAM or data-warehouse updater once.
package fuego.analyzer;

import fuego.directory.DirectorySession;

public class UpdaterRunner {

    public static void runUpdater(DirectorySession session, boolean isBam) {
        throw new UnsupportedOperationException("UpdaterRunner.runUpdater");
    }
}
