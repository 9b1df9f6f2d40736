package com.elrorio.filetransfer;

import java.util.HashMap;
import java.util.Map;

public class ComponentFileTransferFactory implements FileTransferFactory {

    private static final String protocolErrorPrefix;

    private static final ComponentFileTransferFactory$Entry[] defaultEntries = {
            // Ftp
            new ComponentFileTransferFactory$Entry(Protocol.FTP, new FtpFileTransferFactory()),

            // Ftps
            new ComponentFileTransferFactory$Entry(Protocol.FTPS, new FtpsFileTransferFactory()),
            new ComponentFileTransferFactory$Entry(Protocol.FTPS_AUTH_TLS, new FtpsFileTransferFactory()),
            new ComponentFileTransferFactory$Entry(Protocol.FTPS_AUTH_SSL, new FtpsFileTransferFactory()),
            new ComponentFileTransferFactory$Entry(Protocol.FTPS_IMPLICIT, new FtpsImplicitFileTransferFactory()),

            // Sftp
            new ComponentFileTransferFactory$Entry(Protocol.SFTP, new SftpFileTransferFactory()),

            // Aftp
            new ComponentFileTransferFactory$Entry(Protocol.AFTP, new AftpFileTransferFactory())
    };

    private final Map<Protocol, ComponentFileTransferFactory$Entry> entriesByProtocol =
            new HashMap<Protocol, ComponentFileTransferFactory$Entry>();

    /**
     * Creates and returns a new {@code ComponentFileTransferFactory} registered with the default entries.
     *
     * @return new {@code ComponentFileTransferFactory}
     */
    public static ComponentFileTransferFactory defaultFactory() {
        return new ComponentFileTransferFactory(defaultEntries);
    }

    public ComponentFileTransferFactory(ComponentFileTransferFactory$Entry... entries) {
        registerEntries(entries);
    }

    /**
     * Determines whether this factory supports {@code protocol}
     *
     * @param protocol target protocol
     * @return {@code true} if {@code protocol} is supported, {@code false} otherwise
     */
    public boolean supports(Protocol protocol) {
        return entriesByProtocol.containsKey(protocol);
    }

    @Override
    public FileTransfer transferFor(FileTransferParameters parameters)
            throws FileTransferFactory$OperationException {

        Protocol protocol = parameters.getProtocol();
        return entryFor(protocol).factory.transferFor(parameters);
    }

    private void registerEntries(ComponentFileTransferFactory$Entry[] entries) {
        for (ComponentFileTransferFactory$Entry entry : entries) {
            entriesByProtocol.put(entry.protocol, entry);
        }
    }

    private ComponentFileTransferFactory$Entry entryFor(Protocol protocol) {
        ComponentFileTransferFactory$Entry entry = entriesByProtocol.get(protocol);
        if (entry == null) {
            throw new IllegalArgumentException(protocolErrorPrefix + protocol);
        }
        return entry;
    }

    static {
        // Decodes the error message prefix.
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 68;
                    break;
                case 1:
                    mask = 91;
                    break;
                case 2:
                    mask = 17;
                    break;
                case 3:
                    mask = 104;
                    break;
                case 4:
                    mask = 81;
                    break;
                case 5:
                    mask = 17;
                    break;
                default:
                    mask = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (98 ^ mask));
        }
        protocolErrorPrefix = new String(chars).intern();
    }

}
