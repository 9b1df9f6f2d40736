package com.elrorio.inet;

import com.elrorio.ReadWriter;
import com.elrorio.util.io.StringIo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class TextCodec
  implements ReadWriter<Message2>
  {
    @Override
    public Message2 read(InputStream in)
      throws IOException
      {
        String text = StringIo.readString(StandardCharsets.UTF_8, in);

        return new TextItem(text);
      }

    @Override
    public void write(Message2 message, OutputStream out)
      throws IOException
      {
        TextItem item = (TextItem) message;

        StringIo.writeString(item.text, StandardCharsets.UTF_8, out);
      }
  }
