/*
 * Selects the service stop event as its cause and creates the processor for it. supports matches
 * the ServiceStopEvent class by identity, and createProcessor returns a new ServiceStopProcessor
 * that binds itself to the given domain during construction.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class ServiceStopProcessorFactory extends AbstractEventProcessorFactory {

  public ServiceStopProcessorFactory(EventContext _eventContext) {
    super(_eventContext);
  }

  /**
   * Identity check: only the exact ServiceStopEvent class returns true, never a subclass.
   */
  protected boolean supports(Class _causeClass) {
    return _causeClass == (serviceStopEventClass == null ?
      serviceStopEventClass = classForName("com.elrorio.inet.mft.transport.events.ServiceStopEvent") : serviceStopEventClass);
  }

  protected EventProcessor createProcessor(Domain _domain) {
    return new ServiceStopProcessor(_domain);
  }
  /**
   * Resolved on the first supports call, then reused.
   */
  static Class serviceStopEventClass;

  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
