/*
 * Routes GET, POST, PUT and DELETE into one processRequest path that calls the subclass's
 * doService. ServletException and IOException are rethrown unchanged, and any other Throwable is
 * wrapped in a ServletException. In each failing case the error is logged at INFO before it
 * propagates. Subclasses either pass their own Logger or get one named after this class.
 */
package com.elrorio.inet.mft.transport.web.servlet;

import com.elrorio.util.Assert;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractServlet extends HttpServlet {

    /**
     * Shared with subclasses, which log through it as well.
     */
    protected final Logger logger;

    protected AbstractServlet() {
        this(Logger.getLogger(AbstractServlet.class.getName()));
    }

    protected AbstractServlet(final Logger logger) {
        Assert.notNull(logger);
        this.logger = logger;
    }

    /**
     * Subclass hook that may throw any exception, because processRequest converts whatever the
     * servlet API cannot declare.
     */
    protected abstract void doService(HttpServletRequest request, HttpServletResponse response) throws Exception;

    /**
     * Final so that every HTTP method routed here goes through processRequest; OPTIONS and TRACE
     * keep HttpServlet's defaults.
     */
    protected final void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    protected final void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    protected final void doPut(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    protected final void doDelete(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    protected final void processRequest(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        // Set in each catch so the finally block logs only when doService failed; a normal return
        // leaves it null and nothing is logged.
        Throwable error = null;
        try {
            doService(request, response);
        } catch(ServletException e) {
            error = e;
            throw e;
        } catch(IOException e) {
            error = e;
            throw e;
        } catch(Throwable e) {
            // Also catches Errors and unchecked exceptions and wraps them, keeping the original as
            // the cause, so the method's throws clause still holds.
            error = e;
            throw new ServletException("Request processing failed.", e);
        } finally {
            if (error != null) {
                logger.log(Level.INFO, "Error processing request.", error);
            }
        }
    }

}
