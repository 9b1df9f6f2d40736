package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmptyAsyncMessageCodec implements DataCodec<Message2> {

	@Override
  public Message2 read(InputStream is) throws IOException {
		return new EmptyAsyncMessage();
  }

	@Override
  public void write(Message2 message, OutputStream os) throws IOException {}

}
