/*
 * Selects the user disconnect event as its cause and creates the processor for it. supports
 * matches the UserDisconnectEvent class by identity, and createProcessor returns a new
 * UserDisconnectProcessor that binds itself to the given domain during construction.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class UserDisconnectProcessorFactory extends AbstractEventProcessorFactory {

  public UserDisconnectProcessorFactory(EventContext _eventContext) {
    super(_eventContext);
  }

  protected boolean supports(Class _causeClass) {
    // Identity check: only the exact UserDisconnectEvent class returns true, never a subclass.
    return _causeClass == (userDisconnectEventClass == null ?
      userDisconnectEventClass = classForName("com.elrorio.inet.mft.transport.events.UserDisconnectEvent") : userDisconnectEventClass);
  }

  protected EventProcessor createProcessor(Domain _domain) {
    return new UserDisconnectProcessor(_domain);
  }
  /**
   * Resolved on the first supports call, then reused.
   */
  static Class userDisconnectEventClass;

  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
