package com.elrorio.inet.client.http.message;

import com.elrorio.util.async.callback.Callback;

public interface RequestHandler extends MessageHandler {

  void handle(Request request, Callback<StringCache> context);
}
