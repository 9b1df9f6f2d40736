/*
 * Selects the user connect event as its cause and creates the processor for it. supports matches
 * the UserConnectEvent class by identity, and createProcessor returns a new UserConnectProcessor
 * that binds itself to the given domain during construction.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class UserConnectProcessorFactory extends AbstractEventProcessorFactory {

  public UserConnectProcessorFactory(EventContext _eventContext) {
    super(_eventContext);
  }

  protected boolean supports(Class _causeClass) {
    // Identity check: only the exact UserConnectEvent class returns true, never a subclass.
    return _causeClass == (userConnectEventClass == null ?
      userConnectEventClass = classForName("com.elrorio.inet.mft.transport.events.UserConnectEvent") : userConnectEventClass);
  }

  protected EventProcessor createProcessor(Domain _domain) {
    return new UserConnectProcessor(_domain);
  }
  /**
   * Resolved on the first supports call, then reused.
   */
  static Class userConnectEventClass;

  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
