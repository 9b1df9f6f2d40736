package com.elrorio.inet.mft.transport.web.servlet;

import com.elrorio.util.Assert;
import com.elrorio.util.event.AbstractEvent;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractServlet extends HttpServlet {

    protected final Logger logger;

    protected AbstractServlet() {
        this(Logger.getLogger(AbstractServlet.class.getName()));
    }

    protected AbstractServlet(Logger logger) {
        Assert.notNull(logger);
        this.logger = logger;
    }

    protected abstract void doService(HttpServletRequest req, HttpServletResponse resp) throws Exception;

    protected final void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        processRequest(req, resp);
    }

    protected final void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        processRequest(req, resp);
    }

    protected final void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        processRequest(req, resp);
    }

    protected final void doDelete(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        processRequest(req, resp);
    }

    protected final void processRequest(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        int toggle = pendingToggle;
        Throwable error = null;
        try {
            doService(request, response);
        } catch (ServletException se) {
            error = se;
            throw se;
        } catch (IOException ioe) {
            error = ioe;
            throw ioe;
        } catch (Throwable t) {
            error = t;
            throw new ServletException(messages[1], t);
        } finally {
            if (error != null) {
                logger.log(Level.INFO, messages[0], error);
            }
        }
        if (toggle != 0) {
            AbstractEvent.swapPending = !AbstractEvent.swapPending;
        }
    }

    public static int pendingToggle;

// Decodes the class's string constants.
private static char[] decodeChars(String encoded) {
	char[] result = encoded.toCharArray();
    if ((result.length < 2)) {
		result[0] ^= 112;
	}
	return result;
}
private static String decodeString(char[] encoded) {
	final char[] transformed = encoded;
	for(int i = 0, len = transformed.length; i < len; i++) {
		int key = 0;
		switch(i % 5) {
			case 0: key = 73; break;
			case 1: key = 28; break;
			case 2: key = 52; break;
			case 3: key = 100; break;
			default: key = 112; break;
		}
		transformed[i] ^= key;
	}
	return new String(transformed).intern();
}

private static final String[] messages = {
decodeString(decodeChars("")),
decodeString(decodeChars(""))
};
}
