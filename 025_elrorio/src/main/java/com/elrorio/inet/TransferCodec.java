package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Codec that reads content with a reader and writes content with a writer.
 */
public class TransferCodec implements DataCodec<Content2> {

	public static TransferCodec createDefault() {
		return new TransferCodec(new ContentReader(), ContentCodecs.wrap(new ContentWriter()));
	}

  private final ContentReader reader;
  private final ContentWriter writer;

	/**
	 * Constructor.
	 * @param reader the reader of content
	 * @param writer the writer of content
	 */
  public TransferCodec(ContentReader reader, ContentWriter writer) {
    this.reader = reader;
    this.writer = writer;
  }

  @Override
  public Content2 read(InputStream input) throws IOException {
    return this.reader.read(input);
  }

  @Override
  public void write(Content2 data, OutputStream output) throws IOException {
    this.writer.write(data, output);
  }
}
