package com.elrorio.inet.mft.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Arrays;

@SuppressObfuscation
public class Trigger {

    private static final ActionContext[] DEFAULT_CONTEXTS = new ActionContext[0];

    private String name;
    private String description;
    private Class eventClass;
    private UnaryFunction<ExpressionContext, Object> expression;
    private ActionContext[] contexts;
    private boolean allowErrorEvent;
    private boolean enabled;

    private static ActionContext[] cloneContexts(ActionContext[] contexts) {
        ActionContext[] clone = new ActionContext[(contexts != null) ? contexts.length : 0];
        for (int i = 0; i < clone.length; ++i) {
            clone[i] = new ActionContext(contexts[i]);
        }
        return clone;
    }

    public Trigger(String name, String description, Class eventClass, UnaryFunction<ExpressionContext, Object> expression, ActionContext[] contexts,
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

    public Trigger(Trigger other) {
        this(other.name, other.description, other.eventClass, other.expression, cloneContexts(other.contexts), other.allowErrorEvent, other.enabled);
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
        return stringTable[2] + name + '\'' + stringTable[5] + description + '\'' + stringTable[4] + eventClass + stringTable[0] +
               expression + stringTable[3] + Arrays.toString(contexts) + stringTable[1] + allowErrorEvent + stringTable[6] + enabled + '}';
    }

    private static String xorDecode(char[] data) {
        char[] key = {87, 35, 39, 1, 111};
        for (int k = 0, i = 0; i < data.length; ++i) {
            data[i] ^= key[k];
            if (++k == 5) k = 0;
        }
        return new String(data).intern();
    }

    private static char[] toXorChars(String s) {
        char[] b = s.toCharArray();
        if (b.length < 2)
            b[0] ^= 111;
        return b;
    }

    private final static String[] stringTable = new String[]{
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
    };
}
