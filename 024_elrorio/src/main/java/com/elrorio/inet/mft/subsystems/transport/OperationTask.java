package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.scp.AbstractOperation;
import com.elrorio.inet.scp.ScpConnection;
import com.elrorio.inet.ssh.impl.v2.services.channels.Channel;
import com.elrorio.util.Assert;

 class OperationTask implements Runnable {

    final ScpCommandLineExecutor owner;
    private final AbstractOperation operation;
    private final ScpConnection connection;
    private final Channel channel;

    public OperationTask(
        ScpCommandLineExecutor commandLineExecutor,
         AbstractOperation operation,
        ScpConnection connection,
        Channel channel
    ) {
        owner = commandLineExecutor;
        Assert.notNull(operation);
        this.operation = operation;
        Assert.notNull(connection);
        this.connection = connection;
        Assert.notNull(channel);
        this.channel = channel;
    }

    public void run() {
        try {
            operation.execute(connection);
        } catch (Exception e) {
            owner.logWarning(e);
        } finally {
            channel.close();
        }
    }
}
