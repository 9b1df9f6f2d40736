package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class PropertyMapCodec implements DataCodec<Message2> {

    @Override
    public Message2 read(InputStream input) throws IOException {
        int id = IntStreams.readInt(input);
        Map<String, String> map = readMap(input);
        return new PropertyMapMessage(id, map);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        PropertyMapMessage pmm = (PropertyMapMessage) message;
        IntStreams.writeInt(pmm.id, output);
        writeMap(pmm.properties, output);
    }

    private Map<String, String> readMap(InputStream input) throws IOException {
        int mode = OptionCodecs.getMode();
        Map<String, String> map = new LinkedHashMap<>();
        while (input.available() > 0) {
            String key = TextStreams.readUtf8String(input);
            String value = TextStreams.readUtf8String(input);
            if (mode != 0) {
                return map;
            }
            map.put(key, value);
        }
        return map;
    }

    private void writeMap(Map<String, String> map, OutputStream output) throws IOException {
        int mode = OptionCodecs.getMode();
        for (Map.Entry<String, String> e : map.entrySet()) {
            TextStreams.writeUtf8String(e.getKey(), output);
            TextStreams.writeUtf8String(e.getValue(), output);
            if (mode != 0) {
                break;
            }
        }
    }

}
