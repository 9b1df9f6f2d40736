package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.util.Assert;

class ScpChannelTask implements Runnable {
    private final ScpTransferTask handler;
    private final Channel channel;
    final ScpCommandExecutor owner;

    public ScpChannelTask(ScpCommandExecutor owner, ScpTransferTask handler, Channel channel) {
        this.owner = owner;
        Assert.notNull(handler);
        this.handler = handler;
        Assert.notNull(channel);
        this.channel = channel;
    }

    public void run() {
        try {
            handler.execute();
            sendExitStatus(0);
        } catch (Exception e) {
            owner.logFailure(e);
            sendExitStatus(-1);
        } finally {
            channel.close();
        }
    }

    private void sendExitStatus(int status) {
        try {
            channel.sendExitStatus(status);
        } catch (Exception e) {
            owner.logFailure(e);
        }
    }
}
