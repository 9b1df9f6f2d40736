package com.elrorio.inet;

import com.elrorio.LongSerializer;
import com.elrorio.ReadWriter;
import com.elrorio.util.io.StringIo;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StatusMessageCodec implements ReadWriter<Message2>
{
  @Override
  public Message2 read(InputStream inputStream) throws IOException
  {
    String db = StringIo.readString(StandardCharsets.UTF_8, inputStream);
    long createdAt = LongSerializer.readLong(inputStream);
    long maxValue = LongSerializer.readLong(inputStream);
    Parser parser = Parser.parse(StringIo.readString(StandardCharsets.UTF_8, inputStream));
    return new StreamRequest(db, createdAt, maxValue, parser);
  }

  @Override
  public void write(Message2 message, OutputStream outputStream) throws IOException
  {
    StreamRequest rm = (StreamRequest) message;
    StringIo.writeString(rm.name, StandardCharsets.UTF_8, outputStream);
    LongSerializer.writeLong(rm.start, outputStream);
    LongSerializer.writeLong(rm.end, outputStream);
    StringIo.writeString(rm.source.value, StandardCharsets.UTF_8, outputStream);
  }
}
