// Stand-in for the host's patch applier: applies update files and rolls back the last hotfix or service pack.
package fuego.patcher.applier.client;

import java.io.File;
import java.io.IOException;

public class PatchApplier {

    public boolean rollbackAvailable(boolean servicePack) {
        throw new UnsupportedOperationException("PatchApplier.rollbackAvailable");
    }

    public void rollback(Object listener, boolean servicePack) {
        throw new UnsupportedOperationException("PatchApplier.rollback");
    }

    public void apply(File[] files, Object listener, boolean flag) throws IOException {
        throw new UnsupportedOperationException("PatchApplier.apply");
    }
}
