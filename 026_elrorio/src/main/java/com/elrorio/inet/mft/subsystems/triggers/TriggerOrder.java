package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.util.CollectionUtils2;
import com.elrorio.util.ComponentAnnotation;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

@ComponentAnnotation
public class TriggerOrder implements Serializable, IntVersioned {

  private String eventClass;
  private String[] triggers;
  private int version;

  public TriggerOrder(String eventClass, String... triggers) {
    Parameters.assertNotNull(eventClass);
    this.eventClass = eventClass;

    Parameters.assertNotNull(triggers);
    this.triggers = triggers;
  }

  public TriggerOrder(TriggerOrder triggerOrder) {
    this(triggerOrder.eventClass, triggerOrder.triggers);
  }

  public TriggerOrder() {
  }

  public String getEventClass() {
    return eventClass;
  }

  public void setEventClass(String eventClass) {
    Parameters.assertNotNull(eventClass);
    this.eventClass = eventClass;
  }

  public String[] getTriggers() {
    return triggers;
  }

  public void setTriggers(String[] triggers) {
    Parameters.assertNotNull(triggers);
    this.triggers = triggers;
  }

  @Override
  public int getVersion() {
    return version;
  }

  @Override
  public void setVersion(int version) {
    this.version = version;
  }

  public TriggerOrder add(String eventId) {
    Set<String> newTriggers = CollectionUtils2.asSet(triggers);
    newTriggers.add(eventId);
    triggers = newTriggers.toArray(new String[newTriggers.size()]);
    return this;
  }

  public TriggerOrder remove(String eventId) {
    List<String> newTriggers = CollectionUtils2.asList(triggers);
    newTriggers.remove(eventId);
    triggers = newTriggers.toArray(new String[newTriggers.size()]);
    return this;
  }
}
