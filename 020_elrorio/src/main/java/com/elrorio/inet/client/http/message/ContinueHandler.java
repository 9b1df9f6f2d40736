package com.elrorio.inet.client.http.message;

import com.elrorio.util.async.callback.Callback;

public interface ContinueHandler extends MessageHandler {

  void handle(ContinueMessage message, Callback<StringCache> context);
}
