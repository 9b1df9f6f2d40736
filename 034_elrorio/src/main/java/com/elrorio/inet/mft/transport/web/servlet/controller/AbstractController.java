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
    private EventContext applicationContext;
    private boolean useExpiresHeader;
    private boolean useCacheControlHeader;
    private int cacheSeconds;

// Decodes the class's string constants.
private static char[] decodeChars(String encoded) {
	char[] result = encoded.toCharArray();
    if ((result.length < 2)) {
		result[0] ^= 7;
	}
	return result;
}
private static String decodeString(char[] encoded) {
	final char[] transformed = encoded;
	for(int i = 0, len = transformed.length; i < len; i++) {
		int key = 0;
		switch(i % 5) {
			case 0: key = 24; break;
			case 1: key = 66; break;
			case 2: key = 95; break;
			case 3: key = 9; break;
			default: key = 7; break;
		}
		transformed[i] ^= key;
	}
	return new String(transformed).intern();
}

private static final String HEADER_CACHE_CONTROL = decodeString(decodeChars(""));
private static final String METHOD_POST = decodeString(decodeChars(""));
private static final String METHOD_GET = decodeString(decodeChars(""));
private static final String HEADER_PRAGMA = decodeString(decodeChars(""));
private static final String HEADER_EXPIRES = decodeString(decodeChars(""));
private static final String[] messages = new String[] {
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars("")),
decodeString(decodeChars("")),
};
public static boolean bypassCache;


    protected AbstractController() {
        this(Logger.getLogger(AbstractController.class.getName()));
    }

    protected AbstractController(Logger logger) {
        super(logger);
        setUseExpiresHeader(true);
        setUseCacheControlHeader(true);
        setCacheSeconds(-1);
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
        if (seconds > 0) {
            cacheForSeconds(response, seconds);
            if (!bypassCache) {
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
            response.setHeader(HEADER_CACHE_CONTROL, messages[0] + seconds);
        }
    }

    private void preventCaching(HttpServletResponse response) {
        response.setHeader(HEADER_PRAGMA, messages[1]);
        if (isUseExpiresHeader()) {
            response.setDateHeader(HEADER_EXPIRES, 1L);
        }
        if (isUseCacheControlHeader()) {
            response.setHeader(HEADER_CACHE_CONTROL, messages[3]);
            response.addHeader(HEADER_CACHE_CONTROL, messages[2]);
        }
    }

}
