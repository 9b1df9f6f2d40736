/*
 * Holds the shared model and content type for servlet views, and gives subclasses two helpers: one
 * copies the model into request attributes and one builds a RequestContext. Callers fill the model
 * through the chaining addObject and addModel methods before render, which subclasses supply.
 * Values added without a name get a key derived from their class. The model map is the one passed
 * in or set, held by reference, so later changes by the caller show in the view.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.util.Assert;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class AbstractView implements View {

    protected static final String DEFAULT_CONTENT_TYPE = "text/html";

    private Map model;

    private String contentType;

    protected AbstractView() {
        this(new HashMap());
    }

    protected AbstractView(Map model) {
        setModel(model);
        setContentType(DEFAULT_CONTENT_TYPE);
    }

    public View addObject(String key, Object value) {
        model.put(key, value);
        return this;
    }

    /**
     * Empty collections are skipped so they never take a class-derived key, and null is rejected
     * by the assertion.
     */
    public View addObject(Object value) {
        Assert.notNull(value);

        if (!(value instanceof Collection) || !((Collection) value).isEmpty()) {
            addObject(getValueKey(value), value);
        }
        return this;
    }

    public View addModel(Map model) {
        this.model.putAll(model);
        return this;
    }

    public Map getModel() {
        return model;
    }

    public void setModel(Map model) {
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

    /**
     * A null model value removes any attribute of that name instead of setting null; every key
     * must be a String or the cast fails.
     */
    protected void setModelAsRequestAttributes(HttpServletRequest request) {
        for (Iterator it = model.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            String attributeName = (String) entry.getKey();
            Object attributeValue = entry.getValue();

            if (attributeValue != null) {
                request.setAttribute(attributeName, attributeValue);
            } else {
                request.removeAttribute(attributeName);
            }
        }
    }

    protected RequestContext createRequestContext(HttpServletRequest request) {
        return new RequestContext(request);
    }

    /**
     * Arrays are unwrapped to their innermost component type, so a String[][] and a String both
     * get the key "string".
     */
    private String getValueKey(Object value) {
        Class valueClass = value.getClass();
        while (valueClass.isArray()) {
            valueClass = valueClass.getComponentType();
        }

        StringBuffer result = new StringBuffer(getSimpleName(valueClass));
        result.setCharAt(0, Character.toLowerCase(result.charAt(0)));
        return result.toString();
    }

    /**
     * Strips the package and turns the nested-class separator into a dot, e.g. a.b.Outer$Inner
     * becomes Outer.Inner, which yields the key "outer.Inner".
     */
    private String getSimpleName(Class cls) {
        String name = cls.getName();
        String result = name.substring(name.lastIndexOf('.') + 1);
        return result.replace('$', '.');
    }
}
