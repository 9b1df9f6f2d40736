package com.elrorio.inet;

import com.elrorio.LongSerializer;
import com.elrorio.ReadWriter;
import com.elrorio.StreamUtil;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class EntrySerializer implements ReadWriter<Message2> {

  @Override
  public Message2 read(InputStream istream) throws IOException {
    String name = StreamUtil.readString(StandardCharsets.UTF_8, istream);
    Parser parser = Parser.fromString(StreamUtil.readString(StandardCharsets.UTF_8, istream));
    long count = LongSerializer.readLong(istream);
    return new ResponseEvent(name, parser, count);
  }


  @Override
  public void write(Message2 message, OutputStream ostream) throws IOException {
    ResponseEvent event = (ResponseEvent) message;
    StreamUtil.writeString(event.name, StandardCharsets.UTF_8, ostream);
    StreamUtil.writeString(event.parser.code, StandardCharsets.UTF_8, ostream);
    LongSerializer.writeLong(event.count, ostream);
  }


}
