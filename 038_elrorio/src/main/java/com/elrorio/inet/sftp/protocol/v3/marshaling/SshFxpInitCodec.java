package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpInit;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class SshFxpInitCodec implements DataCodec<Message> {

    @Override
    public Message read(InputStream is) throws IOException {
        int version = Uint32Codec.readValue(is);
        Map<String, String> extensionData = readExtensionData(is);
        return new SshFxpInit(version, extensionData);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException {
        SshFxpInit init = (SshFxpInit) message;
        Uint32Codec.writeValue(init.version, os);
        writeExtensionData(init.extensionData, os);
    }

    private Map<String, String> readExtensionData(InputStream is) throws IOException {
        Map<String, String> extensionData = new LinkedHashMap<String,String>();
        while (is.available() > 0)  {
            String name = StringCodec.readUtf8Value(is);
            String data = StringCodec.readUtf8Value(is);
            extensionData.put(name, data);
        }
        return extensionData;
    }

    private void writeExtensionData(Map<String, String> extensionData, OutputStream os) throws IOException {
        for (Map.Entry<String, String> entry : extensionData.entrySet()) {
            StringCodec.writeUtf8Value(entry.getKey(), os);
            StringCodec.writeUtf8Value(entry.getValue(), os);
        }
    }
}
