package com.elrorio.inet.mft.operation;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.inet.mftserver.operation.key.ServerKey;

import java.io.File;
import java.security.KeyPair;

class PrivateKeyHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {
    final SshKeyConfigurer owner;

    PrivateKeyHandler(SshKeyConfigurer owner) {
        this.owner = owner;
    }

    @Override
    public PrivateKeyHandler handle(FileKeyProvider fileKeyProvider) throws Exception {
        owner.sshParameters.setPrivateKey(new File(fileKeyProvider.getFile()), fileKeyProvider.getFilePassword());
        return this;
    }

    @Override
    public PrivateKeyHandler handle(ServerKeyProvider serverKeyProvider) throws Exception {
        ServerKey lookup = owner.serverKeyLookup.getKey(serverKeyProvider.getKeyAlias());
        KeyPair keyPair = new KeyPair(lookup.certificates[0].getPublicKey(), lookup.privateKey);
        owner.sshParameters.setKeyPair(keyPair);
        return this;
    }
}
