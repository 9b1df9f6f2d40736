package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.AbstractManagerTask;
import com.elrorio.util.Destroyable;

public interface ManagementRequestHandler2 extends Destroyable {
    void process(AbstractManagerTask task) throws ServerLog;
}
