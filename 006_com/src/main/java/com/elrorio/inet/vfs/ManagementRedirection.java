/*
 * Gets its URI by passing itself to the handler's handle method, so the handler chooses the
 * target.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;

import java.net.URI;

@ApplicationMarker
public class ManagementRedirection implements LoginRedirection<ManagementRedirection.Handler> {
  @Override
  public URI accept(Handler handler) {
    return handler.handle(this);
  }

  @ApplicationMarker
  public interface Handler extends LoginRedirection.HandlerBase {
    URI handle(ManagementRedirection redirection);
  }
}
