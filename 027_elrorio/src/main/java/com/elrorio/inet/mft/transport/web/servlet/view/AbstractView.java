package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

/**
 * {@link com.elrorio.inet.mft.transport.web.servlet.View} base class.
 */
public abstract class AbstractView implements View {

    public static boolean clearAfterSet;
    protected static final String DEFAULT_CONTENT_TYPE;
    protected final Logger logger;
    private static final String loggerName;
    private String contentType;
    private Map<String, Object> model;

    static {
        DEFAULT_CONTENT_TYPE = unscramble(toScrambledChars(""));
        loggerName = unscramble(toScrambledChars(""));
    }

    /**
     * Creates a new AbstractView instance with an empty model.
     */
    protected AbstractView() {
        this(new HashMap());
    }

    /**
     * Creates a new AbstractView with the specified model.
     * @param themodel model for the view
     */
    protected AbstractView(Map<String, Object> themodel) {
        setModel(themodel);
        setContentType(DEFAULT_CONTENT_TYPE);
        logger = Logger.getLogger(loggerName);
    }

    public View addObject(String s, Object obj) {
        model.put(s, obj);
        return this;
    }

    public View addObject(Object obj) {
        Assert.notNull(obj);
        if(!(obj instanceof Collection) || !((Collection)obj).isEmpty())
            addObject(getValueKey(obj), obj);
        return this;
    }

    public View addModel(Map<String, Object> map) {
        model.putAll(map);
        return this;
    }

    public Map getModel() {
        return model;
    }

    public void setModel(Map<String, Object> map) {
        Assert.notNull(map);
        model = map;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String s) {
        Assert.isValidString(s);
        contentType = s;
    }

    protected void setModelAsRequestAttributes(HttpServletRequest httpservletrequest) {
        boolean flag = clearAfterSet;
        for (Map.Entry entry: model.entrySet()) {
            if(entry.getValue() != null) {
                httpservletrequest.setAttribute((String)entry.getKey(), entry.getValue());
                if(flag)
                    httpservletrequest.removeAttribute((String)entry.getKey());
            } else {
                httpservletrequest.removeAttribute((String)entry.getKey());
            }
            if(flag)
                return;
        }

    }

    protected RequestContext createRequestContext(HttpServletRequest httpservletrequest) {
        return new RequestContext(httpservletrequest);
    }

    private String getValueKey(Object obj) {
        Class type = obj.getClass();
        StringBuffer stringbuffer;
        if(type.isArray()) {
            return getValueKey(type.getComponentType());
        } else {
            stringbuffer = new StringBuffer(type.getSimpleName());
            stringbuffer.setCharAt(0, Character.toLowerCase(stringbuffer.charAt(0)));
            return stringbuffer.toString();
        }
    }

    private static char[] toScrambledChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            int i = 0;
            char c = chars[i];
            int j = 'G';
            int k = c ^ j;
            chars[i] = (char)k;
        }
        return chars;
    }

    private static String unscramble(char[] chars) {
        int i = chars.length;
        char[] result = chars;
        int j = 0;
        while(i > j) {
            char[] target = result;
            int k = j;
            char c = target[k];
            int l = j % 5;
            int key = 'G';

            switch (l) {
                case 0:
                    key = 'j';
                    break;

                case 1:
                    key = 'o';
                    break;

                case 2:
                    key = 'H';
                    break;

                case 3:
                    key = ';';
                    break;
            }
            int mask = key;
            int code = c;
            int xored = code ^ mask;
            char decoded = (char)xored;
            target[k] = decoded;
            j++;
            i = result.length;
        }
        String s = new String(result);
        String interned = s.intern();
        return interned;
    }
}
