package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.ReadWriter;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpVersion;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.Uint32Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class SshFxpVersionCodec implements ReadWriter<Message> {

  @Override
  public Message read(InputStream in) throws IOException {
    int protocolVersion = Uint32Codec.readValue(in);
    Map<String, String> extendedData = readExtendedData(in);
    return new SshFxpVersion(protocolVersion, extendedData);
  }

  @Override
  public void write(Message message, OutputStream out) throws IOException {
    SshFxpVersion sshFxpVersion = (SshFxpVersion) message;
    Uint32Codec.writeValue(sshFxpVersion.version, out);
    writeExtendedData(sshFxpVersion.extensionData, out);
  }

  private Map<String, String> readExtendedData(InputStream in) throws IOException {
    int count = FileAttributesCodec.count;
    Map<String, String> extendedData = new LinkedHashMap<>();
    while (in.available() > 0) {
      String name = StringCodec.readUtf8Value(in);
      String data = StringCodec.readUtf8Value(in);
      extendedData.put(name, data);
      if (count != 0) {
        break;
      }
    }
    return extendedData;
  }

  private void writeExtendedData(Map<String, String> extendedData, OutputStream out) throws IOException {
    int count = FileAttributesCodec.count;
    for (Map.Entry<String, String> entry : extendedData.entrySet()) {
      StringCodec.writeUtf8Value(entry.getKey(), out);
      StringCodec.writeUtf8Value(entry.getValue(), out);
      if (count != 0) {
        break;
      }
    }
  }
}
