package com.elrorio.inet.mft.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Arrays;

public class Trigger {

    private static final ActionContext[] DEFAULT_CONTEXTS = new ActionContext[]{};
    private String name;
    private String description;
    private Class eventClass;
    private UnaryFunction<ExpressionContext, Object> expression;
    private ActionContext[] contexts;
    private boolean allowErrorEvent;
    private static final String[] strings = {decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")), decodeString(toScrambledChars("")) };

    public Trigger() {
        this.contexts = DEFAULT_CONTEXTS;
    }

    public Trigger(Trigger trigger) {
        int counter = AbstractAction.counter;
        this.name = trigger.name;
        this.description = trigger.description;
        this.eventClass = trigger.eventClass;
        this.expression = trigger.expression;
        this.contexts = cloneContexts(trigger.contexts);
        this.allowErrorEvent = trigger.allowErrorEvent;
        if (AbstractEvent.counter != 0) {
            counter++;
            AbstractAction.counter = counter;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        Assert.isValidString(name);
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        Assert.notNull(description);
        this.description = description;
    }

    public Class getEventClass() {
        return eventClass;
    }

    public void setEventClass(Class eventClass) {
        Assert.notNull(eventClass);
        this.eventClass = eventClass;
    }

    public UnaryFunction<ExpressionContext, Object> getExpression() {
        return expression;
    }

    public void setExpression(UnaryFunction<ExpressionContext, Object> expression) {
        Assert.notNull(expression);
        this.expression = expression;
    }

    public ActionContext[] getContexts() {
        return contexts;
    }

    public void setContexts(ActionContext[] contexts) {
        this.contexts = contexts;
    }

    public boolean getAllowErrorEvent() {
        return allowErrorEvent;
    }

    public void setAllowErrorEvent(boolean allowErrorEvent) {
        this.allowErrorEvent = allowErrorEvent;
    }

    @Override
    public String toString() {
        int counter = AbstractAction.counter;
        String s = strings[5] + name + '\'' +
                strings[1] + description + '\'' +
                strings[4] + eventClass +
                strings[0] + expression +
                strings[3] + Arrays.asList(contexts) +
                strings[2] + allowErrorEvent +
                '}';
        if (counter != 0) {
            AbstractEvent.counter++;
        }
        return s;
    }

    private ActionContext[] cloneContexts(ActionContext[] contexts) {
        int counter = AbstractAction.counter;
        ActionContext[] clone = new ActionContext[contexts != null ? contexts.length : 0];
        for (int i = 0; i < clone.length; i++) {
            clone[i] = new ActionContext(contexts[i]);
            if (counter != 0) {
                break;
            }
        }
        return clone;
    }

    private static char[] toScrambledChars(String encoded) {
        char[] data = encoded.toCharArray();

        // a single character is XORed with a fixed key
        if (data.length < 2) {
            data[0] = (char) (data[0] ^ 70);
        }

        return data;
    }

    // XORs each character with a key chosen by its position
    private static String decodeString(char[] scrambledString) {
        char[] descrambled = scrambledString;

        for (int i = 0, length = descrambled.length; i < length; i++) {
            descrambled[i] = (char) (descrambled[i] ^
                    ( (i % 5 == 0) ?
                            125 :
                            (((i % 5 == 1) ? 112 : ((i % 5 == 2) ? 12 : ((i % 5 == 3) ? 78 : 70)))) ) );
        }

        return new String( descrambled ).intern();
    }
}
