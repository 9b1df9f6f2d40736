package com.elrorio.inet;

import com.elrorio.util.StringTools;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class QuotedPairCodec2 extends DelimitedStringReader implements DataCodec<Visitable2> {

  public QuotedPairCodec2(String delimiter) {
    super(delimiter);
  }

  public Visitable2 read(InputStream is) throws IOException {
    String text = readUntilDelimiter(is);
    String[] fields = StringTools.splitQuoted(text, " ", '"', '"', false);

		return new NamedPair(fields[0], fields[1]);
  }

  public void write(Visitable2 message, OutputStream os) throws IOException {
    throw new UnsupportedOperationException();
  }

}
