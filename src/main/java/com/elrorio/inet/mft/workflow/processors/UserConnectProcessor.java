/*
 * Receives user connect events from a Domain and passes each to the inherited processEvent. The
 * constructor binds this instance for the UserConnectEvent class and destroy unbinds it, both
 * using a class resolved by name once and cached in a static field.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class UserConnectProcessor extends EventProcessor
  implements UserConnectEvent.Handler {

  public UserConnectProcessor(Domain _domain) {
    super(_domain);
    // Resolves and caches the event class on first use, so destroy unbinds the same Class object.
    domain.bind(userConnectEventClass == null ?
      userConnectEventClass = classForName("com.elrorio.inet.mft.transport.events.UserConnectEvent") :
      userConnectEventClass, this);
  }

  /**
   * Reverses the constructor's binding; call it when the processor is retired.
   */
  public void destroy() {
    domain.unbind(userConnectEventClass == null ?
      userConnectEventClass = classForName("com.elrorio.inet.mft.transport.events.UserConnectEvent") :
      userConnectEventClass, this);
  }

  public void handle(UserConnectEvent _userConnectEvent) {
    processEvent(_userConnectEvent);
  }
  static Class userConnectEventClass;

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
