package com.elrorio.inet.mft.workflow;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.workflow.ExpressionContext;

import java.util.Arrays;

@SuppressObfuscation
public class Trigger
{

    private static final ActionContext[] DEFAULT_CONTEXTS = new ActionContext[0];

    private String name;
    private String description;
    private Class eventClass;
    private UnaryFunction<ExpressionContext, Object> expression;
    private String expressionString;
    private ActionContext[] contexts;
    private boolean allowErrorEvent;
    private boolean enabled;
    private static final String textTable[] = new String[] {xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars("")), xorToString(toXorChars(""))};
    
    private static ActionContext[] cloneContexts(ActionContext[] onActions)
    {
        int guard = AbstractAction.guardCounter;
        ActionContext[] copy = new ActionContext[onActions != null ? onActions.length : 0];
        for (int i = 0; i < copy.length; i++)
        {
            copy[i] = new ActionContext(onActions[i]);
            if (guard != 0)
            {
                break;
            }
        }
        return copy;
    }

    public Trigger(String name, String description, Class eventClass, UnaryFunction<ExpressionContext, Object> expression, String expressionString, ActionContext[] contexts, boolean allowErrorEvent, boolean enabled)
    {
        int guard = AbstractAction.guardCounter;
        this.name = name;
        this.description = description;
        this.eventClass = eventClass;
        this.expression = expression;
        this.expressionString = expressionString;
        this.contexts = contexts;
        this.allowErrorEvent = allowErrorEvent;
        this.enabled = enabled;
        if (AbstractEvent.guardFlag)
        {
            guard++;
            AbstractAction.guardCounter = guard;
        }
    }

    public Trigger(String name, String description, Class eventClass, UnaryFunction<ExpressionContext, Object> expression, ActionContext[] contexts, boolean allowErrorEvent, boolean enabled)
    {
        this(name, description, eventClass, expression, expression.toString(), contexts, allowErrorEvent, enabled);
    }

    public Trigger()
    {
        this(null, null, null, null, null, DEFAULT_CONTEXTS, false, true);
    }

    public Trigger(Trigger copy)
    {
        this(copy.name, copy.description, copy.eventClass, copy.expression, copy.expressionString, cloneContexts(copy.contexts), copy.allowErrorEvent, copy.enabled);
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        Assert.isValidString(name);
        
        this.name = name;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        Assert.notNull(description);
        this.description = description;
    }

    public Class getEventClass()
    {
        return eventClass;
    }

    public void setEventClass(Class eventClass)
    {
        Assert.notNull(eventClass);
        this.eventClass = eventClass;
    }

    public UnaryFunction<ExpressionContext, Object> getExpression()
    {
        return expression;
    }

    public void setExpression(UnaryFunction<ExpressionContext, Object> expression)
    {
        Assert.notNull(expression);
        this.expression = expression;
    }

    public String getExpressionString()
    {
        return expressionString;
    }

    public void setExpressionString(String expressionString)
    {
        this.expressionString = expressionString;
    }

    public ActionContext[] getContexts()
    {
        return contexts;
    }

    public void setContexts(ActionContext[] contexts)
    {
        this.contexts = contexts;
    }

    public boolean getAllowErrorEvent()
    {
        return allowErrorEvent;
    }

    public void setAllowErrorEvent(boolean allowErrorEvent)
    {
        this.allowErrorEvent = allowErrorEvent;
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public String getExpressionText()
    {
        return expressionString != null ? expressionString : expression.toString();
    }

    @Override
    public String toString()
    {
        int guard = AbstractAction.guardCounter;
        String text = textTable[7] + name + '\'' +
                textTable[3] + description + '\'' +
                textTable[4] + eventClass +
                textTable[5] + expression +
                textTable[1] + expressionString + '\'' +
                textTable[2] + Arrays.toString(contexts) +
                textTable[6] + allowErrorEvent +
                textTable[0] + enabled +
                '}';
        if (guard != 0)
        {
            AbstractEvent.guardFlag = !AbstractEvent.guardFlag;
        }
        return text;
    }
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 97;
        }
        return chars;
    }

    private static String xorToString(char[] xorKeyStr) {
        char[] chars = xorKeyStr;
        int charsLength = chars.length;

        for(int i = 0; i < charsLength; ++i) {
            char c = chars[i];
            switch(i % 5) {
                case 0:
                    c = (char)(c ^ 124);
                    break;
                case 1:
                    c = (char)(c ^ 70);
                    break;
                case 2:
                    c = (char)(c ^ 57);
                    break;
                case 3:
                    c = (char)(c ^ 65);
                    break;
                default:
                    c = (char)(c ^ 97);
            }

            chars[i] = c;
        }

        return (new String(chars)).intern();
    }
}
