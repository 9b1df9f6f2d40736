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

    private static final String METHOD_GET = decode(toChars(""));
    private static final String METHOD_POST = decode(toChars(""));

    private static final String HEADER_PRAGMA = decode(toChars(""));
    private static final String HEADER_EXPIRES = decode(toChars(""));
    private static final String HEADER_CACHE_CONTROL = decode(toChars(""));

    private static final String[] STRINGS = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    private EventContext applicationContext;
    private boolean useExpiresHeader;
    private boolean useCacheControlHeader;
    private int cacheSeconds;
    public static int branchFlag;

    @Override
    public void init(ServletConfig servletConfig) throws ServletException {
        super.init(servletConfig);
        applicationContext = WebTools.getWebAppContext(servletConfig.getServletContext()).getApplicationContext();
        if (applicationContext == null)
            throw new ServletException(STRINGS[3]);
    }

    @Override
    public void destroy() {
        applicationContext = null;
        super.destroy();
    }

    protected AbstractController() {
        this(Logger.getLogger(AbstractController.class.getName()));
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

    protected final void applyCacheSeconds(HttpServletResponse response, int seconds) {
        if (seconds > 0)
            cacheForSeconds(response, seconds);
        else if (seconds == 0)
            preventCaching(response);
    }

    protected boolean isGetMethod(HttpServletRequest request) {
        return METHOD_GET.equals(request.getMethod());
    }

    protected boolean isPostMethod(HttpServletRequest request) {
        return METHOD_POST.equals(request.getMethod());
    }

    private void cacheForSeconds(HttpServletResponse response, int seconds) {
        if (isUseExpiresHeader())
            response.setDateHeader(HEADER_EXPIRES, System.currentTimeMillis() + seconds * 1000L);
        if (isUseCacheControlHeader()) {
            response.setHeader(HEADER_CACHE_CONTROL, STRINGS[4] + seconds);
        }
    }

    private void preventCaching(HttpServletResponse response) {
        response.setHeader(HEADER_PRAGMA, STRINGS[0]);
        if (isUseExpiresHeader())
            response.setDateHeader(HEADER_EXPIRES, 1L);
        if (isUseCacheControlHeader()) {
            response.setHeader(HEADER_CACHE_CONTROL, STRINGS[2]);
            response.addHeader(HEADER_CACHE_CONTROL, STRINGS[1]);
        }
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    // XOR-decodes a string constant with a five-byte key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
