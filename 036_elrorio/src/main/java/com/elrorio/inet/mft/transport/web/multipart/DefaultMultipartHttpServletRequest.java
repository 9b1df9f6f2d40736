package com.elrorio.inet.mft.transport.web.multipart;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Default MultipartHttpServletRequest implementation.
 */
public class DefaultMultipartHttpServletRequest extends HttpServletRequestWrapper implements MultipartHttpServletRequest {

    private Map<String, String[]> parameters;
    private Map<String, MultipartFile[]> multipartFiles;

    public DefaultMultipartHttpServletRequest(HttpServletRequest request, Map<String, String[]> parameters, Map<String, MultipartFile[]> multipartFiles) {
        super(request);
        this.parameters = Collections.unmodifiableMap(parameters);
        this.multipartFiles = Collections.unmodifiableMap(multipartFiles);
    }

    @Override
    public String getParameter(String name) {
        String[] values = getParameterValues(name);
        return (values != null && values.length > 0 ? values[0] : null);
    }

    @Override
    public Map<String, String[]> getParameterMap() {
        return Collections.unmodifiableMap(parameters);
    }

    @Override
    public Enumeration<String> getParameterNames() {
        return Collections.enumeration(parameters.keySet());
    }

    @Override
    public String[] getParameterValues(String name) {
        return parameters.get(name);
    }

    @Override
    public Iterator<String> getFieldNames() {
        return multipartFiles.keySet().iterator();
    }

    @Override
    public MultipartFile getFile(String name) {
        MultipartFile[] values = getFileValues(name);
        return (values != null && values.length > 0 ? values[0] : null);
    }

    @Override
    public MultipartFile[] getFileValues(String name) {
        return multipartFiles.get(name);
    }

    @Override
    public Map<String, MultipartFile[]> getFileMap() {
        Map<String, MultipartFile[]> copy = new HashMap<String, MultipartFile[]>();
        Iterator<String> iter = getFieldNames();
        while (iter.hasNext()) {
            String key = iter.next();
            copy.put(key, getFileValues(key));
        }
        return Collections.unmodifiableMap(copy);
    }
}
