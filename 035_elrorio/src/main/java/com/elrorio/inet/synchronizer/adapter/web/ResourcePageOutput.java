package com.elrorio.inet.synchronizer.adapter.web;

import com.elrorio.util.ExceptionWrapper;

import java.io.IOException;
import java.io.OutputStream;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.StreamingOutput;

class ResourcePageOutput implements StreamingOutput {

  final PageServer server;
  private static final String RESOURCE_NAME = decode("");

  ResourcePageOutput(PageServer server) {
    this.server = server;
  }

  // Reverses the per-character XOR applied to the embedded resource name.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    int[] keys = {22, 42, 43, 15, 118, 62, 13};
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char) (chars[i] ^ (102 ^ keys[i % 7]));
    }
    return new String(chars).intern();
  }

  @Override
  public void write(OutputStream output) throws IOException, WebApplicationException {
    try {
      server.resourcesFormat.format(RESOURCE_NAME, server.locale, output);
    } catch (Exception ex) {
      throw ExceptionWrapper.unchecked(server.wrap(ex));
    }
  }
}
