/*
 * Receives service start events from a Domain and passes each to the inherited processEvent. The
 * constructor binds this instance for the ServiceStartEvent class, destroy unbinds it, and the
 * class is resolved by name once and cached in a static field that bind and unbind share.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.workflow.EventProcessor;

public class ServiceStartProcessor extends EventProcessor
  implements ServiceStartEvent.Handler {

  public ServiceStartProcessor(Domain _domain) {
    super(_domain);
    // Resolves and caches the event class on first use; destroy later unbinds the same Class
    // object.
    domain.bind(serviceStartEventClass == null ?
      serviceStartEventClass = classForName("com.elrorio.inet.mft.transport.events.ServiceStartEvent") :
      serviceStartEventClass, this);
  }

  /**
   * Reverses the constructor's binding; call it when the processor is retired.
   */
  public void destroy() {
    domain.unbind(serviceStartEventClass == null ?
      serviceStartEventClass = classForName("com.elrorio.inet.mft.transport.events.ServiceStartEvent") :
      serviceStartEventClass, this);
  }

  public void handle(ServiceStartEvent _serviceStartEvent) {
    processEvent(_serviceStartEvent);
  }
  static Class serviceStartEventClass;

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
