package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.Serializer;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpVersion;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class SshFxpVersionCodec
implements Serializer<Message> {
    @Override
    public Message read(InputStream inputStream) throws IOException {
        int version = Uint32Codec.readValue(inputStream);
        Map<String, String> map = this.readExtensions(inputStream);
        return new SshFxpVersion(version, map);
    }

    @Override
    public void write(Message message, OutputStream outputStream) throws IOException {
        SshFxpVersion sshFxpVersion = (SshFxpVersion)message;
        Uint32Codec.writeValue(sshFxpVersion.version, outputStream);
        this.writeExtensions(sshFxpVersion.extensionData, outputStream);
    }

    // Reads name/value pairs until the stream has no more data.
    private Map<String, String> readExtensions(InputStream inputStream) throws IOException {
        boolean singleEntry = FileAttributesCodec.singleEntry;
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        while (inputStream.available() > 0) {
            linkedHashMap.put(StringCodec.readUtf8Value(inputStream), StringCodec.readUtf8Value(inputStream));
            if (singleEntry) break;
        }
        return linkedHashMap;
    }

    private void writeExtensions(Map<String, String> extensions, OutputStream outputStream) throws IOException {
        boolean singleEntry = FileAttributesCodec.singleEntry;
        for (Map.Entry<String, String> entry : extensions.entrySet()) {
            StringCodec.writeUtf8Value(entry.getKey(), outputStream);
            StringCodec.writeUtf8Value(entry.getValue(), outputStream);
            if (singleEntry) break;
        }
    }
}
