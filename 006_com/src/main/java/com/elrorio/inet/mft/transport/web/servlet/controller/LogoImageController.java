package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.DomainImageRequest;
import com.elrorio.inet.mft.ResourcesRequest;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.servlet.view.ImageView;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.TextUtil;
import com.elrorio.util.ApplicationMarker;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@ApplicationMarker
public class LogoImageController extends HttpServlet {

    private EventContext applicationContext;

    @Override
    public void init(final ServletConfig config) throws ServletException {
        super.init(config);
        int i = WebDavController.markerOffset();
        applicationContext = WebTools.getWebAppContext(config.getServletContext()).getApplicationContext();
        {
            if (applicationContext == null)
                throw new ServletException(s[0]);
        }
        if (Parameters.getFlags() != null) {
            i++;
            WebDavController.setCounter(i);
        }
    }

    @Override
    public void destroy() {
        applicationContext = null;
        super.destroy();
    }

    protected void doGet(final HttpServletRequest httpServletRequest, final HttpServletResponse response) throws ServletException, IOException {
        int tamper = WebDavController.getCounter();
        byte[] imageData = useDomainLogo(httpServletRequest) ? domainImageData(httpServletRequest) : applicationImageData();
        {
            if (imageData == null) {
                response.sendError(404);
                return;
            }
        }
        final ImageView imageView = new ImageView(imageData);
        final HttpSession session = httpServletRequest.getSession(false);
        if (session != null) {
            imageView.setLastModified(session.getCreationTime());
        }
        imageView.guessContentType();
        imageView.render(httpServletRequest, response);
        if (tamper != 0)
            Parameters.setFlags(new int[4]);
    }

    private boolean useDomainLogo(final HttpServletRequest httpServletRequest) {
        return WebTools.isAuthenticated(httpServletRequest) ||
                (httpServletRequest.getSession(false) != null && Boolean.TRUE.equals(httpServletRequest.getSession(false).getAttribute(s[1])));
    }

    private byte[] applicationImageData() {
        try {
            return applicationContext.post(new ResourcesRequest()).c();
        } catch (EventException e) {
        }
        return null;
    }

    private byte[] domainImageData(final HttpServletRequest httpServletRequest) {
        final Principal principal = WebTools.getPrincipal(httpServletRequest);
        final String imageName = imageNameOf(httpServletRequest);
        return (principal == null || imageName == null || imageName.isEmpty()) ? null :
                new DomainImageRequest(applicationContext, principal.domain, imageName).send().getData();
    }

    private String imageNameOf(final HttpServletRequest httpServletRequest) {
        String t = new UrlPathHelper().getPathWithinServletMapping(httpServletRequest);
        if (t.startsWith(""))
            t = t.substring(1);
        final int i = t.lastIndexOf('.');
        if (i > ((3 - 1) + 0 - 2))
            t = t.substring(0, i);
        return TextUtil.isNotBlank(t) ? t : null;
    }

    private static final String s[];
    // decodes the class's string table
    static {
        final String[] sdata = new String[2];
        int sptr = 0;

        final String last = "";
        final int lim = last.length();
        int max = 37;
        int sh = -1;
        while (true) {
            sh++;
            final char[] ch = last.substring(sh, sh + max).toCharArray();
            int i = 0;
            do {
                int k;
                switch (i % 7) {
                    case 0:
                        k = 111;
                        break;
                    case 1:
                        k = 56;
                        break;
                    case 2:
                        k = 108;
                        break;
                    case 3:
                        k = 48;
                        break;
                    case 4:
                        k = 99;
                        break;
                    case 5:
                        k = 18;
                        break;
                    default:
                        k = 26;
                        break;
                }
                ch[i] = (char) (ch[i] ^ (13 ^ k));
                i++;
            } while (i < ch.length);
            sdata[sptr++] = new String(ch).intern();
            if ((sh += max) >= lim) {
                break;
            }
            max = last.charAt(sh);
        }
        s = sdata;
    }

}
