package com.elrorio.inet.ssh.protocol.v2.marshaling.keys;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.util.serial.BytesInputStream;
import com.elrorio.util.io.Codec;
import com.elrorio.util.serial.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SignatureCodec implements Codec<Signature> {

    private static final String[] strings;

    // Decodes the packed string table: each chunk is preceded by its length and XOR-masked.
    static {
        String packed = "";
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = ',';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 28;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 29;
                        break;
                    case 5:
                        mask = 64;
                        break;
                    default:
                        mask = 52;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (26 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        strings = decoded;
    }

    private final Map<String, SignatureCodec$Entry> entries = new HashMap<String, SignatureCodec$Entry>();

    public SignatureCodec(SignatureCodec$Entry... entries) {
        set(entries);
    }

    public SignatureCodec set(SignatureCodec$Entry... entries) {
        for (SignatureCodec$Entry entry : entries) {
            this.entries.put(entry.identifier, entry);
        }
        return this;
    }

    @Override
    public Signature read(InputStream in) throws IOException {
        byte[] bytes = StringCodec.readValue(in);
        BytesInputStream input = new BytesInputStream(bytes);
        String identifier = StringCodec.readUsAsciiValue(input);
        SignatureCodec$Entry entry = findEntry(identifier);
        return entry.codec.read(identifier, input);
    }

    @Override
    public void write(Signature signature, OutputStream out) throws IOException {
        SignatureCodec$Entry entry = findEntry(signature.identifier);
        Settings output = new Settings();
        StringCodec.writeUsAsciiValue(signature.identifier, output);
        entry.codec.write(signature, output);
        StringCodec.writeValue(output.getBuffer(), 0, output.getCount(), out);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(strings[1]);
        sb.append(entries);
        sb.append('}');
        return sb.toString();
    }

    private SignatureCodec$Entry findEntry(String identifier) throws IOException {
        String[] options = PublicKeyCodec$Entry.getOptions();
        SignatureCodec$Entry entry = entries.get(identifier);
        if (options != null) {
            return entry;
        }
        if (entry == null) {
            throw new IOException(String.format(strings[0], identifier));
        }
        return entry;
    }
}
