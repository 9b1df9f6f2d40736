package com.elrorio.inet.codec;

import com.elrorio.inet.model.HeartbeatModel;
import com.elrorio.inet.model.Model;
import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HeartbeatCodec implements DataCodec<Model> {

  @Override
  public Model read(InputStream in) throws IOException {
    return new HeartbeatModel();
  }

  @Override
  public void write(Model value, OutputStream out) throws IOException {
  }
}
