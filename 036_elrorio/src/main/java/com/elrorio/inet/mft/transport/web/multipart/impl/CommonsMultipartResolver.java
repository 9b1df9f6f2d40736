package com.elrorio.inet.mft.transport.web.multipart.impl;

import com.elrorio.inet.mft.transport.web.multipart.DefaultMultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.MultipartException;
import com.elrorio.inet.mft.transport.web.multipart.MultipartFile;
import com.elrorio.inet.mft.transport.web.multipart.MultipartHttpServletRequest;
import com.elrorio.inet.mft.transport.web.multipart.UploadSession;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.StringUtils;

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
    private static final String lengthHeader = decode("");
    private static final String idParameterPrefix = decode("");

    // XOR-decodes an obfuscated string constant.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 112;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 54;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    @Override
    public MultipartHttpServletRequest resolveMultipart(HttpServletRequest request) throws MultipartException {
        
        Map<String,String[]> multipartParameters = new HashMap<String,String[]>(request.getParameterMap());
        Map<String,MultipartFile[]> multipartFiles = new HashMap<String,MultipartFile[]>();
        
        //Store the request's parameters in the multipart parameters.
        populateParameters(multipartParameters,request);

		final DiskFileItemFactory diskFileItemFactory = new DiskFileItemFactory();
  		diskFileItemFactory.setRepository(uploadTempDir);
  		
        ServletFileUpload upload = new ServletFileUpload(diskFileItemFactory);
        upload.setHeaderEncoding(headerEncoding);
        upload.setSizeMax(maxUploadSize);

        UploadSession uploadSession = findUploadSession(request);
        if(uploadSession != null) {
            setContentLength(uploadSession, request);
            upload.setProgressListener(uploadSession);
        }

        //parse the request - may create disk files
        try {
            List fileItems = upload.parseRequest(request);
            for (Object o : fileItems) {
                FileItem file = (FileItem) o;
                String fieldName = file.getFieldName();
                if (file.isFormField()) {
                    putParameterValues(multipartParameters, fieldName, file.getString());
                } else {
                    putParameterValues(multipartFiles, fieldName, new CommonsMultipartFile(file));
                }
            }
        } catch (FileUploadException ex) {
            if (uploadSession!=null) {
                uploadSession.setError(ex);
            }
            throw new MultipartException(parseErrorMessage, ex);
        }

        return new DefaultMultipartHttpServletRequest(request, multipartParameters, multipartFiles);
    }

    private void populateParameters(Map<String,String[]> parameters , HttpServletRequest httpServletRequest){
        Enumeration<String> parameterNames = httpServletRequest.getParameterNames();
        while(parameterNames.hasMoreElements()){
            String parameterName = parameterNames.nextElement();
            parameters.put(parameterName, httpServletRequest.getParameterValues(parameterName));
        }
    }

    private synchronized <T> void putParameterValues(Map<String, T[]> parameters, String name, T value) {
        T[] values;
        T[] multipartParameterValues = parameters.get(name);
        if (multipartParameterValues != null) {
            values = (T[]) Array.newInstance(multipartParameterValues.getClass().getComponentType(),
                    multipartParameterValues.length + 1);
            System.arraycopy(multipartParameterValues, 0, values, 0, multipartParameterValues.length);
            values[multipartParameterValues.length] = value;
        } else {
            values = (T[]) Array.newInstance(value.getClass(), 1);
            values[0] = value;
        }
        parameters.put(name, values);
    }

    private UploadSession findUploadSession(HttpServletRequest request) {
        String queryString = request.getQueryString();
        UploadSession uploadSession = WebTools.getUploadSession(request.getSession(false));
        if(queryString != null && uploadSession != null) {
            String[] parameters = StringUtils.split(queryString, "",true);
            for (String parameter : parameters) {
                if (parameter.startsWith(idParameterPrefix)) {
                    String id = parameter.substring(parameter.indexOf("") + 1);
                    if (uploadSession.id.equals(id)) {
                        return uploadSession;
                    }
                }
            }
        }
        return null;
    }

    private void setContentLength(UploadSession session, HttpServletRequest request) {
        String contentLength = request.getHeader(lengthHeader);
        session.progress.setContentLength(contentLength != null ? Long.parseLong(contentLength) : -1);
    }
}
