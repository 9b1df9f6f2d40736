package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.KeyAliasQuery;
import com.elrorio.inet.mft.ServerKeyProvider;

import java.io.File;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

class KeyProviderHandler
    implements FileKeyProvider.Handler, ServerKeyProvider.Handler
{

    final SshKeyConfigurator configurator;

    private KeyProviderHandler(SshKeyConfigurator configurator)
    {
        this.configurator = configurator;
    }

    @Override
    public void handle(FileKeyProvider provider) throws Exception
    {
        configurator.sshParameters.setPrivateKey(new File(provider.getFile()), provider.getFilePassword());
    }

    @Override
    public void handle(ServerKeyProvider provider) throws Exception
    {
        KeyAliasQuery query = new KeyAliasQuery(provider.getKeyAlias());
        KeyAliasQuery keyResult = configurator.eventBus.request(query);
        PublicKey publicKey = keyResult.getCertificateChain()[0].getPublicKey();
        PrivateKey privateKey = keyResult.getPrivateKey();


        KeyPair keyPair = new KeyPair(publicKey, privateKey);

        configurator.sshParameters.setKeyPair(keyPair);
    }

    KeyProviderHandler(SshKeyConfigurator configurator, SshKeyConfiguratorAccess access)
    {
        this(configurator);
    }

}
