/*
 * Selects the service start event as its cause and creates the processor for it. supports matches
 * the ServiceStartEvent class by identity, and createProcessor returns a new ServiceStartProcessor
 * that binds itself to the given domain during construction.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class ServiceStartProcessorFactory extends AbstractEventProcessorFactory {

  public ServiceStartProcessorFactory(EventContext _eventContext) {
    super(_eventContext);
  }

  /**
   * Identity check: only the exact ServiceStartEvent class returns true, never a subclass.
   */
  protected boolean supports(Class _causeClass) {
    return _causeClass == (serviceStartEventClass == null ?
      serviceStartEventClass = classForName("com.elrorio.inet.mft.transport.events.ServiceStartEvent") : serviceStartEventClass);
  }

  protected EventProcessor createProcessor(Domain _domain) {
    return new ServiceStartProcessor(_domain);
  }
  /**
   * Resolved on the first supports call, then reused.
   */
  static Class serviceStartEventClass;

  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
