package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.multipart.DefaultMultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.FileUploadListener;
import com.elrorio.inet.mft.transport.web.multipart.MultipartException;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Parses a multipart request with commons-fileupload into a DefaultMultipartHttpServletRequest.
 * Parameters already on the request are copied first, then each form field is appended and each
 * file part is wrapped. Repeated names build up arrays in arrival order. Items come from a
 * MonitoredDiskFileItemFactory that shares one FileUploadListener per request. As a result, bytes
 * written to each item's stream are reported as upload progress.
 */
public class CommonsMultipartResolver extends AbstractMultipartResolver {

    public MultipartHttpServletRequest resolveMultipart(HttpServletRequest request) throws MultipartException {
        Map parameterMap = new HashMap();
        Map multipartFiles = new HashMap();

        // Existing request parameters go in first, so a form field with the same name is appended
        // after them in the value array.
        populateParameters(parameterMap, request);

        // One listener serves all items of this request, so its running byte count spans every
        // part.
        DiskFileItemFactory diskFileItemFactory =
                new MonitoredDiskFileItemFactory(new FileUploadListener(new RequestContext(request)));
        diskFileItemFactory.setRepository(uploadTempDir);

        ServletFileUpload fileUpload = new ServletFileUpload(diskFileItemFactory);
        // A request over this limit makes parseRequest fail with a FileUploadException, which
        // surfaces as a MultipartException.
        fileUpload.setSizeMax(maxUploadSize);
        fileUpload.setHeaderEncoding(headerEncoding);

        try {
            List fileItems = fileUpload.parseRequest(request);

            for (int i = 0; i < fileItems.size(); i++) {
                FileItem fileItem = (FileItem) fileItems.get(i);
                String fieldName = fileItem.getFieldName();

                // Form fields are stored as strings via getString(); every other item becomes a
                // CommonsMultipartFile.
                if (fileItem.isFormField()) {
                    putParameterValues(parameterMap, fieldName, fileItem.getString());
                } else {
                    putFileValues(multipartFiles, fieldName, new CommonsMultipartFile(fileItem));
                }
            }
        } catch (FileUploadException e) {
            throw new MultipartException("Error parse multipart request: " + e.getMessage());
        }

        return new DefaultMultipartHttpServletRequest(request, parameterMap, multipartFiles);
    }

    private void populateParameters(Map parameterMap, HttpServletRequest request) {
        for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
            String name = (String) names.nextElement();
            parameterMap.put(name, request.getParameterValues(name));
        }
    }

    /**
     * Appends by copying into a longer array: existing ["a"] plus "b" becomes ["a", "b"]; an
     * absent name gets a one-element array.
     */
    private synchronized void putParameterValues(Map parameterMap, String name, String value) {
        String[] values = (String[]) parameterMap.get(name);

        if (values != null) {
            int length = values.length;
            String[] newValues = new String[length + 1];
            System.arraycopy(values, 0, newValues, 0, length);
            newValues[length] = value;
            parameterMap.put(name, newValues);
        } else {
            parameterMap.put(name, new String[] {value});
        }
    }

    /**
     * Same append-by-copy as putParameterValues, for file parts: two parts named "doc" give a
     * two-element array in arrival order.
     */
    private synchronized void putFileValues(Map multipartFiles, String name, MultipartFile value) {
        MultipartFile[] values = (MultipartFile[]) multipartFiles.get(name);

        if (values != null) {
            int length = values.length;
            MultipartFile[] newValues = new MultipartFile[length + 1];
            System.arraycopy(values, 0, newValues, 0, length);
            newValues[length] = value;
            multipartFiles.put(name, newValues);
        } else {
            multipartFiles.put(name, new MultipartFile[] {value});
        }
    }
    
}
