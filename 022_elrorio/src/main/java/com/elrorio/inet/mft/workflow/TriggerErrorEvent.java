package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.EventBus;
import com.elrorio.util.EventHandler2;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;

@ApplicationMarker
public class TriggerErrorEvent extends DomainEvent<TriggerErrorEvent.Handler> {
    private String triggerName;
    private String triggerEventId;
    private String actionClass;
    private String triggerErrorMessage;
    private String actionMessage;
    private static final String[] STRINGS;

    // Decodes the string table from its two encoded blocks
    static {
        String[] strings = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0011';
        int position = -1;
        int key = 75;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 80;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 111;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 27;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += partLength;
            if (position < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            partLength = '\u0019';
            position = -1;
            key = 68;
            lastBlock = true;
        }
        STRINGS = strings;
    }

    public static Resources getHelp() {
        return new Resources(STRINGS[9]);
    }

    public TriggerErrorEvent(String id, String triggerName, String triggerEventId, String actionClass,
			String triggerErrorMessage, String actionMessage) {

        super(id);
        Parameters.assertNotNull(triggerName);
        this.triggerName = triggerName;
        Parameters.assertNotNull(triggerEventId);
        this.triggerEventId = triggerEventId;
        Parameters.assertNotNull(actionClass);
        this.actionClass = actionClass;
        Parameters.assertNotNull(triggerErrorMessage);
        this.triggerErrorMessage = triggerErrorMessage;
        Parameters.assertNotNull(actionMessage);
        this.actionMessage = actionMessage;
    }

    @Override
    public void accept(Handler handler, EventBus eventBus) {
        handler.handle(this, eventBus);
    }

    public String getTriggerName() {
        return triggerName;
    }

    public String getTriggerEventId() {
        return triggerEventId;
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

    public interface Handler extends EventHandler2 {
        void handle(TriggerErrorEvent event, EventBus eventBus);
    }

    @Override
    public String toString() {
        return STRINGS[7] + id + '\'' +
            STRINGS[8] + applicationInstanceId + '\'' +
            STRINGS[6] + domainName + '\'' +
            STRINGS[3] + calendar +
            STRINGS[4] + triggerName + '\'' +
            STRINGS[1] + triggerEventId + '\'' +
            STRINGS[2] + actionClass + '\'' +
            STRINGS[5] + triggerErrorMessage + '\'' +
            STRINGS[0] + actionMessage + '\'' +
            '}';
    }
}
