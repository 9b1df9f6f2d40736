package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.managedtransfer.WebTheme;
import com.elrorio.inet.mft.subsystems.ThemeUrlRouter;
import com.elrorio.inet.mft.transport.web.filter.UrlBrandingFilter;
import com.elrorio.inet.mft.transport.web.servlet.AbstractServlet;
import com.elrorio.inet.mft.transport.web.servlet.View;
import com.elrorio.inet.mft.transport.web.servlet.view.ImageView;
import com.elrorio.inet.mft.transport.web.servlet.view.InternalResourceView;
import com.elrorio.inet.mft.transport.web.servlet.view.RedirectView;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.util.Assert;

import java.io.IOException;
import java.net.URI;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class UrlBrandingFileServlet extends AbstractServlet {
    
    private static final String LOGIN_URI_CONTEXT_PARAM;
    
    private static final String LOGIN_URI;
    
    private String loginServiceUri;
    
    private static final String[] strings;
    
    static {
        String[] a = new String[2];
        int i = 0;
        LOGIN_URI_CONTEXT_PARAM = decodeString( encodeChars( ""));
        LOGIN_URI = decodeString( encodeChars( ""));
        a[i++] = decodeString( encodeChars( ""));
        a[i] = decodeString( encodeChars( ""));
        strings = a;
    }
    
    @Override
    public void init(ServletConfig servletConfig) throws ServletException {
        ServletContext context = servletConfig.getServletContext();
        String loginUri = context.getInitParameter( LOGIN_URI_CONTEXT_PARAM);
        RequestDispatcher dispatcher = context.getRequestDispatcher( loginUri);

        Assert.notNull( dispatcher, String.format( strings[0], loginUri));

        this.loginServiceUri = loginUri;
    }

    @Override
    public void destroy() {
        loginServiceUri = null;
    }
    
    @Override
    protected void doService(HttpServletRequest request, HttpServletResponse response) throws Exception {

        View view;
        int flag = ManageBrandingHandler.loopFlag;
        if (isLogoRequest(request)) {
            view = createLogoView(request);
            if (flag == 0) {
                view.render(request, response);
                return;
            }
        }
        if (isLoginActionRequest(request)) {

            view = createLoginServiceView(request);
            if (flag == 0) {
                view.render(request, response);
                return;
            }
        }

        view = new RedirectView( getLoginUri( request));

        view.render( request, response);
    }
    
    private View createLogoView(HttpServletRequest request) throws IOException {

        WebTheme theme = getTheme( request);

        return new ImageView( theme.getLogo());
    }
    
    private View createLoginServiceView(HttpServletRequest request) {

        View view = new InternalResourceView( loginServiceUri);

        view.addObject( strings[1], request.getRequestURL());

        return view;
    }
    
    private boolean isLogoRequest(HttpServletRequest request) {

        WebTheme theme = getTheme( request);

        return new ThemeUrlRouter().isThemeRequest( theme, request);
    }
    
    private boolean isLoginActionRequest(HttpServletRequest request) {

        UrlPathHelper helper = new UrlPathHelper( request);

        String requestUri = helper.getOriginatingRequestUri();
        String loginServiceUri = getLoginUri( request);

        return requestUri.equalsIgnoreCase( loginServiceUri);
    }
    
    private WebTheme getTheme(HttpServletRequest request) {
        return UrlBrandingFilter.getTheme( request);
    }
    
    private String getLoginUri(HttpServletRequest request) {

        ThemeUrlRouter themeUrlRouter = new ThemeUrlRouter();
        String themeName = themeUrlRouter.getThemeName( request);
        WebTheme theme = getTheme( request);
        String themePath = themeUrlRouter.buildEncodedUrl( themeName, theme);

        return URI.create( themePath + LOGIN_URI).normalize().toString();
    }
    private static char[] encodeChars(final String str) {
        final char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'R';
        }
        return chars;
    }
    private static String decodeString(final char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            char key;
            switch (index % 5) {
                case 0: {
                    key = 'Z';
                    break;
                }
                case 1: {
                    key = '(';
                    break;
                }
                case 2: {
                    key = '+';
                    break;
                }
                case 3: {
                    key = '\u0017';
                    break;
                }
                default: {
                    key = 'R';
                    break;
                }
            }
            chars[index] = (char)(chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
