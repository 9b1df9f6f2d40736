/*
 * Receives service stop events from a Domain and passes each to the inherited processEvent. The
 * constructor binds this instance for the ServiceStopEvent class and destroy unbinds it, both
 * using a class resolved by name once and cached in a static field.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class ServiceStopProcessor extends EventProcessor
  implements ServiceStopEvent.Handler {

  public ServiceStopProcessor(Domain _domain) {
    super(_domain);
    // Resolves and caches the event class on first use, so destroy unbinds the same Class object.
    domain.bind(serviceStopEventClass == null ?
      serviceStopEventClass = classForName("com.elrorio.inet.mft.transport.events.ServiceStopEvent") :
      serviceStopEventClass, this);
  }

  /**
   * Reverses the constructor's binding; call it when the processor is retired.
   */
  public void destroy() {
    domain.unbind(serviceStopEventClass == null ?
      serviceStopEventClass = classForName("com.elrorio.inet.mft.transport.events.ServiceStopEvent") :
      serviceStopEventClass, this);
  }

  public void handle(ServiceStopEvent _serviceStopEvent) {
    processEvent(_serviceStopEvent);
  }
  static Class serviceStopEventClass;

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
