/*
 * Selects the trigger error event as its cause and creates the processor for it. supports matches
 * the TriggerErrorEvent class by identity, and createProcessor returns a new TriggerErrorProcessor
 * that binds itself to the given domain during construction.
 */
package com.elrorio.inet.mft.workflow.processors;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.workflow.EventProcessor;
import com.elrorio.util.event.EventContext;

public class TriggerErrorProcessorFactory extends AbstractEventProcessorFactory {

  public TriggerErrorProcessorFactory(EventContext _eventContext) {
    super(_eventContext);
  }

  protected boolean supports(Class _causeClass) {
    // Identity check: only the exact TriggerErrorEvent class returns true, never a subclass.
    return _causeClass == (triggerErrorEventClass == null ?
      triggerErrorEventClass = classForName("com.elrorio.inet.mft.workflow.TriggerErrorEvent") : triggerErrorEventClass);
  }

  protected EventProcessor createProcessor(Domain _domain) {
    return new TriggerErrorProcessor(_domain);
  }
  /**
   * Resolved on the first supports call, then reused.
   */
  static Class triggerErrorEventClass;

  static Class classForName(String s) {
    try {
      return Class.forName(s);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
