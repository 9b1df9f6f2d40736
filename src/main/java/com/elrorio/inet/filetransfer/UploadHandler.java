package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface UploadHandler extends Request.RequestHandler  {
  void handleUpload(TradingPartnerTransferRequest request, EventContext context) throws Request.RequestException;
  }
