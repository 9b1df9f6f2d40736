/*
 * Renders a view by exposing the model as request attributes and then dispatching to the URL
 * inside the web application, including the target when it must and forwarding otherwise.
 */
package com.elrorio.inet.mft.transport.web.servlet.view;

import com.elrorio.inet.mft.transport.web.util.WebTools;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class InternalResourceView extends AbstractUrlBasedView {

    public InternalResourceView(String url) {
        super(url);
    }

    public void render(HttpServletRequest request, HttpServletResponse response) {
        setModelAsRequestAttributes(request);

        String url = getUrl();
        RequestDispatcher rd = request.getRequestDispatcher(url);
        if (rd == null) {
            throw new RuntimeException(new StringBuffer().
                                                append("Couldn't get <RequestDispatcher> for ").
                                                append(url).toString());
        }

        // Checked servlet and IO exceptions from dispatching, and any other throwable, are
        // rethrown wrapped in a RuntimeException.
        try {
            // A forward is not possible once the response is committed, or while this request is
            // itself an include, so those cases include the target instead.
            boolean include = WebTools.isIncludeRequest(request) || response.isCommitted();
            if (include) {
                rd.include(request, response);
            } else {
                setForwardRequestAttributes(request);
                rd.forward(request, response);
            }

        } catch (Throwable ex) {
            throw new RuntimeException(ex);
        }
    }

    private void setForwardRequestAttributes(HttpServletRequest request) {
        WebTools.setForwardRequestAttributes(request);
    }
}
