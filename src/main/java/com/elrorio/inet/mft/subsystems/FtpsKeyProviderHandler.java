package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.inet.filetransfer.FileKeyProvider;
import com.elrorio.inet.filetransfer.KeyPairRequest;
import com.elrorio.inet.filetransfer.ServerKeyProvider;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.KeyStoreTools;

import java.security.KeyStore;

public class FtpsKeyProviderHandler
    implements FileKeyProvider.Handler,
               ServerKeyProvider.Handler {

    private static final String strings = decode(encodeChars(""));

    private final EventContext eventContext;
    private final FtpsTransfer ftpsTransfer;

    public FtpsKeyProviderHandler(EventContext eventContext,
                                  FtpsTransfer ftpsTransfer) {
        Assert.notNull(eventContext);
        this.eventContext = eventContext;
        this.ftpsTransfer = ftpsTransfer;
    }

    @Override
    public void handle(FileKeyProvider fileKeyProvider) throws Exception {
        ftpsTransfer.setClientCertificates(fileKeyProvider.getFile(), fileKeyProvider.getFilePassword());
    }

    @Override
    public void handle(ServerKeyProvider serverKeyProvider) throws Exception {
        ftpsTransfer.setClientCertificates(fetchKeyStore(serverKeyProvider.getKeyAlias()), "");
    }

    private KeyStore fetchKeyStore(String keyAlias) throws Exception {
        KeyPairRequest event = eventContext.post(new KeyPairRequest(keyAlias));
        KeyStore keyStore = KeyStoreTools.create(strings, "", null);
        keyStore.setKeyEntry(keyAlias, event.getPrivateKey(), new char[0], event.getCertificates());
        return keyStore;
    }

    // first step of decoding an embedded string
    private static char[] encodeChars(String value) {
        char[] array = value.toCharArray();
        if(array.length < 2) {
            array[0] ^= 34;
        }
        return array;
    }

    // XORs each char with a repeating five-value key
    private static String decode(char[] array) {
        for(int i = 0; i < array.length; i++) {
            array[i] ^= i % 5 == 0 ? 82 :
                        i % 5 == 1 ? 79 :
                        i % 5 == 2 ? 77 :
                        i % 5 == 3 ? 8 :
                        34;
        }
        return new String(array).intern();
    }
}
