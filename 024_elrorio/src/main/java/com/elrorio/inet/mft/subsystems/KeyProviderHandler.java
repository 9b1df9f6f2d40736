package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.transfer.FileKeyProvider;
import com.elrorio.inet.transfer.KeyPairRequest;
import com.elrorio.inet.transfer.ServerKeyProvider;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.io.File;
import java.security.KeyPair;

public class KeyProviderHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    private final EventContext eventContext;
    private final SshParameters sshParameters;

    public KeyProviderHandler(EventContext eventContext, SshParameters sshParameters) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.sshParameters = sshParameters;
    }

    public void handle(FileKeyProvider provider) {
        sshParameters.setPrivateKey(new File(provider.getFile()), provider.getFilePassword());
    }

    public void handle(ServerKeyProvider provider) throws Exception {
        sshParameters.setPrivateKey(createKeyPair(provider.getKeyAlias()));
    }

    private KeyPair createKeyPair(String alias) throws Exception {
        KeyPairRequest request = eventContext.post(new KeyPairRequest(alias));
        return new KeyPair(request.getCertificates()[0].getPublicKey(), request.getPrivateKey());
    }
}
