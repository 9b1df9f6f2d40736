/*
 * Receives user disconnect events from a Domain and passes each to the inherited processEvent. The
 * constructor binds this instance for the UserDisconnectEvent class and destroy unbinds it, both
 * using a class resolved by name once and cached in a static field.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class UserDisconnectProcessor extends EventProcessor
  implements UserDisconnectEvent.Handler {

  public UserDisconnectProcessor(Domain _domain) {
    super(_domain);
    // Resolves and caches the event class on first use, so destroy unbinds the same Class object.
    domain.bind(userDisconnectEventClass == null ?
      userDisconnectEventClass = classForName("com.elrorio.inet.mft.transport.events.UserDisconnectEvent") :
      userDisconnectEventClass, this);
  }

  /**
   * Reverses the constructor's binding; call it when the processor is retired.
   */
  public void destroy() {
    domain.unbind(userDisconnectEventClass == null ?
      userDisconnectEventClass = classForName("com.elrorio.inet.mft.transport.events.UserDisconnectEvent") :
      userDisconnectEventClass, this);
  }

  public void handle(UserDisconnectEvent _userDisconnectEvent) {
    processEvent(_userDisconnectEvent);
  }
  static Class userDisconnectEventClass;

  /**
   * Missing classes surface as NoClassDefFoundError with the lookup failure as its cause.
   */
  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
