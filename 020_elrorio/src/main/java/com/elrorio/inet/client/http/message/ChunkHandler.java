package com.elrorio.inet.client.http.message;

import com.elrorio.util.async.callback.Callback;

public interface ChunkHandler extends MessageHandler {

  void handle(Chunk chunk, Callback<StringCache> context);
}
