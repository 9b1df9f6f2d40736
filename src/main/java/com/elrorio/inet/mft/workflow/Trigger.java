package com.elrorio.inet.mft.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.IntVersioned;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.io.Serializable;
import java.util.Arrays;

@SourceMarker
public class Trigger implements Serializable, IntVersioned {

    private static final ActionContext[] DEFAULT_CONTEXTS = {};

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

    // decodes the encoded string table
    static {
        String[] strings = new String[14];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u000b';
        int offset = -1;
        int key = 21;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 23;
                        break;
                    case 1:
                        mask = 115;
                        break;
                    case 2:
                        mask = 38;
                        break;
                    case 3:
                        mask = 36;
                        break;
                    case 4:
                        mask = 41;
                        break;
                    case 5:
                        mask = 61;
                        break;
                    default:
                        mask = 94;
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
            chunkLength = '\u0012';
            offset = -1;
            key = 89;
            secondPart = true;
        }
        STRINGS = strings;
    }

    private static ActionContext[] cloneContexts(ActionContext[] contexts) {
        ActionContext[] clones = new ActionContext[contexts != null ? contexts.length : 0];
        for (int i = 0; i < clones.length; i++) clones[i] = new ActionContext(contexts[i]);
        return clones;
    }

    public Trigger(String name, String description, Class eventClass, String expressionString, ActionContext[] contexts, boolean allowErrorEvent, boolean enabled, boolean asynchronous, boolean asynchronousActions, boolean singleInstanceRequired, IgnoredDomainState ignoredDomainState, String... tags) {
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

    public Trigger(Trigger that) {
        this(that.name, that.description, that.eventClass, that.expressionString, cloneContexts(that.contexts), that.allowErrorEvent, that.enabled, that.asynchronous, that.asynchronousActions, that.singleInstanceRequired, that.ignoredDomainState, that.tags);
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

    public void setExpression(UnaryFunction<ExpressionContext, Object> expression) {
        if (expression != null) {
            this.expressionString = expression.toString();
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
        return STRINGS[10] +
               name + '\'' +
               STRINGS[2] + description + '\'' +
               STRINGS[11] + eventClass +
               STRINGS[13] + expressionString + '\'' +
               STRINGS[0] + Arrays.toString(contexts) +
               STRINGS[12] + allowErrorEvent +
               STRINGS[8] + enabled +
               STRINGS[3] + asynchronous +
               STRINGS[9] + asynchronousActions +
               STRINGS[5] + singleInstanceRequired +
               STRINGS[1] + ignoredDomainState +
               STRINGS[6] + Arrays.toString(tags) +
               STRINGS[7] + version +
               '}';
    }

}
