package com.elrorio.inet.client.http.codec;

import com.elrorio.inet.client.http.message.StringCache;
import com.elrorio.util.Checks;
import com.elrorio.util.io.Codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MessageCodec2 implements Codec<StringCache> {

  private final RequestReader parser;
  private final MessageSerializer serializer;

  public static MessageCodec2 create() {
    return new MessageCodec2(MessageTypes.applyTypes(new RequestReader()), new MessageSerializer());
  }

  public MessageCodec2(RequestReader parser, MessageSerializer serializer) {
    Checks.notNull(parser);
    this.parser = parser;
    Checks.notNull(serializer);
    this.serializer = serializer;
  }

  @Override
  public StringCache read(InputStream stream) throws IOException {
    return parser.read(stream);
  }

  @Override
  public void write(StringCache value, OutputStream stream) throws IOException {
    serializer.write(value, stream);
  }
}
