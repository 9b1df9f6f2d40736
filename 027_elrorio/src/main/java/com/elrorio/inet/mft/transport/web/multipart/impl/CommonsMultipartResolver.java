package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.multipart.DefaultMultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.MultipartException;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.UploadProgressListener;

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

    private static final String parseErrorMessage = decode("");

    public MultipartHttpServletRequest resolveMultipart(HttpServletRequest pRequest) throws MultipartException {
        Map<String, String[]> multipartParameters = new HashMap<String, String[]>(pRequest.getParameterMap());
        MultipartHttpServletRequest multipartRequest;
        Map<String, MultipartFile[]> multipartFiles = new HashMap<String, MultipartFile[]>();

        populateParameters(multipartParameters, pRequest);

        DiskFileItemFactory factory = new DiskFileItemFactory();
        factory.setRepository(uploadTempDir);
        RequestContext context = new RequestContext(pRequest);
        UploadProgressListener listener = new UploadProgressListener(context);
        ServletFileUpload fileUpload = new ServletFileUpload(factory);
        fileUpload.setSizeMax(maxUploadSize);
        fileUpload.setProgressListener(listener);

        try {

            List<FileItem> fileItems = fileUpload.parseRequest(pRequest);
            for (FileItem fileItem : fileItems) {
                String fieldName = fileItem.getFieldName();
                if (fileItem.isFormField()) {
                    putParameterValues(multipartParameters, fieldName, fileItem.getString());
                } else {
                    putParameterValues(multipartFiles, fieldName, new CommonsMultipartFile(fileItem));
                }
            }
        } catch (FileUploadException e) {
            throw new MultipartException(parseErrorMessage, e);
        }

        multipartRequest = new DefaultMultipartHttpServletRequest(pRequest, multipartParameters, multipartFiles);
        return multipartRequest;
    }

    private void populateParameters(Map<String, String[]> multipartParameters, HttpServletRequest pRequest) {
        Enumeration parameterNames = pRequest.getParameterNames();
        while (parameterNames.hasMoreElements()) {
            String paramName = (String) parameterNames.nextElement();
            multipartParameters.put(paramName, pRequest.getParameterValues(paramName));
        }
    }

    private synchronized <T> void putParameterValues(Map<String, T[]> values, String key, T value) {
        T[] arrayValues = values.get(key);
        T[] newValues;
        if (arrayValues != null) {
            newValues = (T[]) Array.newInstance(arrayValues.getClass().getComponentType(), arrayValues.length + 1);
            System.arraycopy(arrayValues, 0, newValues, 0, arrayValues.length);
            newValues[arrayValues.length] = value;
        } else {
            newValues = (T[]) Array.newInstance(value.getClass(), 1);
            newValues[0] = value;
        }
        values.put(key, newValues);
    }

    // Decodes an obfuscated string constant.
    private static String decode(String key) {
        char[] chars = key.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x1C;
        }
        for (int i = 0, c = chars.length; i < c; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x7e;
                    break;
                case 1:
                    chars[i] ^= 0x20;
                    break;
                case 2:
                    chars[i] ^= 0x7c;
                    break;
                case 3:
                    chars[i] ^= 0x41;
                    break;
                default:
                    chars[i] ^= 0x1C;
                    break;
            }
        }
        return new String(chars).intern();
    }

}
