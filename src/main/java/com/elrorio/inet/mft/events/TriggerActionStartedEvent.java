package com.elrorio.inet.mft.events;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

@SuppressObfuscation
public class TriggerActionStartedEvent extends DomainEventBase implements Event<TriggerActionStartedEvent.Handler> {

    public final String triggerName;
    public final String actionClass;
    private static final String[] TEXTS = {decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    public TriggerActionStartedEvent(String domainName, String triggerName, String actionClass) {
        super(domainName);
        Assert.notNull(triggerName);
        this.triggerName = triggerName;
        Assert.notNull(actionClass);
        this.actionClass = actionClass;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String getTriggerName() {
        return triggerName;
    }

    public String getActionClass() {
        return actionClass;
    }

    @Override
    public String toString() {
        return TEXTS[0] + triggerName + '\'' +
                TEXTS[2] + actionClass + '\'' +
                TEXTS[1] + super.toString();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    // Unmasks a stored string constant.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {
        void handle(TriggerActionStartedEvent event, EventContext context);
    }
}
