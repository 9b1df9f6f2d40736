package com.elrorio.inet.mft.management.server;

import com.elrorio.inet.mft.management.ManagementTarget;
import com.elrorio.inet.mft.management.client.ActiveConnectionEvent;
import com.elrorio.inet.mft.management.client.ConnectionEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;

class ManagementRepairTask extends AbstractTask {

    private final ManagementTarget target;

    private ManagementRepairTask(ManagementTarget target) {
        Assert.notNull(target);
        this.target = target;
    }

    @Override
    protected void execute() throws Exception {
        target.run();
        if (!target.isHealthy()) {
            repair();
            target.run();
        }
        if (!target.isHealthy()) {
            throw new Exception(target.getErrorMessage());
        }
    }

    private void repair() throws Exception {
        disconnectClient();
        reconnect();
    }

    private void reconnect() throws Exception {
        new ConnectionEvent(target.getConnection()).dispatch();
    }

    private void disconnectClient() {
        try {
            new ActiveConnectionEvent(target.getConnection()).dispatch().getConnection().dispatch();
        } catch (Exception e) {
        }
    }

}
