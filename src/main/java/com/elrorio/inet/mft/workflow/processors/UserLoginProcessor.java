/*
 * Receives user login events from a Domain and passes each to the inherited processEvent. The
 * constructor binds this instance for the UserLoginEvent class and destroy unbinds it, both using
 * a class resolved by name once and cached in a static field.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class UserLoginProcessor extends EventProcessor
  implements UserLoginEvent.Handler {

  public UserLoginProcessor(Domain _domain) {
    super(_domain);
    // Resolves and caches the event class on first use, so destroy unbinds the same Class object.
    domain.bind(userLoginEventClass == null ?
      userLoginEventClass = classForName("com.elrorio.inet.mft.transport.events.UserLoginEvent") :
      userLoginEventClass, this);
  }

  /**
   * Reverses the constructor's binding; call it when the processor is retired.
   */
  public void destroy() {
    domain.unbind(userLoginEventClass == null ?
      userLoginEventClass = classForName("com.elrorio.inet.mft.transport.events.UserLoginEvent") :
      userLoginEventClass, this);
  }

  public void handle(UserLoginEvent _userLoginEvent) {
    processEvent(_userLoginEvent);
  }
  static Class userLoginEventClass;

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
