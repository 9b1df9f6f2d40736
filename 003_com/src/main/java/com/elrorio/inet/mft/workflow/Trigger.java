package com.elrorio.inet.mft.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Arrays;

public class Trigger {
    private static final ActionContext[] DEFAULT_CONTEXTS = new ActionContext[0];

    private static ActionContext[] cloneContexts(ActionContext[] contexts) {
        int count = AbstractAction.executionCount;
        ActionContext[] contextz = new ActionContext[contexts != null
                ? contexts.length
                : 0];

        for (int i = 0, n = contextz.length; i < n; ++i) {
            contextz[i] = new ActionContext(contexts[i]);
            n = n;

            if (count != 0) {
                break;
            }
        }
        return contextz;
    }

    private String name;
    private String description;
    private Class eventClass;
    private UnaryFunction<ExpressionContext, Object> expression;

    private ActionContext[] contexts;

    private boolean allowErrorEvent;

    private boolean enabled;

    private static final String[] encodedStrings;

    static {
        encodedStrings = new String[] {xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars(""))};
    }

    public Trigger(String name, String description, Class eventClass,
            UnaryFunction<ExpressionContext, Object> expression, ActionContext[] contexts,
            boolean allowErrorEvent, boolean enabled) {
        this.name = name;
        this.description = description;
        this.eventClass = eventClass;
        this.expression = expression;
        this.contexts = contexts;
        this.allowErrorEvent = allowErrorEvent;
        this.enabled = enabled;
    }

    public Trigger() {
        this(null, null, null, null, DEFAULT_CONTEXTS, false, true);
    }

    public Trigger(Trigger trigger) {
        this(trigger.name, trigger.description, trigger.eventClass,
                trigger.expression, cloneContexts(trigger.contexts),
                trigger.allowErrorEvent, trigger.enabled);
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

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toString() {
        int count = AbstractAction.executionCount;
        String s = new StringBuilder().append(encodedStrings[3]).append(
                name).append('\'').append(encodedStrings[6]).append(description).append('\'').append(
                encodedStrings[2]).append(eventClass).append(encodedStrings[0]).append(
                expression).append(encodedStrings[5]).append(
                Arrays.toString(contexts)).append(encodedStrings[1]).append(allowErrorEvent).append(
                encodedStrings[4]).append(enabled).append('}').toString();

        if (count != 0) {
            AbstractEvent.controlFlag = !AbstractEvent.controlFlag;
        }
        return s;
    }

    // Decodes an obfuscated string constant (first step).
    private static char[] toXorChars(String s) {
        char[] charArray = s.toCharArray();

        if (charArray.length < 2) {
            charArray[0] ^= 'm';
        }
        return charArray;
    }

    // Decodes an obfuscated string constant with a repeating XOR key.
    private static String xorToString(char[] c) {
        for (int i = 0, n = c.length; i < n; i++) {
            c[i] = (char)(c[i] ^ (i % 5 == 0?30:(i % 5 == 1?43:(i % 5 == 2?105:(i % 5 == 3?124:109)))));
            n = n;
        }

        return new String(c).intern();
    }
}
