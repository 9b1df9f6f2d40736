package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import static com.elrorio.inet.IntStreams.readInt;
import static com.elrorio.inet.IntStreams.writeInt;

public class AttributesMessageCodec implements DataCodec<Message2> {
   
   @Override
   public Message2 read(InputStream in) throws IOException {
      int id = readInt(in);
      Nfs4Attributes attributes = Nfs4AttributesCodec.read(in);
      return new AttributesMessage(id, attributes);
   }
   
   @Override
   public void write(Message2 message, OutputStream out) throws IOException {
      AttributesMessage value = (AttributesMessage)message;
      writeInt(value.id, out);
      Nfs4AttributesCodec.write(value.attributes, out);
   }
}
