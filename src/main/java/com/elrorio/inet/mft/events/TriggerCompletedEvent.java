package com.elrorio.inet.mft.events;

import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

@SuppressObfuscation
public class TriggerCompletedEvent extends DomainEventBase implements Event<TriggerCompletedEvent.Handler> {

    public final String triggerName;

    public TriggerCompletedEvent(String source, String triggerName) {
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
        void handle(TriggerCompletedEvent event, EventContext context);
    }

    private static final String[] strings = {
        unmask(toCharBuffer("")),
        unmask(toCharBuffer("")),
    };

    // Decodes the obfuscated string constants.
    private static char[] toCharBuffer(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x35;
        }
        return chars;
    }

    private static String unmask(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 32;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 42;
                    break;
                default:
                    key = 53;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
