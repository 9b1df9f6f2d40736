package com.elrorio.inet.codec;

import com.elrorio.inet.AbstractMessageHandler;
import com.elrorio.inet.TextStreams;
import com.elrorio.inet.message.NamedMessage;
import com.elrorio.inet.message.RawMessage;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Codec that dispatches messages of several message types
 * using provided delegate codecs. Reading dispatches by
 * type name, writing by message class.
 */
public class DispatchingCodec implements DataCodec<AbstractMessageHandler> {
    private final Map<String, CodecEntry> codecsByName = new HashMap<String, CodecEntry>();
    private final Map<Class, CodecEntry> codecsByClass = new HashMap<Class, CodecEntry>();

    /**
     * Constructs codec with provided entries.
     * 
     * @param codecEntries codec entries to register
     */
    public DispatchingCodec(CodecEntry...codecEntries) {
        register(codecEntries);
    }

    /**
     * Registers codec entries.
     * 
     * @param codecEntries codec entries to register
     * @return this codec
     */
    public DispatchingCodec register(CodecEntry... codecEntries) {
        for (CodecEntry codecEntry : codecEntries) {
            codecsByName.put(codecEntry.name, codecEntry);
            for (Class cls : codecEntry.types) {
                codecsByClass.put(cls, codecEntry);
            }
        }
        return this;
    }

    @Override
    public AbstractMessageHandler read(InputStream is) throws IOException {
        String uid = TextStreams.readUtf8String(is);
        String sessionId = TextStreams.readAsciiString(is);
        String typeName = TextStreams.readAsciiString(is);
        try {
            return findByName(typeName).codec.readBody(is, uid, sessionId);
        } catch (IllegalArgumentException e) {
            byte[] body = StreamUtils.readAllBytes(is);
            return new RawMessage(uid, sessionId, typeName, body);
        }
    }

    @Override
    public void write(AbstractMessageHandler request, OutputStream os) throws IOException {
        NamedMessage message = (NamedMessage) request;
        CodecEntry codecEntry = findByClass(message);
        TextStreams.writeUtf8String(message.name, os);
        TextStreams.writeAsciiString(message.value, os);
        TextStreams.writeAsciiString(codecEntry.name, os);
        codecEntry.codec.writeBody(message, os);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(lookupStrings[2]).append(codecsByName);
        sb.append(lookupStrings[1]).append(codecsByClass);
        sb.append('}');
        return sb.toString();
    }

    private CodecEntry findByName(String typeName) {
        CodecEntry entry  = codecsByName.get(typeName);
        if (entry == null) {
            throw new IllegalArgumentException(lookupStrings[3] + typeName);
        }
        return entry;
    }

    private CodecEntry findByClass(NamedMessage message) {
        CodecEntry entry  = codecsByClass.get(message.getClass());
        if (entry == null) {
            throw new IllegalArgumentException(lookupStrings[0] + message.getClass());
        }
        return entry;
    }
    private static final String[] lookupStrings;
    // Decodes the strings of two encoded blocks; each chunk is prefixed by its length.
    static {
        String[] lookupStrs = new String[4];
        int lookupStringsCount = 0;
        String lookupStrsBlk = "";
        int lookupStrsBlkLen = "".length();
        char lookupStrsLen = '\u0015';
        int key = 99;
        boolean lastBlock = false;
        int i = -1;
        while (true) {
            i++;
            char[] crypticChars = lookupStrsBlk.substring(i, i + lookupStrsLen).toCharArray();
            int j = 0;
            do {
                int keyShift;
                switch (j % 7) {
                    case 0: keyShift = 61; break;
                    case 1: keyShift = 93; break;
                    case 2: keyShift = 75; break;
                    case 3: keyShift = 62; break;
                    case 4: keyShift = 19; break;
                    case 5: keyShift = 89; break;
                    default: keyShift = 30; break;
                }
                crypticChars[j] = (char) (crypticChars[j] ^ (key ^ keyShift));
            } while (++j < crypticChars.length);
            lookupStrs[lookupStringsCount++] = new String(crypticChars).intern();

            if ((i += lookupStrsLen) < lookupStrsBlkLen) {
                lookupStrsLen = lookupStrsBlk.charAt(i);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lookupStrsBlk = "";
            lookupStrsBlkLen = "".length();
            lookupStrsLen = '+';
            key = 28;
            lastBlock = true;
            i = -1;
        }
        lookupStrings = lookupStrs;
    }
}
