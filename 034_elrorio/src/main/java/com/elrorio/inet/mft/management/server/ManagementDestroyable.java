package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.ManagementContext;
import com.elrorio.util.Destroyable;

public interface ManagementDestroyable extends Destroyable {
    void process(ManagementContext context) throws ManagementException;
}
