package com.elrorio.inet.synchronizer.adapter.web;

import com.elrorio.inet.synchronizer.domain.SynchronizationSession;

import java.io.IOException;
import java.io.OutputStream;

import javax.ws.rs.core.StreamingOutput;

class LogOutput implements StreamingOutput {

  final PageServer server;
  final SynchronizationSession.Result result;
  final String logFile;
  final String account;

  LogOutput(PageServer server, SynchronizationSession.Result result, String logFile, String account) {
    this.server = server;
    this.result = result;
    this.logFile = logFile;
    this.account = account;
  }

  @Override
  public void write(OutputStream output) throws IOException {
    server.formatLog(result, logFile, account, output);
  }
}
