package com.elrorio.inet.mft.events;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

@SuppressObfuscation
public class TriggerStartedEvent extends DomainEventBase implements Event<TriggerStartedEvent.Handler> {

    public final String triggerName;

    public TriggerStartedEvent(String source, String triggerName) {
        super(source);
        this.triggerName = triggerName;
    }

    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String getTriggerName() {
        return triggerName;
    }

    @Override
    public String toString() {
        return strings[1] + triggerName + '\'' + strings[0] + super.toString();
    }

    public interface Handler extends Event.EventHandler {
        void handle(TriggerStartedEvent event, EventContext context);
    }

    private static final String[] strings = {
        unmask(toCharBuffer("")),
        unmask(toCharBuffer("")),
    };

    // Decodes the obfuscated string constants.
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x51;
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 99;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 40;
                    break;
                default:
                    key = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
