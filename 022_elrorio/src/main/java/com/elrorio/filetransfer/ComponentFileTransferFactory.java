package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;

import java.util.HashMap;
import java.util.Map;

public class ComponentFileTransferFactory implements FileTransferFactory {

    // Encoded prefix of the message thrown when no entry is registered for a protocol
    private static final String NO_ENTRY_MESSAGE = decode("", 46);

    private static final Entry[] defaultEntries = new Entry[] {
            new ComponentFileTransferFactory.Entry(Protocol.FTP, new FtpFileTransferFactory()),
            new ComponentFileTransferFactory.Entry(Protocol.FTPS, new FtpsFileTransferFactory()),
            new ComponentFileTransferFactory.Entry(Protocol.FTPS_AUTH_TLS, new FtpsFileTransferFactory()),
            new ComponentFileTransferFactory.Entry(Protocol.FTPS_AUTH_SSL, new FtpsFileTransferFactory()),
            new ComponentFileTransferFactory.Entry(Protocol.FTPS_IMPLICIT, new FtpsImplicitFileTransferFactory()),
            new ComponentFileTransferFactory.Entry(Protocol.SFTP, new SftpFileTransferFactory()),
            new ComponentFileTransferFactory.Entry(Protocol.AFTP, new AftpFileTransferFactory())
    };

    private final Map<Protocol, Entry> entriesByProtocol = new HashMap<Protocol, Entry>();

    public static ComponentFileTransferFactory defaultFactory() {
        return new ComponentFileTransferFactory(defaultEntries);
    }

    public ComponentFileTransferFactory(Entry... entries) {
        register(entries);
    }

    public boolean supports(Protocol protocol) {
        return this.entriesByProtocol.containsKey(protocol);
    }

    @Override
    public FileTransfer transferFor(FileTransferParameters params) throws FileTransferFactory.OperationException {
        return entryFor(params.getProtocol()).factory.transferFor(params);
    }

    private void register(Entry[] entries) {
        for (Entry entry : entries) {
            entriesByProtocol.put(entry.protocol, entry);
        }
    }

    private Entry entryFor(Protocol protocol) {
        Entry result = this.entriesByProtocol.get(protocol);
        if (result == null) {
            throw new IllegalArgumentException(NO_ENTRY_MESSAGE + protocol);
        } else {
            return result;
        }
    }

    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (seed ^ mask(index)));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 35;
            case 1:
                return 109;
            case 2:
                return 79;
            case 3:
                return 18;
            case 4:
                return 115;
            case 5:
                return 30;
            default:
                return 24;
        }
    }

    public static class Entry {
        public final Protocol protocol;
        public final FileTransferFactory factory;

        // Encoded text pieces used by toString()
        private static final String[] TO_STRING_PARTS;

        static {
            String[] parts = new String[2];
            unpack("", 16, 39, parts, 0);
            TO_STRING_PARTS = parts;
        }

        public Entry(Protocol protocol, FileTransferFactory factory) {
            Parameters.assertNotNull(protocol);
            this.protocol = protocol;
            Parameters.assertNotNull(factory);
            this.factory = factory;
        }

        @Override
        public String toString() {
            String[] parts = TO_STRING_PARTS;
            return parts[0] + this.protocol + parts[1] + this.factory + '}';
        }

        // Splits a packed string into segments (each after the first is preceded by its length char) and decodes them into target.
        private static int unpack(String packed, int firstLength, int seed, String[] target, int count) {
            int segmentLength = firstLength;
            int index = 0;
            while (true) {
                target[count++] = decode(packed.substring(index, index + segmentLength), seed);
                index += segmentLength;
                if (index >= packed.length()) {
                    return count;
                }
                segmentLength = packed.charAt(index);
                index++;
            }
        }

        private static String decode(String encoded, int seed) {
            char[] chars = encoded.toCharArray();
            int index = 0;
            do {
                chars[index] = (char) (chars[index] ^ (seed ^ mask(index)));
                index++;
            } while (index < chars.length);
            return new String(chars).intern();
        }

        private static int mask(int position) {
            switch (position % 7) {
                case 0:
                    return 76;
                case 1:
                    return 61;
                case 2:
                    return 73;
                case 3:
                    return 117;
                case 4:
                    return 86;
                case 5:
                    return 92;
                default:
                    return 114;
            }
        }
    }
}
