package com.elrorio.filetransfer;

import com.elrorio.util.Parameters;

import java.util.HashMap;
import java.util.Map;

public class ComponentFileTransferFactory implements FileTransferFactory {

    private static final Entry[] defaultEntries;
    private static final String errorPrefix;
    private final Map<Protocol, Entry> entries = new HashMap<Protocol, Entry>();

    static {
        errorPrefix = decode("", 16);
        defaultEntries = new Entry[]{
            new Entry(Protocol.FTP, new FtpFileTransferFactory()),
            new Entry(Protocol.FTPS, new FtpsFileTransferFactory()),
            new Entry(Protocol.FTPS_AUTH_TLS, new FtpsFileTransferFactory()),
            new Entry(Protocol.FTPS_AUTH_SSL, new FtpsFileTransferFactory()),
            new Entry(Protocol.FTPS_IMPLICIT, new FtpsImplicitFileTransferFactory()),
            new Entry(Protocol.SFTP, new SftpFileTransferFactory()),
            new Entry(Protocol.AFTP, new AftpFileTransferFactory())
        };
    }

    public static ComponentFileTransferFactory defaultFactory() {
        return new ComponentFileTransferFactory(defaultEntries);
    }

    public ComponentFileTransferFactory(Entry... entries) {
        registerEntries(entries);
    }

    public boolean supports(Protocol protocol) {
        return entries.containsKey(protocol);
    }

    @Override
    public FileTransfer transferFor(FileTransferParameters parameters) throws OperationException {
        return entryFor(parameters.getProtocol()).factory.transferFor(parameters);
    }

    private void registerEntries(Entry[] entries) {
        boolean looping = AbstractFileTransfer.isLooping();
        for (Entry entry : entries) {
            this.entries.put(entry.protocol, entry);
            if (looping)
                break;
        }
    }

    private Entry entryFor(Protocol protocol) {
        Entry entry = entries.get(protocol);
        if (entry == null)
            throw new IllegalArgumentException(errorPrefix + protocol);
        return entry;
    }

    // XOR-decodes a packed string with the given key and a fixed 7-step mask
    private static String decode(String packed, int key) {
        char[] chars = packed.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 38;
                    break;
                case 1:
                    mask = 50;
                    break;
                case 2:
                    mask = 91;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 65;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 2;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        } while (++i < chars.length);
        return new String(chars).intern();
    }

    public static class Entry {

        public final Protocol protocol;
        public final FileTransferFactory factory;
        private static final String[] labelArray;

        // Unpacks the label texts used by toString()
		static {
            String[] decoded = new String[2];
            int count = 0;
            String packed = "";
            int packedLength = packed.length();
            int chunkLength = 16;
            int offset = -1;
            while (true) {
                offset++;
                decoded[count++] = decode(packed.substring(offset, offset + chunkLength), 121);
                offset += chunkLength;
                if (offset >= packedLength)
                    break;
                chunkLength = packed.charAt(offset);
            }
            labelArray = decoded;
		}

        public Entry(Protocol protocol, FileTransferFactory factory) {
            Parameters.assertNotNull(protocol);
            this.protocol = protocol;
            Parameters.assertNotNull(factory);
            this.factory = factory;
        }

        @Override
        public String toString() {
            return
                labelArray[0] +
                    protocol +
                    labelArray[1] +
                    factory +
                    '}';
        }

        // XOR-decodes one packed chunk with the given key and a fixed 7-step mask
        private static String decode(String chunk, int key) {
            char[] chars = chunk.toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 14;
                        break;
                    case 1:
                        mask = 12;
                        break;
                    case 2:
                        mask = 109;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 83;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (key ^ mask));
            } while (++i < chars.length);
            return new String(chars).intern();
        }
    }
}
