package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;

import java.util.HashMap;
import java.util.Map;

public class ComponentFileTransferFactory implements FileTransferFactory {

    private static final String missingEntryMessage;

    // Decodes the packed message used when no entry is registered for a protocol.
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 97;
                    break;
                case 2:
                    mask = 109;
                    break;
                case 3:
                    mask = 62;
                    break;
                case 4:
                    mask = 97;
                    break;
                case 5:
                    mask = 115;
                    break;
                default:
                    mask = 74;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (127 ^ mask));
            index++;
        } while (index < chars.length);
        missingEntryMessage = new String(chars).intern();
    }

    private static final Entry[] defaultEntries = new Entry[]{
            new Entry(Protocol.FTP, new FtpFileTransferFactory()),
            new Entry(Protocol.FTPS, new FtpsFileTransferFactory()),
            new Entry(Protocol.FTPS_AUTH_TLS, new FtpsFileTransferFactory()),
            new Entry(Protocol.FTPS_AUTH_SSL, new FtpsFileTransferFactory()),
            new Entry(Protocol.FTPS_IMPLICIT, new FtpsImplicitFileTransferFactory()),
            new Entry(Protocol.SFTP, new SftpFileTransferFactory()),
            new Entry(Protocol.AFTP, new AftpFileTransferFactory())
    };

    private final Map<Protocol, Entry> entries;

    public static ComponentFileTransferFactory defaultFactory() {
        return new ComponentFileTransferFactory(defaultEntries);
    }

    public ComponentFileTransferFactory(Entry... entries) {
        this.entries = new HashMap<Protocol, Entry>();
        registerAll(entries);
    }

    public boolean supports(Protocol protocol) {
        return entries.containsKey(protocol);
    }

    @Override
    public FileTransfer transferFor(FileTransferParameters parameters) throws FileTransferFactory.OperationException {
        return entryFor(parameters.getProtocol()).factory.transferFor(parameters);
    }

    private void registerAll(Entry[] entries) {
        for (Entry entry : entries) {
            this.entries.put(entry.protocol, entry);
        }
    }

    private Entry entryFor(Protocol protocol) {
        Entry entry = entries.get(protocol);
        if (entry == null) {
            throw new IllegalArgumentException(missingEntryMessage + protocol);
        }
        return entry;
    }

    public static class Entry {
        public final Protocol protocol;
        public final FileTransferFactory factory;
        private static final String[] strings;

        // Decodes the packed text constants used by toString().
        static {
            String[] decoded = new String[2];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char segmentLength = '\n';
            int position = -1;
            while (true) {
                position++;
                char[] chars = packed.substring(position, position + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 42;
                            break;
                        case 1:
                            mask = 81;
                            break;
                        case 2:
                            mask = 54;
                            break;
                        case 3:
                            mask = 65;
                            break;
                        case 4:
                            mask = 51;
                            break;
                        case 5:
                            mask = 26;
                            break;
                        default:
                            mask = 8;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (127 ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((position += segmentLength) < packedLength) {
                    segmentLength = packed.charAt(position);
                    continue;
                }
                break;
            }
            strings = decoded;
        }

        public Entry(Protocol protocol, FileTransferFactory factory) {
            Parameters.assertNotNull(protocol);
            this.protocol = protocol;
            Parameters.assertNotNull(factory);
            this.factory = factory;
        }

        @Override
        public String toString() {
            return strings[1] + protocol +
                    strings[0] + factory +
                    '}';
        }
    }
}
