/*
 * Tells the factory framework which event cause it handles and builds the matching processor for a
 * Domain. supports checks a cause class by identity against the ReverseProxyUpdatedEvent class,
 * and createProcessor returns a new ResourceUpdatedProcessor, which binds itself to that domain
 * while it is being constructed.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class ResourceUpdatedProcessorFactory extends AbstractEventProcessorFactory {

  public ResourceUpdatedProcessorFactory(EventContext _eventContext) {
    super(_eventContext);
  }

  /**
   * Uses ==, so only that exact class matches; a subclass such as a specific reverse-proxy event
   * returns false.
   */
  protected boolean supports(Class _causeClass) {
    return _causeClass == (reverseProxyUpdatedEventClass == null ?
      reverseProxyUpdatedEventClass = classForName("com.elrorio.inet.mft.resources.ReverseProxyUpdatedEvent") : reverseProxyUpdatedEventClass);
  }

  protected EventProcessor createProcessor(Domain _domain) {
    return new ResourceUpdatedProcessor(_domain);
  }
  /**
   * Filled on the first supports call and reused afterwards.
   */
  static Class reverseProxyUpdatedEventClass;

  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
