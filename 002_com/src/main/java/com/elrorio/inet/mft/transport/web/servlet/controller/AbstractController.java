/*
 * Adds a request cycle to AbstractServlet in which doService first writes caching headers and then
 * renders the View that handleRequest returns. The application EventContext is read from the web
 * app context in init and cleared in destroy, so getApplicationContext gives it only between those
 * calls. cacheSeconds controls caching: a positive value allows caching for that many seconds,
 * zero forbids it, and a negative value, such as the default -1, writes no caching headers. The
 * Expires and Cache-Control flags choose which headers are written.
 */
package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.servlet.AbstractServlet;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.event.EventContext;

import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractController extends AbstractServlet implements Controller {

    private static final String METHOD_GET = "GET";
    private static final String METHOD_POST = "POST";
    private static final String HEADER_PRAGMA = "Pragma";
    private static final String HEADER_EXPIRES = "Expires";
    private static final String HEADER_CACHE_CONTROL = "Cache-Control";

    private EventContext applicationContext;
    private boolean useExpiresHeader;
    private boolean useCacheControlHeader;
    private int cacheSeconds;

    protected AbstractController() {
        this(Logger.getLogger(AbstractController.class.getName()));
    }

    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        // A missing application context stops the servlet from starting with a ServletException,
        // so the problem does not surface later during requests.
        applicationContext = WebTools.getWebAppContext(config.getServletContext()).getApplicationContext();
        if (applicationContext == null) {
            throw new ServletException("Application Context not set.");
        }
    }

    @Override
    public void destroy() {
        applicationContext = null;
        super.destroy();
    }

    /**
     * Defaults are both header kinds enabled and cacheSeconds -1, so no caching headers are
     * written until a subclass or caller sets a value.
     */
    protected AbstractController(final Logger logger) {
        super(logger);
        setUseExpiresHeader(true);
        setUseCacheControlHeader(true);
        setCacheSeconds(-1);
    }

    public boolean isUseExpiresHeader() {
        return useExpiresHeader;
    }

    public void setUseExpiresHeader(boolean useExpiresHeader) {
        this.useExpiresHeader = useExpiresHeader;
    }

    public boolean isUseCacheControlHeader() {
        return useCacheControlHeader;
    }

    public void setUseCacheControlHeader(boolean useCacheControlHeader) {
        this.useCacheControlHeader = useCacheControlHeader;
    }

    public void setCacheSeconds(int cacheSeconds) {
        this.cacheSeconds = cacheSeconds;
    }

    protected EventContext getApplicationContext() {
        return applicationContext;
    }

    /**
     * Headers are set before rendering because the view may commit the response, and once it is
     * committed header changes no longer take effect.
     */
    protected void doService(HttpServletRequest request, HttpServletResponse response) throws Exception {
        applyCacheSeconds(response, cacheSeconds);
        handleRequest(request, response).render(request, response);
    }

    /**
     * Example: 60 calls cacheForSeconds, 0 calls preventCaching, and -1 matches neither branch,
     * leaving the response untouched.
     */
    protected final void applyCacheSeconds(HttpServletResponse response, int cacheSeconds) {
        if (cacheSeconds > 0) {
            cacheForSeconds(response, cacheSeconds);
        }
        else if (cacheSeconds == 0) {
            preventCaching(response);
        }
    }

    protected boolean isGetMethod(HttpServletRequest request) {
        return METHOD_GET.equals(request.getMethod());
    }

    protected boolean isPostMethod(HttpServletRequest request) {
        return METHOD_POST.equals(request.getMethod());
    }

    private void cacheForSeconds(HttpServletResponse response, int seconds) {
        if (isUseExpiresHeader()) {
            // The 1000L makes the multiplication long; 3,000,000 seconds as int milliseconds would
            // exceed the int range.
            response.setDateHeader(HEADER_EXPIRES, System.currentTimeMillis() + seconds * 1000L);
        }
        if (isUseCacheControlHeader()) {
            response.setHeader(HEADER_CACHE_CONTROL, "max-age=" + seconds);
        }
    }

    private void preventCaching(HttpServletResponse response) {
        response.setHeader(HEADER_PRAGMA, "No-cache");
        if (isUseExpiresHeader()) {
            // An Expires time 1 ms after the epoch is always in the past, so the response counts
            // as already expired.
            response.setDateHeader(HEADER_EXPIRES, 1L);
        }
        if (isUseCacheControlHeader()) {
            response.setHeader(HEADER_CACHE_CONTROL, "no-cache");
            // addHeader, not setHeader, keeps the no-cache value from the line before, so the
            // response carries both Cache-Control values.
            response.addHeader(HEADER_CACHE_CONTROL, "no-store");
        }
    }

}
