package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * Event handler notified of signed challenges.
 */
public interface ResultEventHandler3 extends EventHandler {
  void handleResult(SignedChallenge signedChallenge);

}
