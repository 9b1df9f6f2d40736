package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.filetransfer.FileKeyProvider;
import com.elrorio.inet.filetransfer.KeyPairRequest;
import com.elrorio.inet.filetransfer.ServerKeyProvider;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;

import java.io.File;
import java.security.KeyPair;

public class SshKeyLoader implements FileKeyProvider.Handler,
                                     ServerKeyProvider.Handler
{

    private final EventContext eventContext;
    private final SshParameters sshParameters;

    public SshKeyLoader(EventContext eventContext, SshParameters sshParameters)
    {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.sshParameters = sshParameters;
    }


    public void handle(FileKeyProvider provider)
    {
        sshParameters.setPrivateKey(new File(provider.getFile()), provider.getFilePassword());
    }

    public void handle(ServerKeyProvider provider)
            throws Exception
    {
        sshParameters.setKeyPair(fetchKeyPair(provider.getKeyAlias()));
    }

    private KeyPair fetchKeyPair(String keyAlias)
            throws Exception
    {
        KeyPairRequest keyPairRequest = eventContext.post(new KeyPairRequest(keyAlias));
        return new KeyPair(keyPairRequest.getCertificates()[0].getPublicKey(), keyPairRequest.getPrivateKey());
    }


}
