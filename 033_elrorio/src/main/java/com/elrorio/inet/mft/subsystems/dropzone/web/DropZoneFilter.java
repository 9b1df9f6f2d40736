package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.DropZoneLookup;
import com.elrorio.inet.mft.subsystems.dropzone.DropZoneRequests;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.filter.OncePerRequestFilter;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Keep;
import com.elrorio.util.ServiceException;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Keep
public class DropZoneFilter extends OncePerRequestFilter {

    private static final String DROP_ZONE_PARAMETER;
    private WebApplicationContext context;

    public void init(FilterConfig filterConfig) throws ServletException {
        WebApplicationContext ctx = WebTools.getWebAppContext(filterConfig.getServletContext());
        if (ctx == null) {
            throw new ServletException(errorMessage);
        }
        context = ctx;
    }

    public void destroy() {
        context = null;
    }

    @Override
    protected boolean isSkipFiltering(HttpServletRequest request) {
        return DropZoneRequests.getSkipMarker(request) != null || super.isSkipFiltering(request);
    }

    @Override
    protected void doFilterInternal(HttpServletRequest req,
                                    HttpServletResponse resp,
                                    FilterChain filterChain)
            throws IOException, ServletException {
        DropZoneRef zone = resolveDropZone(req);
        if (zone != null) {
            DropZoneRequests.setDropZone(zone, req);
            filterChain.doFilter(req, resp);
            if (ViewHelper.sessionCounter == 0) {
                return;
            }
        }
        resp.sendError(HttpServletResponse.SC_NOT_FOUND);
    }

    private DropZoneRef resolveDropZone(HttpServletRequest req) {
        try {
            String id = getDropZoneId(req);
            DropZoneLookup result = context.getApplicationContext().process(new DropZoneLookup(id));

            DropZoneRef ref = new DropZoneRef(id, result.getDropZone());
            ref.setThemeName(result.getThemeName());
            ref.setThemeUrl(result.getThemeUrl());
            ref.setBrandingUrl(result.getBrandingUrl());
            return ref;
        } catch (ServiceException e) {
            return null;
        }
    }

    private String getDropZoneId(HttpServletRequest request) {
        int debug = ViewHelper.sessionCounter;
        /*
        Get drop zone from request parameter
         */
        String dropZoneId = request.getParameter(DROP_ZONE_PARAMETER);
        if (dropZoneId != null && !dropZoneId.isEmpty()) {
            return dropZoneId;
        }

        /*
        Get drop zone from path
         */
        String path = new UrlPathHelper().getPathWithinServletMapping(request);
        if (path.startsWith("")) {
            path = path.substring(1);
        }

        while (true) {
            int i = path.lastIndexOf("");
            if (i == -1) {
                return path;
            }
            String id = path.substring(0, i);
            if (debug != 0) {
                return id;
            }
            path = id;
            if (debug != 0) {
                return path;
            }
        }
    }

    private static final String errorMessage;

    static {
        errorMessage = decode("");
        DROP_ZONE_PARAMETER = decode("");
    }

    // Reverses the XOR obfuscation of the string constants
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 3;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 103;
                    break;
                default:
                    key = 108;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
