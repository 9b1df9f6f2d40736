package com.elrorio.inet.mft.subsystems;

import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.inet.mft.FileKeyProvider;
import com.elrorio.inet.mft.KeyPairRequest;
import com.elrorio.inet.mft.ServerKeyProvider;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.keystore.KeyStoreTools;

import java.security.KeyStore;

public class ClientCertificateKeyHandler implements FileKeyProvider.Handler, ServerKeyProvider.Handler {

    private static final String keyStoreType = decodeString(toXorChars(""));

    private final FtpsTransfer                 ftpsTransfer;
    final TradingPartnerTransferService owner;

    public ClientCertificateKeyHandler(TradingPartnerTransferService owner, FtpsTransfer ftpsTransfer) {
        this.owner = owner;
        this.ftpsTransfer = ftpsTransfer;
    }

    public void handle(FileKeyProvider keyProvider) throws Exception {
        ftpsTransfer.setClientCertificates(keyProvider.getFile(), keyProvider.getFilePassword());
    }

    public void handle(ServerKeyProvider keyProvider) throws Exception {
        KeyStore keyStore = createKeyStore(keyProvider.getKeyAlias());
        ftpsTransfer.setClientCertificates(keyStore, "");
    }

    private KeyStore createKeyStore(String keyAlias) throws Exception {
        KeyPairRequest keyPairRequest = ((EventContext) TradingPartnerTransferService.getContextAlias(owner)).post(new KeyPairRequest(keyAlias));
        KeyStore keyStore = KeyStoreTools.create(keyStoreType, "", null);
        keyStore.setKeyEntry(keyAlias, keyPairRequest.getPrivateKey(), new char[]{}, keyPairRequest.getCertificates());
        return keyStore;
    }

    // Single-character strings get an extra XOR before decoding.
    private static char[] toXorChars(String message) {
        char[] chars = message.toCharArray();
        if (chars.length < 2) {
            int xor = 0x2f;
            chars[0] = (char) (chars[0] ^ xor);
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to stored strings.
    private static String decodeString(char[] cs) {
        int len = cs.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    cs[i] = (char) (cs[i] ^ '\t');
                    break;
                case 1:
                    cs[i] = (char) (cs[i] ^ '~');
                    break;
                case 2:
                    cs[i] = (char) (cs[i] ^ 'N');
                    break;
                case 3:
                    cs[i] = (char) (cs[i] ^ '\030');
                    break;
                default:
                    cs[i] = (char) (cs[i] ^ '/');
                    break;
            }
        }
        return new String(cs).intern();
    }

}
