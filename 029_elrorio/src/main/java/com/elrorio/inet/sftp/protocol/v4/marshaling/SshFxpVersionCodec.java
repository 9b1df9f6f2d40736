package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpVersion;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class SshFxpVersionCodec implements Codec<Message> {

    @Override
    public Message read(InputStream in) throws IOException {
        int version = Uint32Codec.readValue(in);
        Map<String, String> extensionData = readExtensions(in);
        return new SshFxpVersion(version, extensionData);
    }

    @Override
    public void write(Message message, OutputStream out) throws IOException {
        SshFxpVersion sshFxpVersion = (SshFxpVersion) message;
        Uint32Codec.writeValue(sshFxpVersion.version, out);
        writeExtensions(sshFxpVersion.extensionData, out);
    }

    private Map<String, String> readExtensions(InputStream input) throws IOException {
        String token = FileAttributesCodec.controlToken();
        Map<String, String> extensionData = new LinkedHashMap<>();
        while (input.available() > 0) {
            String extensionName = StringCodec.readUtf8Value(input);
            String extensionValue = StringCodec.readUtf8Value(input);
            // A set control token ends reading before the pair is stored
            if (token != null) {
                return extensionData;
            }
            extensionData.put(extensionName, extensionValue);
        }
        return extensionData;
    }

    private void writeExtensions(Map<String, String> extensionData, OutputStream output) throws IOException {
        String token = FileAttributesCodec.controlToken();
        for (Map.Entry<String, String> entry : extensionData.entrySet()) {
            StringCodec.writeUtf8Value(entry.getKey(), output);
            StringCodec.writeUtf8Value(entry.getValue(), output);
            if (token != null) break;
        }
    }

}
