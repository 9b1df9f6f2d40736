package com.elrorio.inet.mft.transport.web.servlet.controller;

import com.elrorio.inet.mft.ApplicationLogoQuery;
import com.elrorio.inet.mft.DomainLogoQuery;
import com.elrorio.inet.mft.transport.web.security.Principal;
import com.elrorio.inet.mft.transport.web.servlet.view.ImageView;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.ApiMarker;
import com.elrorio.util.EventContext;
import com.elrorio.util.EventException;
import com.elrorio.util.Parameters;
import com.elrorio.util.StringUtil;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@ApiMarker
public class LogoImageController extends HttpServlet {

    private EventContext applicationContext;

    private static final int[] KEY_TABLE = {51, 70, 95, 100, 30, 116, 121};

    private static final String[] strings;

    // Decodes the encoded string table.
    static {
        String[] decoded = new String[2];
        decodeAll("", '\r', 35, decoded, 0);
        strings = decoded;
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        super.init(config);

        applicationContext = WebTools.getWebAppContext(config.getServletContext()).getApplicationContext();
        if (applicationContext == null) {
            throw new ServletException(strings[1]);
        }
        if (Parameters.getState() == 0) {
            WebDavController.setFlags(new int[2]);
        }
    }

    @Override
    public void destroy() {
        applicationContext = null;
        super.destroy();
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        int[] flags = WebDavController.getFlags();
        byte[] imageData = useDomainLogo(request) ? domainImageData(request) : applicationImageData();
        if (imageData == null) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }

        ImageView imageView = new ImageView(imageData);
        HttpSession session = request.getSession(false);
        if (session != null) {
            imageView.setLastModified(session.getCreationTime());
        }

        imageView.guessContentType();
        imageView.render(request, response);
        if (flags != null) {
            int state = Parameters.getState();
            state++;
            Parameters.setState(state);
        }
    }

    private boolean useDomainLogo(HttpServletRequest request) {
        return WebTools.isAuthenticated(request)
                || (request.getSession(false) != null
                && Boolean.TRUE.equals(request.getSession(false).getAttribute(strings[0])));
    }

    private byte[] applicationImageData() {
        try {
            return applicationContext.post(new ApplicationLogoQuery()).logoData();
        } catch (EventException e) {
            return null;
        }
    }

    private byte[] domainImageData(HttpServletRequest request) {
        Principal principal = WebTools.getPrincipal(request);
        String imageName = imageNameOf(request);
        return principal == null
                || imageName == null
                || imageName.isEmpty() ? null : new DomainLogoQuery(
                applicationContext,
                principal.domain,
                imageName).execute().imageData();
    }

    private String imageNameOf(HttpServletRequest request) {
        UrlPathHelper urlPathHelper = new UrlPathHelper();

        String path = urlPathHelper.getPathWithinServletMapping(request);
        if (path.startsWith("")) {
            path = path.substring(1);
        }

        int index = path.lastIndexOf('.');
        if (index > 0) {
            path = path.substring(0, index);
        }

        return StringUtil.isValidName(path) ? path : null;
    }

    // Splits the encoded text into length-prefixed chunks and decodes each one into the target array.
    private static int decodeAll(String encoded, int firstChunkLength, int key, String[] target, int count) {
        int chunkLength = firstChunkLength;
        int position = -1;
        do {
            position++;
            target[count++] = decode(encoded.substring(position, position + chunkLength), key);
            position += chunkLength;
            if (position < encoded.length()) {
                chunkLength = encoded.charAt(position);
            }
        } while (position < encoded.length());
        return count;
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ KEY_TABLE[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
