/*
 * Tells handlers that an account template was added and carries the non-null template. Delivery
 * goes through accept, which casts each handler to the nested Handler interface, so a handler of
 * any other type fails there with ClassCastException.
 */
package com.elrorio.inet.mft.events;

import com.elrorio.inet.mft.common.AbstractDomainEvent;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.EventHandler;

public class AccountTemplateAddedEvent extends AbstractDomainEvent {

  private final AccountTemplate template;


  public AccountTemplateAddedEvent(EventContext eventContext, AccountTemplate template) {
    super(eventContext);
    Assert.notNull(template);
    this.template = template;
  }

  public AccountTemplate getTemplate() {
    return template;
  }

  /**
   * Asks the template each time, so the name is not captured when the event is created.
   */
  public String getTemplateName() {
    return template.getName();
  }

  protected void accept(EventHandler eventHandler) {
    ((Handler) eventHandler).handle(this);
  }

  public interface Handler extends EventHandler {
    void handle(AccountTemplateAddedEvent event);
  }
}
