package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface DataHandler extends Request.RequestHandler {
  void handleData(TaggedFileRequest request, EventContext context) throws Request.RequestException;
  }
