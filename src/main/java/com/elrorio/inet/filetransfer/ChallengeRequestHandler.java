package com.elrorio.inet.filetransfer;

import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

public interface ChallengeRequestHandler extends Request.RequestHandler  {
  void handleChallengeRequest(ChallengeRequest request, EventContext context) throws Request.RequestException;
  }
