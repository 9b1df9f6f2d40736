package com.elrorio.inet.mft.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Arrays;

@ApplicationMarker
public class Trigger {

    // Encoded string constants, XOR-decoded once when the class is loaded.
    private static final int[] STRING_KEY = {68, 114, 62, 127, 40};
    private static final String[] STRINGS = {
            decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""), decode("")
    };

    private static final ActionContext[] DEFAULT_CONTEXTS = new ActionContext[0];

    private String name;
    private String description;
    private Class eventClass;
    private UnaryFunction<ExpressionContext, Object> expression;
    private String expressionString;
    private ActionContext[] contexts;
    private boolean allowErrorEvent;
    private boolean enabled;
    private boolean asynchronous;
    private boolean asynchronousActions;
    private IgnoredDomainState ignoredDomainState;

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ STRING_KEY[i % STRING_KEY.length]);
        }
        return new String(chars).intern();
    }

    public Trigger(String name, String description, Class eventClass, UnaryFunction<ExpressionContext, Object> expression, String expressionString, ActionContext[] contexts, boolean allowErrorEvent,
                   boolean enabled, boolean asynchronous, boolean asynchronousActions, IgnoredDomainState ignoredDomainState) {
        this.name = name;
        this.description = description;
        this.eventClass = eventClass;
        this.expression = expression;
        this.expressionString = expressionString;
        this.contexts = contexts;
        this.allowErrorEvent = allowErrorEvent;
        this.enabled = enabled;
        this.asynchronous = asynchronous;
        this.asynchronousActions = asynchronousActions;
        this.ignoredDomainState = ignoredDomainState;
    }

    public Trigger(String name, String description, Class eventClass, UnaryFunction<ExpressionContext, Object> expression, ActionContext[] contexts, boolean allowErrorEvent,
                   boolean enabled, boolean asynchronous, boolean asynchronousActions, IgnoredDomainState ignoredDomainState) {
        this(name, description, eventClass, expression, expression.toString(), contexts, allowErrorEvent, enabled, asynchronous, asynchronousActions, ignoredDomainState);
    }

    public Trigger() {
        this(null, null, null, null, null, DEFAULT_CONTEXTS, false, true, false, false, null);
    }

    public Trigger(Trigger trigger) {
        this(trigger.name, trigger.description, trigger.eventClass, trigger.expression, trigger.expressionString, cloneContexts(trigger.contexts), trigger.allowErrorEvent, trigger.enabled,
                trigger.asynchronous, trigger.asynchronousActions, trigger.ignoredDomainState);
    }

    private static ActionContext[] cloneContexts(ActionContext[] contexts) {
        int length = contexts != null ? contexts.length : 0;
        ActionContext[] clonedContexts = new ActionContext[length];
        for (int i = 0; i < clonedContexts.length; i++) {
            clonedContexts[i] = new ActionContext(contexts[i]);
        }
        return clonedContexts;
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

    public String getExpressionString() {
        return expressionString;
    }

    public void setExpressionString(String expressionString) {
        this.expressionString = expressionString;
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

    public boolean isAsynchronous() {
        return asynchronous;
    }

    public void setAsynchronous(boolean asynchronous) {
        this.asynchronous = asynchronous;
    }

    public boolean isAsynchronousActions() {
        return asynchronousActions;
    }

    public void setAsynchronousActions(boolean asynchronousActions) {
        this.asynchronousActions = asynchronousActions;
    }

    public IgnoredDomainState getIgnoredDomainState() {
        return ignoredDomainState;
    }

    public void setIgnoredDomainState(IgnoredDomainState ignoredDomainState) {
        this.ignoredDomainState = ignoredDomainState;
    }

    public boolean hasActions() {
        return contexts != null && contexts.length > 0;
    }

    @Override
    public String toString() {
        return STRINGS[2] + name + '\'' +
                STRINGS[10] + description + '\'' +
                STRINGS[6] + eventClass +
                STRINGS[7] + expression +
                STRINGS[3] + expressionString + '\'' +
                STRINGS[1] + Arrays.toString(contexts) +
                STRINGS[9] + allowErrorEvent +
                STRINGS[0] + enabled +
                STRINGS[8] + asynchronous +
                STRINGS[5] + asynchronousActions +
                STRINGS[4] + ignoredDomainState +
                '}';
    }
}
