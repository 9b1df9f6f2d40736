package com.elrorio.inet.mft.common;

import com.elrorio.inet.mft.events.DomainEventBase;
import com.elrorio.inet.mft.workflow.Action;
import com.elrorio.util.Assert;
import com.elrorio.util.event.Event;
import com.elrorio.util.event.EventContext;

public class TriggerActionCompletedEvent extends DomainEventBase implements Event<TriggerActionCompletedEvent.Handler> {
    private static final String[] messages = {
            decodeString(toCharArray("")), decodeString(toCharArray("")), decodeString(toCharArray("")),
            decodeString(toCharArray("")), decodeString(toCharArray("")),
    };
    public final String triggerName;
    public final String actionClass;
    public final String message;
    public final boolean success;


    public TriggerActionCompletedEvent(String source,
            String triggerName, String actionClass, String message, boolean success) {
        super(source);
        Assert.notNull(actionClass);
        this.actionClass = actionClass;
        Assert.notNull(triggerName);
        this.triggerName = triggerName;
        this.message = message;
        this.success = success;
    }

    public TriggerActionCompletedEvent(String source, Action action) {
        this(source, action.getTriggerName(), action.getClass().getName(), action.getResultMessage(), action.isSuccess());
    }

    @Override
    public void accept(Handler handler, EventContext eventContext) {
        handler.handle(this, eventContext);
    }

    public String getActionClass() {
        return actionClass;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return messages[0] + triggerName + '\'' +
                messages[2] + actionClass + '\'' +
                messages[4] + message + '\'' +
                messages[3] + success + messages[1] +
                super.toString();
    }

    private static char[] toCharArray(final String s) {
        final char[] charArray = s.toCharArray();
        switch (charArray.length) {
            case 0:
            case 1:
                charArray[0] ^= 83;
                break;
        }
        return charArray;
    }

    private static String decodeString(final char[] c) {
        final char[] d = c;
        for (int i = 0, dLength = d.length; i < dLength; i++) {
            d[i] ^= new int[]{83, 14, 95, 78, 83}[i % 5];
        }
        return new String(d).intern();
    }

    public interface Handler extends Event.EventHandler {
        void handle(TriggerActionCompletedEvent event, EventContext context);
    }
}
