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

    private static final String METHOD_GET = xorDecode(toXorChars(""));

    private static final String METHOD_POST = xorDecode(toXorChars(""));

    private static final String HEADER_PRAGMA = xorDecode(toXorChars(""));

    private static final String HEADER_EXPIRES = xorDecode(toXorChars(""));

    private static final String HEADER_CACHE_CONTROL = xorDecode(toXorChars(""));

    private EventContext applicationContext;

    private boolean useExpiresHeader;

    private boolean useCacheControlHeader;

    private int cacheSeconds;


    protected AbstractController() {
        this(Logger.getLogger(AbstractController.class.getName()));
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        applicationContext = WebTools.getWebAppContext(config.getServletContext()).getApplicationContext();
        if (applicationContext == null) {
            throw new ServletException(strings[0]);
        }
    }

    @Override
    public void destroy() {
        this.applicationContext = null;
        super.destroy();
    }

    protected AbstractController(Logger logger) {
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

    @Override
    protected void doService(HttpServletRequest request, HttpServletResponse response) throws Exception {
        applyCacheSeconds(response, cacheSeconds);
        handleRequest(request, response).render(request, response);
    }

    protected final void applyCacheSeconds(HttpServletResponse response, int cacheSeconds) {
        if (cacheSeconds > 0) {
            cacheForSeconds(response, cacheSeconds);
            if (AbstractController.bypassFlag == 0) return;
        }
        if (cacheSeconds == 0) {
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
            response.setDateHeader(HEADER_EXPIRES, System.currentTimeMillis() + seconds * 1000L);
        }
        if (isUseCacheControlHeader()) {
            response.setHeader(HEADER_CACHE_CONTROL, strings[4] + seconds);
        }
    }

    private void preventCaching(HttpServletResponse response) {
        response.setHeader(HEADER_PRAGMA, strings[2]);
        if (isUseExpiresHeader()) {
            response.setDateHeader(HEADER_EXPIRES, 1L);
        }
        if (isUseCacheControlHeader()) {
            response.setHeader(HEADER_CACHE_CONTROL, strings[3]);
            response.addHeader(HEADER_CACHE_CONTROL, strings[1]);
        }
    }



    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 43);
        }
        return chars;
    }

    private static String xorDecode (char[] chars) {
        return new String(AbstractController.xorDecodeImpl(chars)).intern();
    }

    public static int bypassFlag;

    private static char[] xorDecodeImpl(char[] chars) {
        int xor;
        final int keySize = 5;
        for (int p = 0, l = chars.length; p < l; p++) {
            switch (p % keySize) {
                case (keySize - 1) : xor = 43; break;
                case (keySize - 2) : xor = 59; break;
                case (keySize - 3) : xor = 121; break;
                case (keySize - 4) : xor = 15; break;
                default: xor = 104;
            }
            chars[p] = (char) (chars[p] ^ xor);

        }
        return chars;
    }

    private static final String[] strings = {
         xorDecode( toXorChars(""))
        ,xorDecode( toXorChars(""))
        ,xorDecode( toXorChars(""))
        ,xorDecode( toXorChars(""))
        ,xorDecode( toXorChars(""))
    };
}
