package com.elrorio.inet.mft.workflow;

import com.elrorio.inet.mft.events.DomainEvent;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventHandler;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.SourceMarker;

@SourceMarker
public class TriggerErrorEvent extends DomainEvent<TriggerErrorEvent.Handler> {

    private String errorTriggerName;
    private String errorTriggerEventId;
    private String actionClass;
    private String triggerErrorMessage;
    private String actionMessage;

    private static final String[] STRINGS;

    // decodes the encoded string table
    static {
        String[] strings = new String[10];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0017';
        int offset = -1;
        int key = 84;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 81;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 116;
                        break;
                    case 3:
                        mask = 8;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 115;
                        break;
                    default:
                        mask = 38;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            strings[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u000f';
            offset = -1;
            key = 83;
            secondPart = true;
        }
        STRINGS = strings;
    }

    public static Resources getHelp() {
        return new Resources(STRINGS[3]);
    }

    public TriggerErrorEvent(String id, String errorTriggerName, String errorTriggerEventId, String actionClass, String triggerErrorMessage, String actionMessage) {
        super(id);
        Parameters.assertNotNull(errorTriggerName);
        this.errorTriggerName = errorTriggerName;
        Parameters.assertNotNull(errorTriggerEventId);
        this.errorTriggerEventId = errorTriggerEventId;
        Parameters.assertNotNull(actionClass);
        this.actionClass = actionClass;
        Parameters.assertNotNull(triggerErrorMessage);
        this.triggerErrorMessage = triggerErrorMessage;
        Parameters.assertNotNull(actionMessage);
        this.actionMessage = actionMessage;
    }

    @Override
    public void accept(Handler handler, EventContext eventContext) {
        handler.handle(this, eventContext);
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

    public String getTriggerErrorMessage() {
        return triggerErrorMessage;
    }

    public String getActionMessage() {
        return actionMessage;
    }

    @Override
    public String toString() {
        return STRINGS[2] +
                id + '\'' +
                STRINGS[4] + applicationInstanceId + '\'' +
                STRINGS[5] + domainName + '\'' +
                STRINGS[6] + calendar +
                STRINGS[7] + errorTriggerName + '\'' +
                STRINGS[0] + errorTriggerEventId + '\'' +
                STRINGS[8] + actionClass + '\'' +
                STRINGS[9] + triggerErrorMessage + '\'' +
                STRINGS[1] + actionMessage + '\'' +
                '}';
    }

    public interface Handler extends EventHandler {

        void handle(TriggerErrorEvent event, EventContext eventContext);

    }

}
