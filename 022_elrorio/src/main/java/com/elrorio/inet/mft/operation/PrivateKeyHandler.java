package com.elrorio.inet.mft.operation;

import com.elrorio.inet.filetransfer.FileKeyProvider;
import com.elrorio.inet.filetransfer.KeyStoreConfig;
import com.elrorio.inet.filetransfer.ServerKeyProvider;

import java.io.File;
import java.security.KeyPair;

class PrivateKeyHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    final SshKeyConfigurer configurer;

    PrivateKeyHandler(SshKeyConfigurer configurer) {
        this.configurer = configurer;
    }

    @Override
    public PrivateKeyHandler handle(FileKeyProvider fileKeyProvider) throws Exception {
        configurer.sshParameters.setPrivateKey(new File(fileKeyProvider.getFile()), fileKeyProvider.getFilePassword());
        return this;
    }

    @Override
    public PrivateKeyHandler handle(ServerKeyProvider serverKeyProvider) throws Exception {
        KeyStoreConfig keyStoreConfig =
                configurer.keyManager.dispatchCommand(new KeyStoreConfig(serverKeyProvider.getKeyAlias()));
        KeyPair keyPair = new KeyPair(keyStoreConfig.getCertificateChain()[0].getPublicKey(),
                keyStoreConfig.getPrivateKey());
        configurer.sshParameters.setKeyPair(keyPair);
        return this;
    }

}
