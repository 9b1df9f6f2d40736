package com.elrorio.inet.mft.subsystems.accounts;

import com.elrorio.inet.filetransfer.AccountTemplateRequestHandler;
import com.elrorio.inet.filetransfer.AccountTemplateUpdateRequest;
import com.elrorio.inet.filetransfer.AccountTemplateUpdateRequestHandler;
import com.elrorio.inet.filetransfer.ListAccountTemplatesRequest;
import com.elrorio.inet.mft.events.AccountTemplateAddedEvent;
import com.elrorio.inet.mft.events.AccountTemplateDeletedEvent;
import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.CollectionTools;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.Collection;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class AccountTemplateService extends AbstractService<EventContext> implements AccountTemplateUpdateRequestHandler, AccountTemplateRequestHandler {

  private final Map<String, AccountTemplate> templates;
  private final Logger logger;

  public AccountTemplateService(AccountTemplate[] templates) {
    this.templates = indexTemplates(templates);
    logger = Logger.getLogger(messages[4]);
    logCreated();
  }

  public synchronized void handleAccountTemplateUpdate(AccountTemplateUpdateRequest request, EventContext context) throws Request.RequestException {
    AccountTemplate template = templates.get(request.getName());

    if (template == null) {
      throw new Request.RequestException(request, String.format(messages[6], request.getName()));
    }

    request.setTemplate(template);
  }

  public synchronized void onListAccountTemplates(ListAccountTemplatesRequest request, EventContext context) throws Request.RequestException {
    Collection<AccountTemplate> collection = templates.values();
    request.setTemplates(collection.toArray(new AccountTemplate[collection.size()]));
  }

  public synchronized void addTemplate(AccountTemplate template) {
    templates.put(template.getName(), template);
    new AccountTemplateAddedEvent(context, template).fire();
  }

  public synchronized void removeTemplate(String name) {
    AccountTemplate template = templates.remove(name);
    if (template != null) {
      new AccountTemplateDeletedEvent(context, template).fire();
    }
  }

  public synchronized AccountTemplate[] getTemplates() {
    return Algorithms.toArray(templates.values(), AccountTemplate.class);
  }

  @Override
  public String toString() {
    return messages[5] + templates + '}';
  }

  @Override
  protected void actualStart() throws Exception {
    logStart();
    attachHandlers();
  }

  @Override
  protected void actualStop() {
    detachHandlers();
    logStop();
  }

  @Override
  protected void actualDispose() {
    logDispose();
  }

  protected void attachHandlers() {
    context.attach(this, AccountTemplateUpdateRequest.class);
    context.attach(this, ListAccountTemplatesRequest.class);
  }

  protected void detachHandlers() {
    context.detach(this, AccountTemplateUpdateRequest.class);
    context.detach(this, ListAccountTemplatesRequest.class);
  }

  private Map<String, AccountTemplate> indexTemplates(AccountTemplate[] templates) {
    Map<String, AccountTemplate> map = CollectionTools.newMap();

    for (AccountTemplate template : templates) {
      map.put(template.getName(), template);
    }

    return map;
  }

  private void logCreated() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, messages[3]);
    }
  }

  private void logStart() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(messages[2], context.getName()));
    }
    if (logger.isLoggable(Level.CONFIG)) {
      logger.log(Level.CONFIG, toString());
    }
  }

  private void logStop() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, String.format(messages[0], context.getName()));
    }
  }

  private void logDispose() {
    if (logger.isLoggable(Level.INFO)) {
      logger.log(Level.INFO, messages[1]);
    }
  }

  private static final String[] messages = {xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))};

  // Single-character strings get an extra XOR before the main decoding pass.
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x3d;
    }
    return chars;
  }

  // XORs each character with a key that cycles over five values.
  private static String xorDecode(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 124;
          break;
        case 1:
          key = 54;
          break;
        case 2:
          key = 54;
          break;
        case 3:
          key = 121;
          break;
        default:
          key = 61;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
