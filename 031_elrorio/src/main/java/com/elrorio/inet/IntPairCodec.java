package com.elrorio.inet;

import com.elrorio.IntegerCodec;
import com.elrorio.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntPairCodec
  implements Serializer<Message2>
{
  private static final int DEFAULT_VALUE = 10;

  @Override
  public Message2 read(InputStream in)
    throws IOException
  {
    int first = IntegerCodec.readInt(in);
    int second = in.available() > 0 ? IntegerCodec.readInt(in) : 10;
    return new IntPair(first, second);
  }

  @Override
  public void write(Message2 message, OutputStream out)
    throws IOException
  {
    IntPair pair = (IntPair)message;
    IntegerCodec.writeInt(pair.first, out);
    IntegerCodec.writeInt(pair.second, out);
  }
}
