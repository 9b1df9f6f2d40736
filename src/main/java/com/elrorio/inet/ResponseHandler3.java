package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

public interface ResponseHandler3
        extends EventHandler {

  void handleResponse(StringValueEvent2 event);
}
