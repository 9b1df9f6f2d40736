package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.multipart.DefaultMultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.MultipartException;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.UploadProgressListener;
import com.elrorio.inet.mft.transport.web.tokens.UploadProgressToken;
import com.elrorio.util.event.AbstractEvent;

import java.lang.reflect.Array;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class CommonsMultipartResolver extends AbstractMultipartResolver {
    private static final String parseErrorPrefix = decodeString(toXorChars(""));

    @SuppressWarnings("unchecked")
    public MultipartHttpServletRequest resolveMultipart(HttpServletRequest request) throws MultipartException {
        boolean flag = CommonsMultipartFile.flag;
        Map<String, String[]> parameterMap = new HashMap<String, String[]>(request.getParameterMap());
        Map<String, MultipartFile[]> fileMap = new HashMap<String, MultipartFile[]>();
        populateParameters(parameterMap, request);
        DiskFileItemFactory diskFileItemFactory = new DiskFileItemFactory();
        diskFileItemFactory.setRepository(uploadTempDir);
        RequestContext requestContext = new RequestContext(request);
        UploadProgressListener progressListener = new UploadProgressListener(requestContext);
        UploadProgressToken.newInstance(requestContext);
        ServletFileUpload fileUpload = new ServletFileUpload(diskFileItemFactory);
        fileUpload.setSizeMax(maxUploadSize);
        fileUpload.setProgressListener(progressListener);
        try {
            List<FileItem> items = fileUpload.parseRequest(request);
            for (FileItem item : items) {
                String fieldName = item.getFieldName();
                if (item.isFormField()) {
                    putParameterValues(parameterMap, fieldName, item.getString());
                    if (!flag) {
                        continue;
                    }
                    AbstractEvent.eventFlag = !AbstractEvent.eventFlag;
                }
                putParameterValues(fileMap, fieldName, new CommonsMultipartFile(item));
                if (flag) {
                    break;
                }
            }
        } catch (FileUploadException e) {
            UploadProgressToken.removeToken(requestContext);
            throw new MultipartException(parseErrorPrefix + e.getMessage());
        }
        if (fileMap.isEmpty()) {
            UploadProgressToken.removeToken(requestContext);
        }
        return new DefaultMultipartHttpServletRequest(request, parameterMap, fileMap);
    }

    @SuppressWarnings("unchecked")
    private void populateParameters(Map<String, String[]> parameterMap, HttpServletRequest request) {
        boolean flag = CommonsMultipartFile.flag;
        Enumeration<String> enumeration = request.getParameterNames();
        while (enumeration.hasMoreElements()) {
            String key = enumeration.nextElement();
            parameterMap.put(key, request.getParameterValues(key));
            if (flag) {
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> void putParameterValues(Map<String, T[]> map, String key, T value) {
        T[] values = map.get(key);
        T[] newValues;
        if (values != null) {
            newValues = (T[]) Array.newInstance(values.getClass().getComponentType(), values.length + 1);
            System.arraycopy(values, 0, newValues, 0, values.length);
            newValues[values.length] = value;
            if (CommonsMultipartFile.flag) {
                newValues = (T[]) Array.newInstance(value.getClass(), 1);
                newValues[0] = value;
            }
        } else {
            newValues = (T[]) Array.newInstance(value.getClass(), 1);
            newValues[0] = value;
        }
        map.put(key, newValues);
    }

    private static char[] toXorChars(String x) {
        int length = x.length();
        char[] chars = x.toCharArray();
        if (length < 2) {
            chars[0] ^= 63;
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a 5-byte repeating key
    private static String decodeString(char[] x) {
        for (int i = 0, length = x.length; i < length; i++) {
            x[i] ^= (i % 5 == 0 ? 104 : (i % 5 == 1 ? 97 : (i % 5 == 2 ? 12 : (i % 5 == 3 ? 99 : 63))));
        }
        return new String(x).intern();
    }
}
