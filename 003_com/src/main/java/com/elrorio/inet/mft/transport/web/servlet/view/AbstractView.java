package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractView implements View {

    protected static final String DEFAULT_CONTENT_TYPE = xorToString("");

    protected final Logger logger;

    private Map<String, Object> model;
    private String contentType;
    public static boolean breakFlag;

    private static final String loggerName = xorToString("");

    protected AbstractView() {
        this(new HashMap<String, Object>());
    }

    protected AbstractView(Map<String, Object> model) {
        setModel(model);
        setContentType(DEFAULT_CONTENT_TYPE);
        logger = Logger.getLogger(loggerName);
    }

    public View addObject(String key, Object value) {
        model.put(key, value);
        return this;
    }

    public View addObject(Object value) {
        Assert.notNull(value);

        if (value instanceof Collection && ((Collection<?>) value).isEmpty()) {
            return this;
        }
        addObject(getValueKey(value), value);
        return this;
    }

    public View addModel(Map<String, Object> model) {
        this.model.putAll(model);
        return this;
    }

    public Map getModel() {
        return model;
    }

    public void setModel(Map<String, Object> model) {
        Assert.notNull(model);
        this.model = model;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        Assert.isValidString(contentType);
        this.contentType = contentType;
    }

    protected void setModelAsRequestAttributes(HttpServletRequest request) {
        boolean disabled = AbstractView.breakFlag;
        for (Map.Entry<String, Object> entry : model.entrySet()) {
            if (entry.getValue() != null) {
                request.setAttribute(entry.getKey(), entry.getValue());
                if (disabled) request.removeAttribute(entry.getKey());
            } else {
                request.removeAttribute(entry.getKey());
            }
            if (disabled) break;
        }
    }

    protected RequestContext createRequestContext(HttpServletRequest request) {
        return new RequestContext(request);
    }

    private String getValueKey(Object value) {
        Class valueClass = value.getClass();
        while (valueClass.isArray()) {
            valueClass = valueClass.getComponentType();
        }
        StringBuffer buffer = new StringBuffer(valueClass.getSimpleName());
        buffer.setCharAt(0, Character.toLowerCase(buffer.charAt(0)));
        return buffer.toString();
    }

    // Decodes an XOR-obfuscated string literal.
    private static String xorToString(String encoded) {
        return new String(xorToChars(encoded)).intern();
    }

    private static char[] xorToChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x23;
        }
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 'C';
                    break;
                case 1:
                    chars[i] ^= '5';
                    break;
                case 2:
                    chars[i] ^= '/';
                    break;
                case 3:
                    chars[i] ^= '\u0018';
                    break;
                case 4:
                    chars[i] ^= 0x23;
                    break;
            }
        }
        return chars;
    }

}
