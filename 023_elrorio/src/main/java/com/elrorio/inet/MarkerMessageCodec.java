/*
 * Writes a MarkerMessage followed by defaultCodec. checkType is called on the marker before it is
 * cast.
 */
package com.elrorio.inet;

import com.elrorio.inet.codec.MessageWriter;

import java.io.IOException;

public final class MarkerMessageCodec extends AbstractMessageHandler {

  @Override
  public Class getType() {
    return MarkerMessage.class;
  }

  @Override
  public void process(ProtocolMarker marker, MessageWriter writer) throws IOException {

    checkType(marker);
    writer.writeMessage((MarkerMessage) marker);
    writer.writeValue(defaultCodec);
  }
}
