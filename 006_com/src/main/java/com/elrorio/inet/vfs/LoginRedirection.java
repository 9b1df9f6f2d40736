/*
 * Lets each redirection kind get its login URI by dispatching to its own typed handler.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;

import java.net.URI;

@ApplicationMarker
public interface LoginRedirection<H extends LoginRedirection.HandlerBase> {
  @ApplicationMarker
  interface HandlerBase {
  }

  URI accept(H handler);
}
