package com.elrorio.inet.client.http.message;

import com.elrorio.util.async.callback.Callback;

public interface ErrorHandler extends MessageHandler {

  void handle(ErrorMessage error, Callback<StringCache> context);
}
