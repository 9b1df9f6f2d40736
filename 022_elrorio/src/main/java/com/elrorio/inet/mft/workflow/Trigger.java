package com.elrorio.inet.mft.workflow;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.io.Serializable;
import java.util.Arrays;

@ApplicationMarker
public class Trigger implements Serializable, IntVersioned {
    private static final ActionContext[] DEFAULT_CONTEXTS = new ActionContext[]{};

    private String name;

    private String description;

    private Class eventClass;

    private String expressionString;

    private ActionContext[] contexts;

    private boolean allowErrorEvent;

    private boolean enabled;

    private boolean asynchronous;

    private boolean asynchronousActions;

    private boolean singleInstanceRequired;

    private IgnoredDomainState ignoredDomainState;

    private String[] tags;

    private int version;

    private static final String[] STRINGS;

    // Decodes the string table from its two encoded blocks
    static {
        String[] strings = new String[14];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\u0012';
        int position = -1;
        int key = 127;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 70;
                        break;
                    case 1:
                        mask = 31;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 118;
                        break;
                    case 4:
                        mask = 87;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 96;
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
            partLength = '\r';
            position = -1;
            key = 94;
            lastBlock = true;
        }
        STRINGS = strings;
    }

    /**
     * Creates a new Trigger
     */
    public Trigger(
            String name,
            String description,
            Class eventClass,
            String expressionString,
            ActionContext[] contexts,
            boolean allowErrorEvent,
            boolean enabled,
            boolean asynchronous,
            boolean asynchronousActions,
            boolean singleInstanceRequired,
            IgnoredDomainState ignoredDomainState,
            String ... tags) {

        Parameters.assertNotNull(name);
        this.name = name;
        this.description = description;
        this.eventClass = eventClass;
        this.expressionString = expressionString;
        this.contexts = contexts;
        this.allowErrorEvent = allowErrorEvent;
        this.enabled = enabled;
        this.asynchronous = asynchronous;
        this.asynchronousActions = asynchronousActions;
        this.singleInstanceRequired = singleInstanceRequired;
        this.ignoredDomainState = ignoredDomainState;
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    public Trigger() {
        this("", null, null, STRINGS[4], DEFAULT_CONTEXTS, false, true, false, false, false, null);
    }

    public Trigger(Trigger prototype) {
        this(
                prototype.name,
                prototype.description,
                prototype.eventClass,
                prototype.expressionString,
                cloneContexts(prototype.contexts),
                prototype.allowErrorEvent,
                prototype.enabled,
                prototype.asynchronous,
                prototype.asynchronousActions,
                prototype.singleInstanceRequired,
                prototype.ignoredDomainState,
                prototype.tags);
    }

    private static ActionContext[] cloneContexts(ActionContext[] contexts) {
        ActionContext[] clones = new ActionContext[contexts != null ? contexts.length : 0];
        for (int i = 0; i < clones.length; i++) {
            clones[i] = new ActionContext(contexts[i]);
        }
        return clones;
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

    public void setExpression(UnaryFunction<ExpressionContext, Object> expressionFunction) {
        if (expressionFunction != null) {
            expressionString = expressionFunction.toString();
        }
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

    public boolean isSingleInstanceRequired() {
        return singleInstanceRequired;
    }

    public void setSingleInstanceRequired(boolean singleInstanceRequired) {
        this.singleInstanceRequired = singleInstanceRequired;
    }

    public IgnoredDomainState getIgnoredDomainState() {
        return ignoredDomainState;
    }

    public void setIgnoredDomainState(IgnoredDomainState ignoredDomainState) {
        this.ignoredDomainState = ignoredDomainState;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        Parameters.assertNotNull(tags);
        this.tags = tags;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    public boolean hasActions() {
        return contexts != null && contexts.length > 0;
    }

    @Override
    public String toString() {
		return STRINGS[2] + name + '\'' +
			STRINGS[1] + description + '\'' +
			STRINGS[12] + eventClass +
			STRINGS[3] + expressionString + '\'' +
			STRINGS[5] + Arrays.toString(contexts) +
			STRINGS[0] + allowErrorEvent +
			STRINGS[8] + enabled +
			STRINGS[7] + asynchronous +
			STRINGS[6] + asynchronousActions +
			STRINGS[13] + singleInstanceRequired +
			STRINGS[11] + ignoredDomainState +
			STRINGS[10] + Arrays.toString(tags) +
			STRINGS[9] + version +
			'}';
	}
}
