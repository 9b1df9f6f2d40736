/*
 * Routes transfer creation to a per-protocol factory: createTransfer reads the protocol from the
 * config, finds its ProtocolBinding in a map and delegates to that binding's factory. The map is
 * filled only in the constructor and never changed afterwards, so supports reports exactly the
 * protocols registered then.
 */
package com.elrorio.filetransfer;

import java.util.HashMap;
import java.util.Map;

public class TransferDispatcher implements ProtocolFactory {

    /**
     * Shared by every dispatcher from createDefault, so those dispatchers use the same factory
     * objects; FTPS, FTPS_SSL and FTPS_TLS each get their own FtpsTransferFactory instance.
     */
    private static final ProtocolBinding[] DEFAULT_BINDINGS = new ProtocolBinding[]{
            new ProtocolBinding(Protocol2.FTP, new FtpTransferFactory()),
            new ProtocolBinding(Protocol2.FTPS, new FtpsTransferFactory()),
            new ProtocolBinding(Protocol2.FTPS_SSL, new FtpsTransferFactory()),
            new ProtocolBinding(Protocol2.FTPS_TLS, new FtpsTransferFactory()),
            new ProtocolBinding(Protocol2.FTPS_IMPLICIT, new FtpsImplicitTransferFactory()),
            new ProtocolBinding(Protocol2.SFTP, new SftpTransferFactory()),
            new ProtocolBinding(Protocol2.PROVIDER, new ProviderRegistry())
    };
    private final Map<Protocol2, ProtocolBinding> bindings = new HashMap<>();
    private static final String unknownProtocolPrefix = decodeString(decodeChars(""));

    public static TransferDispatcher createDefault() {
        return new TransferDispatcher(DEFAULT_BINDINGS);
    }

    /**
     * Passing no bindings gives a dispatcher that supports nothing and rejects every
     * createTransfer call.
     */
    public TransferDispatcher(ProtocolBinding... bindings) {
        register(bindings);
    }

    public boolean supports(Protocol2 protocol) {
        return bindings.containsKey(protocol);
    }

    @Override
    public FileTransfer createTransfer(TransferConfig config) throws TransferCreationException {
        return bindingFor(config.getProtocol()).factory.createTransfer(config);
    }

    /**
     * The map keeps one binding per protocol, so a later entry replaces an earlier one; with
     * A(FTP) then B(FTP), FTP resolves to B.
     */
    private void register(ProtocolBinding[] bindings1) {
        ProtocolBinding[] all = bindings1;
        int count = bindings1.length;

        for(int index = 0; index < count; ++index) {
            ProtocolBinding binding = all[index];
            bindings.put(binding.protocol, binding);
        }

    }

    private ProtocolBinding bindingFor(Protocol2 protocol) {
        ProtocolBinding binding = bindings.get(protocol);
        // An unregistered protocol fails with IllegalArgumentException, whose message is the fixed
        // prefix followed by the protocol.
        if (binding == null) {
            throw new IllegalArgumentException(unknownProtocolPrefix + protocol);
        }
        return binding;
    }

    private static char[] decodeChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 49;
        }
        return chars;
    }

    // XORs each character with a key that cycles over five values.
    private static String decodeString(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 73;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 49;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
