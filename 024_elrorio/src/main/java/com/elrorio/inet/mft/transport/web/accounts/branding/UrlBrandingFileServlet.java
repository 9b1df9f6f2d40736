package com.elrorio.inet.mft.transport.web.accounts.branding;

import com.elrorio.inet.filetransfer.WebTheme;
import com.elrorio.inet.mft.subsystems.BrandingUrlHelper;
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

    @Override
    public void init(ServletConfig config) throws ServletException
    {
        ServletContext context = config.getServletContext();
        String paramValue = context.getInitParameter(LOGIN_URI_CONTEXT_PARAM);
        Assert.notNull(context.getRequestDispatcher(paramValue), String.format(strings[1], paramValue));
        loginServiceUri = paramValue;
    }

    @Override
    public void destroy()
    {
        loginServiceUri = null;
    }

    @Override
    protected void doService(HttpServletRequest req, HttpServletResponse resp) throws Exception
    {
        int guardCount = ManageBrandingHandler.guardCount;
        View view;
        if (isLogoRequest(req))
        {
            view = createLogoView(req);
            if (guardCount == 0)
            {
                view.render(req, resp);
                return;
            }
        }
        if (isLoginActionRequest(req))
        {
            view = createLoginServiceView(req);
            if (guardCount == 0)
            {
                view.render(req, resp);
                return;
            }
        }
        view = new RedirectView(getLoginUri(req));
        view.render(req, resp);
    }

    private View createLogoView(HttpServletRequest request)
        throws IOException
    {
        WebTheme webTheme = getTheme(request);
        return new ImageView(webTheme.getLogo());
    }

    private View createLoginServiceView(HttpServletRequest request)
    {
        View view = new InternalResourceView(loginServiceUri);
        view.addObject(strings[0], request.getRequestURL());
        return view;
    }

    private boolean isLogoRequest(HttpServletRequest request)
    {
        return (new BrandingUrlHelper()).isThemeRequest(getTheme(request), request);
    }

    private boolean isLoginActionRequest(HttpServletRequest request)
    {
        return new UrlPathHelper(request).getOriginatingRequestUri().equalsIgnoreCase(getLoginUri(request));
    }

    private WebTheme getTheme(HttpServletRequest request)
    {
        return UrlBrandingFilter.getTheme(request);
    }

    private String getLoginUri(HttpServletRequest request)
    {
        BrandingUrlHelper helper = new BrandingUrlHelper();
        String domain = helper.buildEncodedPath(helper.getThemeName(request), getTheme(request));
        return URI.create(domain + LOGIN_URI).normalize().toString();
    }

    private static char[] toXorChars(String s) {
        char[] result = s.toCharArray();
        if (result.length < 2) {
            result[0] ^= '\023';
        }
        return result;
    }

    private static String decrypt(char[] chars) {
        for (int i = 0, stop = chars.length; stop > i; i++) {
            char c = chars[i];
            int mask;
            switch (i % 5) {
                case 0:
                    mask = '0';
                    break;
                case 1:
                    mask = '#';
                    break;
                case 2:
                    mask = '[';
                    break;
                case 3:
                    mask = 'D';
                    break;
                default:
                    mask = '\023';
            }
            chars[i] = (char) (c ^ mask);
        }
        return new String(chars).intern();
    }

    static {
        String[] strings_temp = new String[2];
        LOGIN_URI_CONTEXT_PARAM = decrypt(toXorChars(""));
        LOGIN_URI = decrypt(toXorChars(""));
        strings_temp[0] = decrypt(toXorChars(""));
        strings_temp[1] = decrypt(toXorChars(""));
        strings = strings_temp;
    }
}
