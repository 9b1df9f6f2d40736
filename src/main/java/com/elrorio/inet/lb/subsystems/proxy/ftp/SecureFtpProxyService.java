package com.elrorio.inet.lb.subsystems.proxy.ftp;

import com.elrorio.inet.Message;
import com.elrorio.inet.PassiveChannelSettings;
import com.elrorio.inet.loadbalancer.ConnectionFactory;
import com.elrorio.inet.loadbalancer.ConnectionStrategy;
import com.elrorio.inet.loadbalancer.FtpPassiveIp;
import com.elrorio.inet.loadbalancer.ProxyService;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.net.AsyncConnector;
import com.elrorio.util.net.AsyncMessageConnection;
import com.elrorio.util.net.ConnectionProtector;
import com.elrorio.util.net.PortRange;
import com.elrorio.util.net.SyncMessageConnection;
import com.elrorio.util.net.SyncRawConnection;

public class SecureFtpProxyService extends FtpProxyService2 {

    public SecureFtpProxyService(
            AsyncConnector<SyncRawConnection> connector,
            ConnectionFactory<SyncRawConnection> handlerFactory,
            ConnectionStrategy<SyncRawConnection> connectionStrategy,
            DataCodec<Message> inputCodec,
            DataCodec<Message> outputCodec,
            ConnectionProtector clientProtector,
            ConnectionProtector serverProtector,
            ConnectionProtector dataProtector,
            ConnectionProtector bounceProtector,
            FtpPassiveIp passiveIp,
            PortRange passivePortRange,
            long dataChannelTimeout,
            boolean blockPasvAttack,
            boolean blockBounceAttack) {
        super(
                connector,
                handlerFactory,
                connectionStrategy,
                inputCodec,
                outputCodec,
                clientProtector,
                serverProtector,
                dataProtector,
                bounceProtector,
                passiveIp,
                passivePortRange,
                dataChannelTimeout,
                blockPasvAttack,
                blockBounceAttack
        );
    }

    @Override
    protected ProxyService createProxyConnection(SyncRawConnection clientConnection, SyncRawConnection serverConnection)
            throws Exception {
        AsyncMessageConnection<Message> async = createAsyncMessageConnection(clientConnection);
        SyncMessageConnection<Message> sync = createSyncMessageConnection(serverConnection);
        AsyncMessageConnection<Message> protectedAsync = protectAsyncConnection(async);
        SyncMessageConnection<Message> protectedSync = protectSyncConnection(sync);
        PassiveChannelSettings passiveChannelSettings =
                new PassiveChannelSettings(clientConnection.getLocalAddress().getHost(), passiveIp, passivePortRange);
        return new FtpProxyService(context,
                                   protectedAsync,
                                   protectedSync,
                                   clientProtector,
                                   serverProtector,
                                   dataProtector,
                                   bounceProtector,
                                   passiveChannelSettings,
                                   dataChannelTimeout,
                                   blockPasvAttack,
                                   blockBounceAttack,
                                   true,
                                   executor);
    }

    private AsyncMessageConnection<Message> protectAsyncConnection(AsyncMessageConnection<Message> async) throws Exception {
        return (AsyncMessageConnection) clientProtector.protect(async);
    }

    private SyncMessageConnection<Message> protectSyncConnection(SyncMessageConnection<Message> sync) throws Exception {
        return (SyncMessageConnection) serverProtector.protect(sync);
    }

}
