package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.managedtransfer.DropZone;
import com.elrorio.inet.managedtransfer.DropZoneRequest2;
import com.elrorio.inet.mft.subsystems.ThemeUrlRouter;
import com.elrorio.inet.mft.subsystems.dropzone.DropZoneSession;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.filter.OncePerRequestFilter;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.StringTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressObfuscation
public class DropZoneFilter extends OncePerRequestFilter {

    private static final String noContextMessage = xorDecode(toXorChars(""));
    private static final String LOGO_URL_SUFFIX = xorDecode(toXorChars(""));
    private static final String DROPZONE_REQUEST_PARAM = xorDecode(toXorChars(""));

    private EventContext appContext;

    public void init(FilterConfig filterConfig) throws ServletException {
        WebApplicationContext webAppContext = WebTools.getWebAppContext(filterConfig.getServletContext());
        if (webAppContext == null) {
            throw new ServletException(noContextMessage);
        }
        appContext = webAppContext.getApplicationContext();
    }

    public void destroy() {
        appContext = null;
    }

    @Override
    protected boolean isSkipFiltering(HttpServletRequest request) {
        DropZone dropZone = DropZoneSession.getDropZone(request);
        return dropZone != null || super.isSkipFiltering(request);
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain)
            throws IOException, ServletException {
        if (resolveDropZone(request)) {
            DropZoneWebState state = DropZoneSession.getWebState(request);
            String logo = state.getLogo();
            if (logo != null && isLogoRequest(request)) {
                String uri = ThemeUrlRouter.buildThemeUrl(state.getDirectory(), logo);
                request.getRequestDispatcher(uri).forward(request, response);
            } else {
                filterChain.doFilter(request, response);
            }
        } else {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
        }
    }

    private boolean isLogoRequest(HttpServletRequest request) {
        UrlPathHelper pathHelper = new UrlPathHelper(request);
        return pathHelper.getRequestUri().endsWith(LOGO_URL_SUFFIX);
    }

    private boolean resolveDropZone(HttpServletRequest request) {
        try {
            String dropZoneId = getDropZoneId(request);
            DropZoneRequest2 dropZoneRequest = new DropZoneRequest2(dropZoneId);
            dropZoneRequest = appContext.post(dropZoneRequest);
            DropZone dropZone = dropZoneRequest.getDropZone();
            DropZoneWebState state = new DropZoneWebState(dropZoneId,
                    dropZoneRequest.getDirectory(),
                    dropZoneRequest.getPattern(),
                    dropZoneRequest.getDescription());
            DropZoneSession.setState(state, dropZone, request);
        } catch (Request.RequestException e) {
            return false;
        }
        return true;
    }

    private String getDropZoneId(HttpServletRequest request) {
        String param = request.getParameter(DROPZONE_REQUEST_PARAM);
        if (StringTools.isValidString(param)) {
            return param;
        }

        UrlPathHelper pathHelper = new UrlPathHelper(request);
        String path = pathHelper.getPathWithinServletMapping();
        if (path.startsWith("")) {
            path = path.substring(1);
        }
        int pos;
        while ((pos = path.lastIndexOf("")) != -1) {
            path = path.substring(0, pos);
        }
        return path;
    }

    // ------------------------- OBFUSCATION TOOLS -------------------------

    private static char[] toXorChars(String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 7;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int pos = 0; pos < chars.length; ++pos) {
            chars[pos] ^= key(pos);
        }
        return new String(chars).intern();
    }

    private static int key(int pos) {
        switch (pos % 5) {
            case 0: return '-';
            case 1: return '/';
            case 2: return '{';
            case 3: return 'm';
            default: return 7;
        }
    }

}
