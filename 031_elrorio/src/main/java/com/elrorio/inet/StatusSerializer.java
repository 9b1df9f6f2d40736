package com.elrorio.inet;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.elrorio.StreamUtils;

public class StatusSerializer extends ResponseReader2 {
   @Override
   public InetConstants read(InputStream in) throws IOException {
      // first byte is the message type, the second one the value
      int messageType = StreamUtils.readByte(in) & 255;
      this.checkCode(messageType);
      int len = StreamUtils.readByte(in) & 255;
      return new IntValue(len);
   }

   @Override
   public void write(InetConstants serializable, OutputStream out) throws IOException {
      IntValue msg = (IntValue)serializable;
      StreamUtils.writeByte((byte)5, out);
      StreamUtils.writeByte((byte) msg.value, out);
   }
}
