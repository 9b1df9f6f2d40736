package com.elrorio.filetransfer;

import com.elrorio.util.Guard;

import java.util.HashMap;
import java.util.Map;

public class ComponentFileTransferFactory implements FileTransferFactory {

    public static ComponentFileTransferFactory defaultFactory() {
        return new ComponentFileTransferFactory(entries);
    }

    private static final String unsupportedPrefix = "".intern();

    private static final Entry[] entries = {
        new Entry(Protocol.FTP, new FtpFileTransferFactory()),
        new Entry(Protocol.FTPS, new FtpsFileTransferFactory()),
        new Entry(Protocol.FTPS_AUTH_TLS, new FtpsFileTransferFactory()),
        new Entry(Protocol.FTPS_AUTH_SSL, new FtpsFileTransferFactory()),
        new Entry(Protocol.FTPS_IMPLICIT, new FtpsImplicitFileTransferFactory()),
        new Entry(Protocol.SFTP, new SftpFileTransferFactory()),
        new Entry(Protocol.AFTP, new AftpFileTransferFactory())
    };

    private final Map<Protocol, Entry> entryMap = new HashMap<Protocol, Entry>();

    public ComponentFileTransferFactory(Entry... entries) {
        registerEntries(entries);
    }

    public boolean supports(Protocol protocol) {
        return entryMap.containsKey(protocol);
    }

    @Override
    public FileTransfer transferFor(FileTransferParameters ftParams) throws OperationException {
        return findEntry(ftParams.getProtocol()).factory.transferFor(ftParams);
    }

    private void registerEntries(Entry[] entries) {
        for (Entry entry : entries) {
            entryMap.put(entry.protocol, entry);
        }
    }

    private Entry findEntry(Protocol protocol) {
        Entry entry = entryMap.get(protocol);
        if (entry != null) {
            return entry;
        }
        throw new IllegalArgumentException(unsupportedPrefix + protocol);
    }

    public static class Entry {

        public final Protocol protocol;
        public final FileTransferFactory factory;

        private static final String[] toStringParts;

        static {
            // unpacks length-prefixed, XOR-masked segments
            String packed = "";
            String[] parts = new String[2];
            int count = 0;
            int offset = 0;
            int segmentLength = 10;
            while (true) {
                char[] chars = packed.substring(offset, offset + segmentLength).toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 95;
                            break;
                        case 1:
                            mask = 22;
                            break;
                        case 2:
                            mask = 66;
                            break;
                        case 3:
                            mask = 12;
                            break;
                        case 4:
                            mask = 10;
                            break;
                        case 5:
                            mask = 92;
                            break;
                        default:
                            mask = 121;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (72 ^ mask));
                }
                parts[count++] = new String(chars).intern();
                offset += segmentLength;
                if (offset >= packed.length()) {
                    break;
                }
                segmentLength = packed.charAt(offset);
                offset++;
            }
            toStringParts = parts;
        }

        public Entry(Protocol protocol, FileTransferFactory factory) {
            Guard.checkNotNull(protocol);
            this.protocol = protocol;
            Guard.checkNotNull(factory);
            this.factory = factory;
        }

        @Override
        public String toString() {
            return toStringParts[1] + protocol + toStringParts[0] + factory + '}';
        }
    }
}
