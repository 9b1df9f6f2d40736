package com.elrorio.inet.client.http.message;

import com.elrorio.util.Checks;
import com.elrorio.util.async.callback.Callback;

import java.io.InputStream;

public abstract class AbstractMessage<H extends MessageHandler> extends StringCache {

  public final String protocol;
  public final String target;
  public final Header[] headers;
  public final InputStream body;

  public AbstractMessage(String protocol, String target, Header[] headers, InputStream body) {
    Checks.notNull((Object) target);
    this.target = target;
    Checks.notNull((Object) protocol);
    this.protocol = protocol;
    Checks.notNull(headers);
    this.headers = headers;
    Checks.notNull(body);
    this.body = body;
  }

  public abstract void handle(H handler, Callback<StringCache> context);
}
