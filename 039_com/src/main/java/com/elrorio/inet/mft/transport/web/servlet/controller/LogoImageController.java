package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.ApplicationLogoEvent;
import com.elrorio.inet.mft.KeyedDataEvent;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.servlet.view.ImageView;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.SourceMarker;
import com.elrorio.util.StringUtils;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@SourceMarker
public class LogoImageController extends HttpServlet {

    private EventContext applicationContext;
    private static final String[] strings;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        boolean enabled = WebDavController.isEnabled();
        applicationContext = WebTools.getWebAppContext(config.getServletContext()).getApplicationContext();
        if (applicationContext == null) throw unwrapException(new ServletException(strings[0]));
        if (Parameters.getState() != null) WebDavController.setEnabled(!enabled);
    }

    @Override
    public void destroy() {
        applicationContext = null;
        super.destroy();
    }

    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        boolean disabled = WebDavController.isDisabled();
        byte[] d;
        if (useDomainLogo(request)) {
            d = domainImageData(request);
        } else {
            d = applicationImageData();
        }
        if (d == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        ImageView logoImage = new ImageView(d);
        HttpSession session = request.getSession(false);
        if (session != null) logoImage.setLastModified(session.getCreationTime());
        logoImage.guessContentType();
        logoImage.render(request, response);
        if (disabled) Parameters.setState(new int[5]);
    }

    private boolean useDomainLogo(HttpServletRequest request) {
        return WebTools.isAuthenticated(request)
                || (request.getSession(false) != null && Boolean.TRUE.equals(request.getSession(false).getAttribute(strings[1])));
    }

    private byte[] applicationImageData() {
        try {
            return applicationContext.post(new ApplicationLogoEvent()).getImageData();
        } catch (EventException e) {
            return null;
        }
    }

    private byte[] domainImageData(HttpServletRequest request) {
        Principal principal = WebTools.getPrincipal(request);
        String logoImageName = imageNameOf(request);
        if (principal == null || logoImageName == null || logoImageName.isEmpty()) return null;
        return new KeyedDataEvent(applicationContext, principal.domain, logoImageName).commit().getData();
    }

    private String imageNameOf(HttpServletRequest request) {
        String filename = new UrlPathHelper().getPathWithinServletMapping(request);
        if (filename.startsWith("")) {
            filename = filename.substring(1);
        }
        int i = filename.lastIndexOf('.');
        if (i > 0) {
            filename = filename.substring(0, i);
        }

        return StringUtils.isNotBlank(filename) ? filename : null;
    }

    // Decodes the obfuscated string table.
    static {
        String[] decoded = new String[2];
        int count = 0;
        String raw = "";
        int bound = "".length();
        int chunkLength = '%';
        int offset = -1;
        do {
            char[] buffer = raw.substring(++offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 69;
                        break;
                    case 1:
                        key = 110;
                        break;
                    case 2:
                        key = 68;
                        break;
                    case 3:
                        key = 123;
                        break;
                    case 4:
                        key = 36;
                        break;
                    case 5:
                        key = 101;
                        break;
                    default:
                        key = 98;
                        break;
                }
                buffer[pos] = (char) (buffer[pos] ^ (105 ^ key));
                pos++;
            } while (pos < buffer.length);
            decoded[count++] = new String(buffer).intern();
            offset += chunkLength;
            if (offset < bound) {
                chunkLength = raw.charAt(offset);
            }
        } while (offset < bound);
        strings = decoded;
    }

    private static ServletException unwrapException(ServletException e) {
        return e;
    }
}
