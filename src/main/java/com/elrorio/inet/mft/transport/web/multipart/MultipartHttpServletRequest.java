package com.elrorio.inet.mft.transport.web.multipart;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Servlet request that also gives access to uploaded files by form field name, alongside
 * parameters.
 */
public interface MultipartHttpServletRequest extends HttpServletRequest {

    Iterator getFieldNames();

    MultipartFile getFile(String name);

    MultipartFile[] getFileValues(String name);

    Map getFileMap();
    
}
