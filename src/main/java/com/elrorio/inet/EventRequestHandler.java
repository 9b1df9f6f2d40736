package com.elrorio.inet;

import com.elrorio.util.event.EventHandler;

/**
 * The EventRequestHandler is an interface to be implemented by classes that
 * handle <code>NoParamCommand2</code> events.
 *
 * @see NoParamCommand2
 */
public interface EventRequestHandler extends EventHandler {

  /**
   * Performs the actions necessary when a <code>NoParamCommand2</code> is handled.
   *
   * @param request the raised <code>NoParamCommand2</code>
   */
  void onRequest(NoParamCommand2 request);

}
