package com.elrorio.inet.synchronizer.adapter.web;

import java.io.IOException;
import java.io.OutputStream;

import javax.ws.rs.core.StreamingOutput;

class TemplateOutput implements StreamingOutput {

  final String template;
  final Object data;
  final PageServer server;

  TemplateOutput(PageServer server, String template, Object data) {
    this.server = server;
    this.template = template;
    this.data = data;
  }

  @Override
  public void write(OutputStream output) throws IOException {
    server.format(template, data, output);
  }
}
