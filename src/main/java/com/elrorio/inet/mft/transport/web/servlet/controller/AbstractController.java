package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.transport.web.servlet.AbstractServlet;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.event.EventContext;

import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractController extends AbstractServlet implements Controller {

    private final static String METHOD_GET;
    private final static String METHOD_POST;
    private final static String HEADER_PRAGMA;
    private final static String HEADER_EXPIRES;
    private final static String HEADER_CACHE_CONTROL;
    private EventContext applicationContext;
    private boolean useExpiresHeader;
    private boolean useCacheControlHeader;
    private int cacheSeconds;

    public static int shortCircuitFlag;

    private static final String[] messages = new String[5];

    // Decoding of the encoded string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= (0xe3 ^ 0x8d);
        }
        return chars;
    }

    private static String fromXorChars(char[] chars) {
        char[] result = new char[chars.length];
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 34;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 110;
                    break;
            }
            result[i] = (char) (chars[i] ^ key);
        }
        return new String(result).intern();
    }

    static {
        HEADER_PRAGMA = fromXorChars(toXorChars(""));
        METHOD_GET = fromXorChars(toXorChars(""));
        HEADER_EXPIRES = fromXorChars(toXorChars(""));
        METHOD_POST = fromXorChars(toXorChars(""));
        HEADER_CACHE_CONTROL = fromXorChars(toXorChars(""));
        messages[0] = fromXorChars(toXorChars(""));
        messages[1] = fromXorChars(toXorChars(""));
        messages[2] = fromXorChars(toXorChars(""));
        messages[3] = fromXorChars(toXorChars(""));
        messages[4] = fromXorChars(toXorChars(""));
    }

    protected AbstractController() {
        this(Logger.getLogger(AbstractController.class.getName()));
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        applicationContext = WebTools.getWebAppContext(config.getServletContext()).getApplicationContext();
        if (applicationContext == null) {
            throw new ServletException(messages[4]);
        }
    }

    @Override
    public void destroy() {
        applicationContext = null;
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
        View view = handleRequest(request, response);
        view.render(request, response);
    }

    protected final void applyCacheSeconds(HttpServletResponse response, int seconds) {
        if (seconds > 0) {
            cacheForSeconds(response, seconds);
            if (shortCircuitFlag == 0) {
                return;
            }
        }
        if (seconds == 0) {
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
            response.setHeader(HEADER_CACHE_CONTROL, messages[3] + seconds);
        }
    }

    private void preventCaching(HttpServletResponse response) {
        response.setHeader(HEADER_PRAGMA, messages[1]);
        if (isUseExpiresHeader()) {
            response.setDateHeader(HEADER_EXPIRES, 1L);
        }
        if (isUseCacheControlHeader()) {
            response.setHeader(HEADER_CACHE_CONTROL, messages[0]);
            response.addHeader(HEADER_CACHE_CONTROL, messages[2]);
        }
    }
}
