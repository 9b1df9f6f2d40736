package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.events.DomainEventBase;
import com.elrorio.util.Assert;
import com.elrorio.util.Resources;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

@SuppressObfuscation
public class TriggerErrorEvent extends DomainEventBase implements Event<TriggerErrorEvent.Handler> {


  public final String triggerName;
  public final String actionClass;
  public final String triggerErrorMessage;
  public final String actionMessage;

  private static final String[] STRINGS = {decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")),
      decode(toChars(""))};

  public static Resources getHelp() {
    return new Resources(
        STRINGS[5]
        );
  }

  public TriggerErrorEvent(String ownerName,
                           String triggerName,
                           String actionClass,
                           String triggerErrorMessage,
                           String actionMessage) {
    super(ownerName);

    Assert.notNull(triggerName);
    this.triggerName = triggerName;
    Assert.notNull(actionClass);
    this.actionClass = actionClass;
    Assert.notNull(triggerErrorMessage);
    this.triggerErrorMessage = triggerErrorMessage;
    Assert.notNull(actionMessage);
    this.actionMessage = actionMessage;
  }

  @Override
  public void accept(Handler handler, EventContext domain) {
    handler.handle(this, domain);
  }

  public String getTriggerName() {
    return triggerName;
  }

  public String getActionClass() {
    return actionClass;
  }

  public String getTriggerErrorMessage() {
    return triggerErrorMessage;
  }

  public String getActionMessage() {
    return actionMessage;
  }

  @Override
  public String toString() {
    int counter = AbstractAction.errorCount;
    String text = STRINGS[4] +
        triggerName + '\'' +
        STRINGS[1] + actionClass + '\'' +
        STRINGS[0] + triggerErrorMessage + '\'' +
        STRINGS[2] + actionMessage + '\'' +
        STRINGS[3] + super.toString();
    if (AbstractEvent.flag) {
      counter++;
      AbstractAction.errorCount = counter;
    }
    return text;
  }

  // Prepares an encoded string constant for decoding.
  private static char[] toChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x7e;
    }
    return chars;
  }

  // Decodes an XOR-masked string constant.
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 66;
          break;
        case 1:
          key = 73;
          break;
        case 2:
          key = 59;
          break;
        case 3:
          key = 32;
          break;
        default:
          key = 126;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  public interface Handler extends Event.EventHandler {
    void handle(TriggerErrorEvent event, EventContext domain);
  }
}
