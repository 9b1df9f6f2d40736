/*
 * Contract between controllers and views: the add methods return a View so calls can chain, and
 * render writes the result to the response.
 */
package com.elrorio.inet.mft.transport.web.servlet;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface View {

    View addObject(String name, Object object);
    View addObject(Object object);
    View addModel(Map model);

    void render(HttpServletRequest request, HttpServletResponse response);

}
