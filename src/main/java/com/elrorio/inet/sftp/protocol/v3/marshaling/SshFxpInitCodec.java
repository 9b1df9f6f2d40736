package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.ReadableCodec;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpInit;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class SshFxpInitCodec implements ReadableCodec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int version = Uint32Codec.readValue(in);
        Map<String, String> extensionData = readExtensions(in);
        return new SshFxpInit(version, extensionData);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpInit m = (SshFxpInit) message;
        Uint32Codec.writeValue(m.version, out);
        writeExtensions(m.extensionData, out);
    }

    private Map<String, String> readExtensions(InputStream in) throws IOException {
        String[] stringTable = FileAttributesCodec.getStringTable();
        Map<String, String>  result = new LinkedHashMap<>();
        while (in.available() > 0) {
            String key = StringCodec.readUtf8Value(in);
            String value = StringCodec.readUtf8Value(in);
            result.put(key, value);
            if (stringTable != null) {
                break;
            }
        }
        return result;
    }

    private void writeExtensions(Map<String, String> extensions, OutputStream out) throws IOException {
        String[] stringTable = FileAttributesCodec.getStringTable();
        for (Map.Entry<String, String> entry : extensions.entrySet()) {
            StringCodec.writeUtf8Value(entry.getKey(), out);
            StringCodec.writeUtf8Value(entry.getValue(), out);
            if (stringTable != null) {
                break;
            }
        }
    }
}
