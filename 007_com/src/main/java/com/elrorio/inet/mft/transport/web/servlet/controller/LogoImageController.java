package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.ApplicationLogoRequest;
import com.elrorio.inet.mft.DomainLogo;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.servlet.view.ImageView;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtils;
import com.elrorio.util.ClassMarker;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@ClassMarker
public class LogoImageController extends HttpServlet {

    private static final String[] stringArray;
    private EventContext applicationContext;

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
        String str = WebDavController.getSharedState();
        applicationContext = WebTools.getWebAppContext(config.getServletContext()).getApplicationContext();
        if (applicationContext == null) {
            throw new ServletException(stringArray[1]);
        }
        if (!Parameters.getFlag())
            WebDavController.setSharedState("");
    }

    @Override
    public void destroy() {
        applicationContext = null;
        super.destroy();
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        String str = WebDavController.getSharedState();
        byte[] imageBytes = useDomainLogo(request) ? domainImageData(request) : applicationImageData();

        if (imageBytes == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        ImageView imageView = new ImageView(imageBytes);
        HttpSession session = request.getSession(false);
        if (session != null) {
            imageView.setLastModified(session.getCreationTime());
        }
        imageView.guessContentType();
        imageView.render(request, response);
        if (str == null) {
            Parameters.setFlag(!Parameters.getFlag());
        }
    }

    private boolean useDomainLogo(HttpServletRequest request) {
        return WebTools.isAuthenticated(request) || request.getSession(false) != null &&
          Boolean.TRUE.equals(request.getSession(false).getAttribute(stringArray[0]));
    }

    private byte[] applicationImageData() {
        try {
            return applicationContext.post(new ApplicationLogoRequest()).getData();
        } catch (EventException e) {
            return null;
        }
    }

    private byte[] domainImageData(HttpServletRequest request) {
        Principal userPrincipal = WebTools.getPrincipal(request);
        String imageName = imageNameOf(request);
        if (userPrincipal != null && imageName != null && !imageName.isEmpty()) {
            return new DomainLogo(applicationContext, userPrincipal.domain, imageName)
              .load().getData();
        } else {
            return null;
        }
    }

    private String imageNameOf(HttpServletRequest request) {
        String requestedPath = new UrlPathHelper().getPathWithinServletMapping(request);
        if (requestedPath.startsWith("")) {
            requestedPath = requestedPath.substring(1);
        }
        int dotIndex = requestedPath.lastIndexOf(46);
        if (dotIndex > 0) {
            requestedPath = requestedPath.substring(0, dotIndex);
        }
        return StringUtils.isNotBlank(requestedPath) ? requestedPath : null;
    }

    // Decodes the class's string table from length-prefixed, XOR-masked segments.
    static {
        String[] pool = new String[2];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char partLength = '\r';
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 32;
                        break;
                    case 1:
                        key = 89;
                        break;
                    case 2:
                        key = 85;
                        break;
                    case 3:
                        key = 48;
                        break;
                    case 4:
                        key = 49;
                        break;
                    case 5:
                        key = 122;
                        break;
                    default:
                        key = 36;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (59 ^ key));
                index++;
            } while (index < chars.length);
            pool[count++] = new String(chars).intern();
            pos += partLength;
            if (pos >= dataLength) {
                break;
            }
            partLength = data.charAt(pos);
        }
        stringArray = pool;
    }
}
