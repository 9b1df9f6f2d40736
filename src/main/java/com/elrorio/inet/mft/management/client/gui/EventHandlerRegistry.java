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

public class EventHandlerRegistry implements Destroyable, SelectionHandler {
   private final EventContext eventContext;
   private final Map handlerTypes;
   private final Logger logger;
   private static final String[] strings = new String[]{
       decode(toMaskedChars("")),
       decode(toMaskedChars(""))
   };

   public EventHandlerRegistry(EventContext eventContext) {
      Assert.notNull(eventContext);
      this.eventContext = eventContext;
      this.handlerTypes = new HashMap();
      this.logger = Logger.getLogger(strings[1]);
      this.eventContext.bind(ResultEvent.class, this);
   }

   public void registerHandler(Class eventClass, Class handlerClass) {
      Assert.notNull(eventClass);
      Assert.notNull(handlerClass);
      this.handlerTypes.put(eventClass, handlerClass);
   }

   public void unregisterHandler(Class eventClass) {
      this.handlerTypes.remove(eventClass);
   }

   public void onSelection(ResultEvent event) {
      Class sourceClass = event.getTargetClass();
      Class handlerClass = (Class)this.handlerTypes.get(sourceClass);
      boolean enabled = event.getSourceClass() != LogUpdatedEvent.class;
      if(handlerClass == null) {
         event.setResult(new DefaultEventHandler(this.eventContext, sourceClass, enabled));
      } else {
         try {
            Constructor constructor = handlerClass.getConstructor(new Class[]{EventContext.class, Boolean.TYPE});
            event.setResult((ActionContextPanel)constructor.newInstance(new Object[]{this.eventContext, Boolean.valueOf(enabled)}));
         } catch (Exception e) {
            this.logger.log(Level.WARNING, strings[0], e);
         }

      }
   }

   public void destroy() {
      this.eventContext.unbind(ResultEvent.class, this);
   }

   private static char[] toMaskedChars(String string0) {
      char[] char0 = string0.toCharArray();
      if(char0.length < 2) {
         char0[0] = (char)(char0[0] ^ 8);
      }

      return char0;
   }

   // Reverses the position-dependent XOR mask.
   private static String decode(char[] char0) {
      int int0 = char0.length;
      char[] char1 = char0;

      for(int int1 = 0; (int0 = int0) > int1; ++int1) {
         char[] char2 = char1;
         char char3 = char1[int1];
         byte byte0;
         switch(int1 % 5) {
         case 0:
            byte0 = 33;
            break;
         case 1:
            byte0 = 61;
            break;
         case 2:
            byte0 = 76;
            break;
         case 3:
            byte0 = 81;
            break;
         default:
            byte0 = 8;
         }

         char2[int1] = (char)(char3 ^ byte0);
      }

      return (new String(char1)).intern();
   }
}
