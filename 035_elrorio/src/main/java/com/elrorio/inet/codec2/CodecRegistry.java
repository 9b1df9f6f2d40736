package com.elrorio.inet.codec2;

import com.elrorio.inet.records.DataRecord;
import com.elrorio.inet.records.RawRecord;
import com.elrorio.util.io.ByteIo;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class CodecRegistry implements DataCodec<DataRecord> {

    private static final String ERROR_PREFIX = decode("");

    private static final CodecEntry fallback = new CodecEntry(-1, RawRecord.class, new RawRecordCodec());

    private final Map<Integer, CodecEntry> byId = new HashMap<Integer, CodecEntry>();
    private final Map<Class, CodecEntry> byClass = new HashMap<Class, CodecEntry>();

    private static String decode(String data) {
        char[] chars = data.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 99;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 125;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 26;
                    break;
                case 5:
                    mask = 50;
                    break;
                default:
                    mask = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (74 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public CodecRegistry(CodecEntry... entries) {
        register(entries);
    }

    public CodecRegistry register(CodecEntry... entries) {
        for (CodecEntry entry : entries) {
            byId.put(entry.typeId, entry);
            byClass.put(entry.type, entry);
        }
        return this;
    }

    @Override
    public DataRecord read(InputStream in) throws IOException {
        return findById(ByteIo.read(in) & 0xff).codec.read(in);
    }

    @Override
    public void write(DataRecord rec, OutputStream out) throws IOException {
        CodecEntry entry = findByClass(rec.getClass());
        ByteIo.write((byte) entry.typeId, out);
        entry.codec.write(rec, out);
    }

    private CodecEntry findById(int id) throws IOException {
        CodecEntry entry = byId.get(id);
        return entry != null ? entry : fallback;
    }

    private CodecEntry findByClass(Class type) throws IOException {
        CodecEntry entry = byClass.get(type);
        if (entry == null)
            throw new IOException(ERROR_PREFIX + type);
        return entry;
    }

}
