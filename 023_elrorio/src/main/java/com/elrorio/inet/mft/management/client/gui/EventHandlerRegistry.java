package com.elrorio.inet.mft.management.client.gui;

import com.elrorio.inet.mft.common.LogUpdatedEvent;
import com.elrorio.util.Assert;
import com.elrorio.util.Destroyable;
import com.elrorio.util.event.EventContext;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class EventHandlerRegistry implements Destroyable, ClassPairEventHandler {

  private final EventContext context;
  private final Map handlers;
  private final Logger logger;
  private static final String[] strings = {xorDecode(toXorChars("")),
      xorDecode(toXorChars(""))};

  public EventHandlerRegistry(EventContext context) {
    Assert.notNull(context);
    this.context = context;
    this.handlers = new HashMap();
    this.logger = Logger.getLogger(strings[0]);
    this.context.bind(ClassPairEvent.class, this);
  }

  public void registerHandler(Class targetActionClass, Class handlerClass) {
    Assert.notNull(targetActionClass);
    Assert.notNull(handlerClass);
    handlers.put(targetActionClass, handlerClass);
  }

  public void unregisterHandler(Class targetActionClass) {
    handlers.remove(targetActionClass);
  }

  @Override
  public void handle(ClassPairEvent event) {
    Class targetActionClass = event.getTargetClass();
    Class handlerClass = (Class) handlers.get(targetActionClass);
    boolean acceptsBlankValues = event.getSourceClass() != LogUpdatedEvent.class;
    if (handlerClass == null) {
      ActionEditorPanel actionEditor = new ActionEditorPanel(context, targetActionClass, acceptsBlankValues);
      event.setResult(actionEditor);
      return;
    }
    try {
      Constructor constructor = handlerClass.getConstructor(new Class[]{
          EventContext.class, boolean.class});
      ActionEditorPanel handler = (ActionEditorPanel) constructor.newInstance(new Object[]{
          context, Boolean.valueOf(acceptsBlankValues)});
      event.setResult(handler);
    }
    catch (Exception e) {
      this.logger.log(Level.WARNING, strings[1], e);
    }
  }

  @Override
  public void destroy() {
    context.unbind(ClassPairEvent.class, this);
  }

  // First step of decoding the encoded string constants.
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
     chars[0] ^= 9;
    }
    return chars;
 }

 // Second step: XORs each char with a five-value cycling key.
 private static String xorDecode(char[] chars) {
    for (int length = chars.length, i = 0; i < length; i++) {
     switch (i % 5) {
      case 0:
       chars[i] ^= 123;
       break;
      case 1:
       chars[i] ^= 124;
       break;
      case 2:
       chars[i] ^= 12;
       break;
      case 3:
       chars[i] ^= 66;
       break;
      default:
       chars[i] ^= 9;
       break;
     }
    }
    return new String(chars).intern();
 }
}
