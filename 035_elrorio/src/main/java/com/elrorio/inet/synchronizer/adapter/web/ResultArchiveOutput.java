package com.elrorio.inet.synchronizer.adapter.web;

import com.elrorio.inet.synchronizer.domain.CommandProcess;
import com.elrorio.util.IoUtils;
import com.elrorio.util.ExceptionWrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.ws.rs.core.StreamingOutput;

class ResultArchiveOutput implements StreamingOutput {

  final PageServer server;
  final CommandProcess.Result result;

  ResultArchiveOutput(PageServer server, CommandProcess.Result result) {
    this.server = server;
    this.result = result;
  }

  @Override
  public void write(OutputStream output) throws IOException {
    try (InputStream is = server.session.openResultArchive(result.getId())) {
      IoUtils.copy(is, output);
    } catch (Exception e) {
      throw ExceptionWrapper.unchecked(server.wrap(e));
    }
  }
}
