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

/**
 * Implementors must override method <code>doService</code>
 */
public abstract class AbstractServlet extends HttpServlet {

    protected final Logger logger;

    protected AbstractServlet() {
        this(Logger.getLogger(AbstractServlet.class.getName()));
    }

    protected AbstractServlet(Logger logger) {
        Assert.notNull(logger);
        this.logger = logger;
    }

    protected abstract void doService(HttpServletRequest request, HttpServletResponse response) throws Exception;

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
        final int flag = processingFlag;
        Throwable t = null;
        try {
            doService(request, response);
        } catch (ServletException e) {
            t = e;
            throw e;
        } catch (IOException e) {
            t = e;
            throw e;
        } catch (Throwable throwable) {
            t = throwable;
            throw new ServletException(strings[0], throwable);
        } finally {
            if (t != null) {
                logger.log(Level.INFO, strings[1], t);
            }
        }
        if (flag != 0)
            AbstractEvent.flag = !AbstractEvent.flag;
    }

    public static int processingFlag;

    private static final String[] strings = {
         xorDecode( toXorChars(""))
        ,xorDecode( toXorChars(""))
    };

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 38);
        }
        return chars;
    }

    private static String xorDecode (char[] chars) {
        return new String(AbstractServlet.xorDecodeImpl(chars)).intern();
    }


    private static char[] xorDecodeImpl(char[] chars) {
        int xor;
        final int keySize = 5;
        for (int p = 0, l = chars.length; p < l; p++) {
            switch (p % keySize) {
                case (keySize - 1) : xor = 38; break;
                case (keySize - 2) : xor = 40; break;
                case (keySize - 3) : xor = 10; break;
                case (keySize - 4) : xor = 115; break;
                default: xor = 33;
            }
            chars[p] = (char) (chars[p] ^ xor);

        }
        return chars;
    }
}
