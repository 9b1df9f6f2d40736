package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;

@ApplicationMarker
public class TriggerErrorEvent extends DomainEvent<TriggerErrorEvent.Handler> {

    private String errorTriggerName;
    private String errorTriggerEventId;
    private String actionClass;
    private String actionId;
    private String triggerErrorMessage;
    private String actionMessage;
    private static final String[] STRINGS = decodeStrings();

    public static Resources getHelp() {
        return new Resources(STRINGS[6]);
    }

    public TriggerErrorEvent(String id, String errorTriggerName, String errorTriggerEventId, String actionClass, String actionId, String triggerErrorMessage, String actionMessage) {
        super(id);
        Parameters.assertNotNull(errorTriggerName);
        this.errorTriggerName = errorTriggerName;
        Parameters.assertNotNull(errorTriggerEventId);
        this.errorTriggerEventId = errorTriggerEventId;
        Parameters.assertNotNull(actionClass);
        this.actionClass = actionClass;
        Parameters.assertNotNull(actionId);
        this.actionId = actionId;
        Parameters.assertNotNull(triggerErrorMessage);
        this.triggerErrorMessage = triggerErrorMessage;
        Parameters.assertNotNull(actionMessage);
        this.actionMessage = actionMessage;
    }

    @Override
    public void accept(Handler handler, EventContext context) {
        handler.handle(this, context);
    }

    public String getErrorTriggerName() {
        return errorTriggerName;
    }

    public String getErrorTriggerEventId() {
        return errorTriggerEventId;
    }

    public String getActionClass() {
        return actionClass;
    }

    public String getActionId() {
        return actionId;
    }

    public String getTriggerErrorMessage() {
        return triggerErrorMessage;
    }

    public String getActionMessage() {
        return actionMessage;
    }

    @Override
    public String toString() {
        return STRINGS[8]
                + id + '\''
                + STRINGS[3] + applicationInstanceId + '\''
                + STRINGS[2] + domainName + '\''
                + STRINGS[5] + errorTriggerName + '\''
                + STRINGS[9] + errorTriggerEventId + '\''
                + STRINGS[7] + actionClass + '\''
                + STRINGS[4] + actionId + '\''
                + STRINGS[1] + triggerErrorMessage + '\''
                + STRINGS[0] + actionMessage + '\''
                + '}';
    }

    // Decodes the string table: length-prefixed segments in two parts, each part with its own key.
    private static String[] decodeStrings() {
        String[] strings = new String[10];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char segmentLength = '\u0011';
        int position = -1;
        int key = 107;
        boolean lastPart = false;
        while (true) {
            position++;
            strings[count++] = decodeSegment(encoded.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position < length) {
                segmentLength = encoded.charAt(position);
            } else if (lastPart) {
                return strings;
            } else {
                encoded = "";
                length = encoded.length();
                segmentLength = '\u0017';
                position = -1;
                key = 96;
                lastPart = true;
            }
        }
    }

    private static String decodeSegment(String segment, int key) {
        char[] chars = segment.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 127;
                    break;
                case 1:
                    mask = 26;
                    break;
                case 2:
                    mask = 82;
                    break;
                case 3:
                    mask = 119;
                    break;
                case 4:
                    mask = 1;
                    break;
                case 5:
                    mask = 109;
                    break;
                default:
                    mask = 71;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    public interface Handler extends EventHandler {

        void handle(TriggerErrorEvent event, EventContext context);
    }
}
