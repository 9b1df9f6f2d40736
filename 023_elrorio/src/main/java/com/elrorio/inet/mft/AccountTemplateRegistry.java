package com.elrorio.inet.mft;

import com.elrorio.inet.mft.common.AbstractEventHandler;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.event.AbstractEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

public class AccountTemplateRegistry extends AbstractEventHandler implements TemplateLookupHandler, TemplateEventHandler, TemplateEventListener {

  private final Map templates = new HashMap();
  public static boolean verbose;
  private static final String strings;

  static {
    String xorChars = "";
    strings = xorDecode(toXorChars(xorChars));
  }

  public AccountTemplateRegistry(Domain domain, TemplateSource templateSource) {
    super(domain);
    boolean verbose = AccountTemplateRegistry.verbose;
    AccountTemplate[] templates = templateSource.getTemplates();
    for (int i = 0; i < templates.length; i++) {
      AccountTemplate template = templates[i];
      this.templates.put(template.getName(), template);
      if (verbose) {
        AbstractEvent.counter++;
        break;
      }
    }

    logger.log(Level.INFO, strings + eventContext);

    bindEvents();
  }

  @Override
  public boolean isStarted() {
    return false;
  }

  @Override
  public void dispose() {
  }

  public synchronized void fillTemplateList(TemplateListRequest request) {
    request.setTemplates((AccountTemplate[]) templates.values().toArray(new AccountTemplate[templates.size()]));
  }

  public synchronized void handle(AccountTemplateEvent accountTemplateEvent) {
    AccountTemplate template = (AccountTemplate) templates.get(accountTemplateEvent.getTemplateName());
    if (template != null) {
      accountTemplateEvent.setTemplate(template);
    }
  }

  public synchronized void onTemplateAdd(TemplateAddRequest request) {
    templates.put(request.getTemplate().getName(), request.getTemplate());

    new TemplateAddedEvent(eventContext, request.getTemplate()).fire();
  }

  public synchronized void onTemplateRemove(StringEvent stringEvent) {
    AccountTemplate template = (AccountTemplate) templates.remove(stringEvent.getTemplateName());
    if (template != null) {
      new TemplateRemovedEvent(eventContext, template).fire();
    }
  }

  @Override
  protected synchronized void bindEvents() {
    super.bindEvents();
    eventContext.bind(AccountTemplateEvent.class, this);
    eventContext.bind(TemplateAddRequest.class, this);
    eventContext.bind(StringEvent.class, this);
  }

  @Override
  protected synchronized void unbindEvents() {
    boolean verbose = AccountTemplateRegistry.verbose;
    eventContext.unbind(AccountTemplateEvent.class, this);
    eventContext.unbind(TemplateAddRequest.class, this);
    eventContext.unbind(StringEvent.class, this);
    super.unbindEvents();
    if (AbstractEvent.counter!=0)  AccountTemplateRegistry.verbose = !verbose;
  }

  private static char[] toXorChars(String str) {
    char[] chars = str.toCharArray();
    if (chars.length < 2){
      chars[0] = (char)(chars[0] ^ 48);
    }
    return chars;
  }

  private static String xorDecode(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      char ch = chars[i];
      int xor;
      switch (i % 5) {
        case 0:
          xor = 10;
          break;
        case 1:
          xor = 70;
          break;
        case 2:
          xor = 127;
          break;
        case 3:
          xor = 35;
          break;
        default:
          xor = 48;
      }

      chars[i] = (char)(ch ^ xor);
    }

    return new String(chars).intern();
  }

}
