package com.elrorio.inet.mft.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Arrays;

public class Trigger {
    private static final ActionContext[] DEFAULT_CONTEXTS = new ActionContext[0];

    private String name;
    private String description;
    private Class eventClass;
    private UnaryFunction<ExpressionContext, Object> expression;

    private ActionContext[] contexts;
    private boolean allowErrorEvent;

    public Trigger() {
        contexts = DEFAULT_CONTEXTS;
    }

    public Trigger(Trigger that) {
        boolean localGuard = AbstractAction.guardFlag;
        name = that.name;
        description = that.description;
        eventClass = that.eventClass;
        expression = that.expression;
        contexts = cloneContexts(that.contexts);
        allowErrorEvent = that.allowErrorEvent;
        if (AbstractEvent.swapPending) {
            AbstractAction.guardFlag = !localGuard; }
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
        boolean localGuard = AbstractAction.guardFlag;
        String text = strings[5] + name + '\'' +
            strings[1] + description + '\'' +
            strings[0] + eventClass +
            strings[4] + expression +
            strings[2] + Arrays.asList(contexts) +
            strings[3] + allowErrorEvent + '}';
        if (localGuard) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending; }
        return text;
    }

    private ActionContext[] cloneContexts(ActionContext[] contextsArray) {
        boolean localGuard = AbstractAction.guardFlag;
        ActionContext[] clone = new ActionContext[contextsArray != null ? contextsArray.length : 0];
        for (int i = 0; i < clone.length; i++) {
            clone[i] = new ActionContext(contextsArray[i]);
            if (localGuard) {
                break; }
        }

        return clone;
    }

    private static char[] toCharBuffer(String key) {
        char[] buffer = key.toCharArray();
        if (buffer.length < 2) {
            buffer[0] ^= 84; }

        return buffer;
    }

    private static String xorToString(char[] buffer) {
        for (int i = 0, bufLength = buffer.length; bufLength > i; i++) {
            char encPart = buffer[i];
            int option = i % 5;
            int interPart = option == 0 ? 126
                : option == 1 ? 24
                : option == 2 ? 123
                : option == 3 ? 18
                : 84;
            buffer[i] = (char) (encPart ^ interPart);
        }

        return new String(buffer).intern();
    }
    private static final String[] strings = {
            xorToString(toCharBuffer("")),
            xorToString(toCharBuffer("")),
            xorToString(toCharBuffer("")),
            xorToString(toCharBuffer("")),
            xorToString(toCharBuffer("")),
            xorToString(toCharBuffer(""))
    };
}
