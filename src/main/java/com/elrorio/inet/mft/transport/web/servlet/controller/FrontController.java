/*
 * Entry controller that hands every request to a WebRequest fired on its static event context,
 * leaving aside the handleRequest and View cycle of AbstractController. Caching is always
 * disabled. If no handler takes the request (HandleException) or handling fails, the login page is
 * rendered instead. On a POST the page gets an error key: empty or unknown domain, or no service
 * for the domain. The page also gets the UI-selection flag and the lost-password setting from the
 * web configuration.
 */
package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.common.FindDomainRequest;
import com.elrorio.inet.mft.management.server.common.GetWebConfigurationRequest;
import com.elrorio.inet.mft.transport.web.common.ResponseContext;
import com.elrorio.inet.mft.transport.web.common.ResponseResult;
import com.elrorio.inet.mft.transport.web.common.UiSelectionRequest;
import com.elrorio.inet.mft.transport.web.common.WebRequest;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.JstlView;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.HandleException;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FrontController extends AbstractController {

    public static final EventContext EVENT_CONTEXT = new CommonEventContext();

    private static final String PARAM_DOMAIN = "domain";

    public FrontController() {
        super(Logger.getLogger("elrorio.inet.mft.transport"));
    }

    public View handleRequest(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Never reached, because doService is overridden here and does not call it.
        throw new UnsupportedOperationException();
    }

    protected void doService(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Uses 0 instead of the cacheSeconds field, so every response from this controller,
        // including the login page, carries no-cache headers.
        applyCacheSeconds(response, 0);
        WebRequest webRequest = new WebRequest(EVENT_CONTEXT, request, response);

        try {
            webRequest.fire();
        } catch (HandleException e) {
            logger.log(Level.FINE, "HTTP request is not handled.");
            renderLoginView(webRequest);
        } catch (Throwable error) {
            logger.log(Level.INFO, "Error processing request.", error);
            renderLoginView(webRequest);
        }
    }

    private void renderLoginView(WebRequest request) throws IOException, ServletException {
        ResponseResult result = new ResponseContext(request.getResponse()).getResult();
        String domain = request.getRequest().getParameter(PARAM_DOMAIN);
        if (isPostMethod(request.getRequest())) {
            if (isBadDomain(domain)) {
                // Example on POST: a missing domain parameter gives Error.EMPTY_DOMAIN, and a
                // valid name that FindDomainRequest does not find gives Error.INVALID_DOMAIN. A
                // domain that is found gives Error.NO_SERVICE below. A GET sets no error key.
                result.setErrorKey(StringTools.isValidString(domain) ? "Error.INVALID_DOMAIN" : "Error.EMPTY_DOMAIN");
            } else {
                // The service name is passed as the argument of the message.
                result.setErrorKey("Error.NO_SERVICE", new Object[] {getServiceName(request)});
            }
        }

        View view = new JstlView("/account/login");
        view.addObject(result);
        view.addObject("uiSelectionDenied", isUiSelectionDenied());
        view.addObject("isShowLostPassword", isShowLostPassword());
        view.render(request.getRequest(), request.getResponse());
    }

    private boolean isBadDomain(String domain) {
        // The null check short-circuits, so FindDomainRequest is never fired for a missing
        // parameter.
        return domain == null || new FindDomainRequest(getApplicationContext(), domain)
                .fire()
                .getDomain() == null;
    }

    private String getServiceName(WebRequest request) {
        if (request.isAppletUi()) {
            // Example: an applet UI over the HTTP scheme is named "WebDAV HTTP", and a non-applet
            // request over any other scheme is named "HTTPS".
            return request.isHttpScheme() ? "WebDAV HTTP" : "WebDAV HTTPS";
        } else {
            return request.isHttpScheme() ? "HTTP" : "HTTPS";
        }
    }

    private Boolean isShowLostPassword() {
        // Reads through the application context, unlike the WebRequest and UiSelectionRequest,
        // which use the static EVENT_CONTEXT.
        return new GetWebConfigurationRequest(getApplicationContext())
                .fire()
                .getConfiguration()
                .getLostPasswordEnabled();
    }

    private Boolean isUiSelectionDenied() {
        UiSelectionRequest uiSelectionRequest = new UiSelectionRequest(EVENT_CONTEXT);
        return uiSelectionRequest.fire().isDenied();
    }

}
