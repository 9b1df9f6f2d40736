package com.elrorio.inet;

import com.elrorio.Preconditions;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class Cookie {
    private String url;
    private Long contentLength;
    private Date created;
    private Date modified;
    private TypedLabel credentials;
    private String method;
    private OptionFlags proxy;
    private String user;
    private String agent;
    private String referer;

    private Map headers;

    public Cookie(String url) {
        Preconditions.requireNonNull(url);

        this.url = url;
        this.headers = new HashMap();
    }

    public String getUrl() {
        return url;
    }

    public Long getContentLength() {
        return contentLength;
    }

    public void setContentLength(Long contentLength) {
        this.contentLength = contentLength;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public TypedLabel getCredentials() {
        return credentials;
    }

    public void setCredentials(TypedLabel credentials) {
        this.credentials = credentials;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public OptionFlags getProxy() {
        return proxy != null ? new OptionFlags(proxy) : null;
    }

    public void setProxy(OptionFlags proxy) {
        this.proxy = proxy != null ? new OptionFlags(proxy) : null;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public String getReferer() {
        return referer;
    }

    public void setReferer(String referer) {
        this.referer = referer;
    }

    public String getHeader(String key) {
        return (String) headers.get(key);
    }

    public void setHeader(String key, String value) {
        headers.put(key, value);
    }

    public Map copyHeaders() {
        return new HashMap(headers);
    }
}
