package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpVersion;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class SshFxpVersionCodec implements DataCodec<Message>
{
    @Override
    public Message read(InputStream is) throws IOException 
    {
        final int version = Uint32Codec.readValue(is);
        final Map<String, String> extensionData = readExtensions(is);
        return new SshFxpVersion(version, extensionData);
    }

    @Override
    public void write(Message message, OutputStream os) throws IOException
    {
        final SshFxpVersion version = (SshFxpVersion)message;
        Uint32Codec.writeValue(version.version, os);
        writeExtensions(version.extensionData, os);
    }

    private Map<String, String> readExtensions(InputStream is) throws IOException 
    {
        final Map<String, String> extensionData = new LinkedHashMap<String, String>();
        while (is.available() > 0)
        {
            final String extensionName = StringCodec.readUtf8Value(is);
            final String extensionData_ = StringCodec.readUtf8Value(is);
            extensionData.put(extensionName, extensionData_);
        }

        return extensionData;
    }

    private void writeExtensions(Map<String, String> extensions, OutputStream os) throws IOException
    {
        for (Map.Entry<String, String> entry: extensions.entrySet())
        {
            StringCodec.writeUtf8Value(entry.getKey(), os);
            StringCodec.writeUtf8Value(entry.getValue(), os);
        }
    }


}
