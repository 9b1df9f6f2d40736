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

    protected static final String DEFAULT_CONTENT_TYPE =
            decodeString(encodeChars(""));

    protected final Logger logger;
    private Map<String, Object> model;
    private String contentType;

    protected AbstractView() {
        this(new HashMap());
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

        if (!(value instanceof Collection) || !((Collection) value).isEmpty()) {
            addObject(getValueKey(value), value);
        }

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
        boolean attributeDeleted = debugFlag;
        for (Map.Entry entry : model.entrySet()) {
            if (entry.getValue() != null) {
                request.setAttribute((String) entry.getKey(), entry.getValue());
                if (attributeDeleted) {
                    request.removeAttribute((String) entry.getKey());
                }
            } else {
                request.removeAttribute((String) entry.getKey());
            }

            if (attributeDeleted) {
                break;
            }
        }
    }

    protected RequestContext createRequestContext(HttpServletRequest request) {
        return new RequestContext(request);
    }

    private String getValueKey(Object value) {
        Class type = value.getClass();
        if (type.isArray()) {
            return getValueKey(type.getComponentType());
        } else {
            StringBuffer key = new StringBuffer(type.getSimpleName());
            char firstLetter = Character.toLowerCase(key.charAt(0));
            key.setCharAt(0, firstLetter);
            return key.toString();
        }
    }

    private static char[] encodeChars(String plainText) {
        char[] result = plainText.toCharArray();
        if (result.length < 2)
            result[0] = (char) (result[0] ^ 0xE);
        return result;
    }

    private static String decodeString(char[] encodedChars) {
        char[] result = encodedChars;
        for (int i = 0, length = result.length; length > i; i++) {
            final int j;
            switch (i % 5) {
                case 0:
                    j = 0x46;
                    break;
                case 1:
                    j = 0x7B;
                    break;
                case 2:
                    j = 0x2D;
                    break;
                case 3:
                    j = 0x45;
                    break;
                default:
                    j = 0xE;
                    break;
            }
            result[i] = (char) (result[i] ^ j);
        }
        return new String(result).intern();
    }

    private static final String loggerName = decodeString(encodeChars(""));

    public static boolean debugFlag;

}
