/*
 * Wraps a servlet request so parameter lookups read a supplied map of name to String[] instead of
 * the original request. It adds lookups of uploaded files from a map of field name to
 * MultipartFile[]. Both maps are wrapped read-only at construction. The single-value getters
 * return the first array element.
 */
package com.elrorio.inet.mft.transport.web.multipart;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

public class DefaultMultipartHttpServletRequest extends HttpServletRequestWrapper implements MultipartHttpServletRequest {

    /**
     * Values are String[] arrays; getParameterValues casts them without checking.
     */
    private Map parameters;
    private Map multipartFiles;

    public DefaultMultipartHttpServletRequest(HttpServletRequest request, Map parameterMap, Map multipartFiles) {
        super(request);
        this.parameters = Collections.unmodifiableMap(parameterMap);
        this.multipartFiles = Collections.unmodifiableMap(multipartFiles);
    }

    /**
     * Returns null both when the name is absent and when its array is empty.
     */
    public String getParameter(String name) {
        String[] values = getParameterValues(name);
        return values != null && values.length > 0 ? values[0] : null;
    }

    public Map getParameterMap() {
        return Collections.unmodifiableMap(parameters);
    }

    public Enumeration getParameterNames() {
        return Collections.enumeration(parameters.keySet());
    }

    public String[] getParameterValues(String name) {
        return (String[]) parameters.get(name);
    }

    public Iterator getFieldNames() {
        return multipartFiles.keySet().iterator();
    }

    public MultipartFile getFile(String name) {
        MultipartFile[] values = getFileValues(name);
        return values != null && values.length > 0 ? values[0] : null;
    }

    public MultipartFile[] getFileValues(String name) {
        return (MultipartFile[]) multipartFiles.get(name);
    }

    /**
     * Builds a fresh map on each call, keyed by field name; the MultipartFile arrays themselves
     * are shared with the backing map, not copied.
     */
    public Map getFileMap() {
        Map map = new HashMap();

        for (Iterator iterator = getFieldNames(); iterator.hasNext(); ) {
            String fieldName = (String) iterator.next();
            map.put(fieldName, getFileValues(fieldName));
        }

        return Collections.unmodifiableMap(map);
    }

}
