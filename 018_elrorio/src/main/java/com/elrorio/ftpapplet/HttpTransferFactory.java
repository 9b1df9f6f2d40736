package com.elrorio.ftpapplet;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.elrorio.filetransfer.O;
import com.elrorio.filetransfer.aq;
import com.elrorio.ftpapplet.config.SiteProfile;
import com.elrorio.inet.ssh.protocol.messages.Message;

public class HttpTransferFactory implements TransferFactory {
    @Override
    public aq create(SiteProfile profile) throws AppletException {
        ClientConfiguration configuration = new ClientConfiguration();
        String id = SharedValueStore.getSharedValue();
        configuration.setSocketBufferSizeHints(8192, 8192);
        configuration.setMaxConnections(3);
        configuration.setMaxErrorRetry(0);
        configuration.setProtocol(Protocol.HTTP);
        O transfer = new O(profile.getUsername(), profile.getPassword(), configuration);
        transfer.a(profile.isHidden() ? com.elrorio.filetransfer.q.b
                : com.elrorio.filetransfer.q.a);
        if (id == null) {
            Message.storeFlag(Message.isFlagClear());
        }
        return transfer;
    }
}
