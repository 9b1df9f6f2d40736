package com.elrorio.inet;

import com.elrorio.BooleanCodec;
import com.elrorio.ByteCodec;
import com.elrorio.util.io.LongCodec;
import com.elrorio.Serializer;
import com.elrorio.StringCodec2;
import com.elrorio.inet.messages.Mode;
import com.elrorio.inet.sftp.protocol.messages.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class RecordCodec implements Serializer<ResourceInfo> {

  @Override
  public ResourceInfo read(InputStream in) throws IOException {
    boolean f = TypeRegistration.enabled;
    String name = StringCodec2.readString(StandardCharsets.UTF_8, in);

    Mode fileType = Mode.fromOrdinal(ByteCodec.readByte(in));

    boolean directory = BooleanCodec.readBoolean(in);
    boolean hidden = BooleanCodec.readBoolean(in);
    long size = LongCodec.readLong(in);
    long modifiedTime = LongCodec.readLong(in);

    ResourceInfo resource = new ResourceInfo(name, fileType, directory, hidden, size, modifiedTime);
    if (f) {
      Message.flag = !Message.flag;
    }
    return resource;
  }

  @Override
  public void write(ResourceInfo info, OutputStream out) throws IOException {
    StringCodec2.writeString(info.name, StandardCharsets.UTF_8, out);
    byte kind = (byte) info.kind.ordinal();
    ByteCodec.writeByte(kind, out);
    BooleanCodec.writeBoolean(info.directory, out);
    BooleanCodec.writeBoolean(info.hidden, out);
    LongCodec.writeLong(info.size, out);
    LongCodec.writeLong(info.modifiedTime, out);
  }

}
