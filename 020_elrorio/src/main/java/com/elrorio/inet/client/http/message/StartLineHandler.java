package com.elrorio.inet.client.http.message;

import com.elrorio.util.async.callback.Callback;

public interface StartLineHandler extends MessageHandler {

  void handle(StartLine startLine, Callback<StringCache> context);
}
