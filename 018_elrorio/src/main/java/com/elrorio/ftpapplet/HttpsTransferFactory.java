package com.elrorio.ftpapplet;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.filetransfer.O;
import com.elrorio.filetransfer.aq;
import com.elrorio.ftpapplet.config.SiteProfile;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class HttpsTransferFactory implements TransferFactory {
    @Override
    public aq create(SiteProfile profile) throws AppletException {
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setSocketBufferSizeHints(8192, 8192);
        configuration.setMaxConnections(3);
        String id = SharedValueStore.getSharedValue();
        configuration.setMaxErrorRetry(0);
        configuration.setProtocol(Protocol.HTTPS);
        O transfer = new O(profile.getUsername(), profile.getPassword(), configuration);
        transfer.a(profile.isHidden() ? com.elrorio.filetransfer.q.b
                : com.elrorio.filetransfer.q.a);
        if (!Message.isFlag()) {
            SharedValueStore.setSharedValue("");
        }
        return transfer;
    }
}
