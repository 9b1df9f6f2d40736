/*
 * Domain service that groups triggers by event class, with one EventProcessor per class.
 * Processors are created on demand through a CreateEventProcessorRequest on the domain's enclosed
 * context and cached in processorsMap. The constructor loads the importer's triggers before
 * calling bindEvents, export gathers the triggers of every cached processor, and destroy destroys
 * the processors before the service itself.
 */
package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.util.DestroyableTools;
import com.elrorio.util.event.HandleException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

public class EventService extends DomainService {
   /**
    * Maps each trigger's event class to the processor that holds that class's triggers.
    */
   private final Map processorsMap = new HashMap();

   public EventService(Domain domain, Importer importer) {
      super(domain);
      logger.log(Level.INFO, new StringBuffer().append("Event Service started. Domain: ").append(this.domain).toString());
      // Triggers are in place before bindEvents runs.
      initTiggers(importer.getTriggers());
      bindEvents();
   }

   public void export(Exporter exporter) {
      exporter.setTriggers(getTriggers());
   }

   public void destroy() {
      DestroyableTools.destroy(processorsMap.values());
      super.destroy();
   }

   public String toString() {
      return "Event Processing Service";
   }

   private void initTiggers(Trigger[] triggers) {
      for (int i = 0; i < triggers.length; i++) {
         Trigger trigger = triggers[i];
         addTrigger(trigger);
      }
   }

   private synchronized void addTrigger(Trigger trigger) {
      Class eventClass = trigger.getEventClass();
      try {
         // When no processor can be created the trigger is logged and dropped, and the other
         // triggers still load.
         getEventProcessor(eventClass).addTrigger(trigger);
      } catch (HandleException e) {
         logger.log(Level.WARNING, "Error creating event processor.", e);
      }
   }

   /**
    * Cached per class: two triggers with the same event class fire one request and share one
    * processor.
    */
   private synchronized EventProcessor getEventProcessor(Class eventClass) throws HandleException {
      EventProcessor eventProcessor = (EventProcessor) processorsMap.get(eventClass);
      if (eventProcessor == null) {
         CreateEventProcessorRequest eventProcessorRequest = new CreateEventProcessorRequest(domain.getEnclosedContext(), domain, eventClass);
         eventProcessor = eventProcessorRequest.fire().getEventProcessor();
         // Stored only after the request succeeds, so a failed class has no entry and the next
         // trigger for it tries again.
         processorsMap.put(eventClass, eventProcessor);
      }
      return eventProcessor;
   }

   private synchronized Trigger[] getTriggers() {
      List triggers = new ArrayList();
      // Triggers come out in HashMap order of the processors, which need not match the import
      // order.
      for (Iterator iterator = processorsMap.values().iterator(); iterator.hasNext();) {
         EventProcessor eventProcessor = (EventProcessor) iterator.next();
         triggers.addAll(Arrays.asList(eventProcessor.getTriggers()));
      }
      return (Trigger[]) triggers.toArray(new Trigger[triggers.size()]);
   }

   public static interface Importer {
      public Trigger[] getTriggers();
   }

   public static interface Exporter {
      /**
       * Receives every trigger currently held, as collected by getTriggers.
       */
      public void setTriggers(Trigger[] triggers);
   }
}
