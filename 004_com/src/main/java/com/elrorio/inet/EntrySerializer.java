package com.elrorio.inet;

import com.elrorio.LongSerializer;
import com.elrorio.ReadWriter;
import com.elrorio.util.io.StringIo;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class EntrySerializer implements ReadWriter<Message2> {

  @Override
  public Message2 read(InputStream istream) throws IOException {
    String name = StringIo.readString(StandardCharsets.UTF_8, istream);
    Parser parser = Parser.parse(StringIo.readString(StandardCharsets.UTF_8, istream));
    long count = LongSerializer.readLong(istream);
    return new ResponseEvent(name, parser, count);
  }


  @Override
  public void write(Message2 message, OutputStream ostream) throws IOException {
    ResponseEvent event = (ResponseEvent) message;
    StringIo.writeString(event.name, StandardCharsets.UTF_8, ostream);
    StringIo.writeString(event.parser.value, StandardCharsets.UTF_8, ostream);
    LongSerializer.writeLong(event.count, ostream);
  }


}
