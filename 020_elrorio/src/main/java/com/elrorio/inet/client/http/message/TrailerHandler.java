package com.elrorio.inet.client.http.message;

import com.elrorio.util.async.callback.Callback;

public interface TrailerHandler extends MessageHandler {

  void handle(Trailer trailer, Callback<StringCache> context);
}
