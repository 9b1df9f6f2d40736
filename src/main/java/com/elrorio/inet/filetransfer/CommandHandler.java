package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface CommandHandler extends Request.RequestHandler
  {
  void processCommand(EmptyRequest cmd, EventContext context) throws Request.RequestException;
  }
