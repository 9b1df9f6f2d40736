package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.mft.DropZone;
import com.elrorio.inet.mft.DropZoneLookupRequest;
import com.elrorio.inet.mft.subsystems.ThemeUrlHelper;
import com.elrorio.inet.mft.transport.web.common.RequestContext;
import com.elrorio.inet.mft.transport.web.context.WebApplicationContext;
import com.elrorio.inet.mft.transport.web.filter.OncePerRequestFilter;
import com.elrorio.inet.mft.transport.web.tokens.AuthToken;
import com.elrorio.inet.mft.transport.web.util.UrlPathHelper;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.Three;
import com.elrorio.util.event.AbstractEvent;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;

import java.io.IOException;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

@SuppressObfuscation
public class DropZoneFilter extends OncePerRequestFilter {

    private static final String DROPZONE_SESSION_ATTRIBUTE = fromXorChars(toXorChars(""));

    private static final String initErrorMessage = fromXorChars(toXorChars(""));


    private EventContext appContext;

    public static DropZone getDropZone(HttpServletRequest request) {
        Three<DropZone, String, String> dropZoneData = restore(request);
        return dropZoneData == null ? null : dropZoneData.first;
    }

    public static String getDomainName(HttpServletRequest request) {
        Three<DropZone, String, String> dropZoneData = restore(request);
        return dropZoneData == null ? null : dropZoneData.second;
    }

    public static String getAccountName(HttpServletRequest request) {
        Three<DropZone, String, String> dropZoneData = restore(request);
        return dropZoneData == null ? null : dropZoneData.third;
    }

    private static Three<DropZone, String, String> restore(HttpServletRequest request) {
        HttpSession session = request.getSession(false);
        return session == null ? null : (Three<DropZone, String, String>) session.getAttribute(DROPZONE_SESSION_ATTRIBUTE);
    }

    private static void store(DropZone dropZone, String domainName, String accountName, HttpServletRequest request) {
        request.getSession(true).setAttribute(DROPZONE_SESSION_ATTRIBUTE, new Three<DropZone, String, String>(dropZone, domainName, accountName));
    }

    public void init(FilterConfig filterConfig) throws ServletException {
        WebApplicationContext webAppCtx = WebTools.getWebAppContext(filterConfig.getServletContext());
        if (webAppCtx == null) {
            throw new ServletException(initErrorMessage);
        }
        appContext = webAppCtx.getApplicationContext();
    }

    public void destroy() {
        appContext = null;
    }

    @Override
    protected boolean isSkipFiltering(HttpServletRequest request) {
        return getDropZone(request) != null || super.isSkipFiltering(request);
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
                                    FilterChain filterChain) throws IOException, ServletException {
        boolean b = FormsRequest.checked;
        ResolvedDropZone dropZone = resolveDropZone(request);
        if (dropZone == null || dropZone.getZone() == null) {
            response.sendError(404);
        } else {
            storeDropZone(dropZone.getZone(), dropZone.getDomainName(), dropZone.getAccountName(), request);
            if (dropZone.getPath() != null) {
                request.getRequestDispatcher(ThemeUrlHelper.formatUrl(dropZone.getDomainName(), dropZone.getPath())).forward(request, response);
            }
            // after a forward the chain only continues when the flag is set
            if (dropZone.getPath() == null || b) {
                filterChain.doFilter(request, response);
                if (b) {
                    response.sendError(404);
                }
            }
        }
        if (AbstractEvent.controlFlag) {
            FormsRequest.checked = !b;
        }
    }

    private void storeDropZone(DropZone dropZone, String domainName, String accountName,
                               HttpServletRequest request) {
        store(dropZone, domainName, accountName, request);
        RequestContext requestContext = new RequestContext(request);
        requestContext.setAuthentication(new AuthToken(domainName, accountName, ""));
    }

    private ResolvedDropZone resolveDropZone(HttpServletRequest request) {
        try {
            String id = getDropZoneId(request);
            DropZoneLookupRequest lookupRequest = appContext.post(new DropZoneLookupRequest(id));
            return new ResolvedDropZone(this, lookupRequest.getDropZone(), lookupRequest.getDomainName(),
                    lookupRequest.getAccountName(), lookupRequest.getPath());
        } catch (Request.RequestException e) {
            return null;
        }
    }

    private String getDropZoneId(HttpServletRequest request) {
        String path = new UrlPathHelper(request).getPathWithinServletMapping();
        return path.startsWith("") ? path.substring(1) : path;
    }

    private static char[] toXorChars(String keyword) {
        char[] chars = keyword.toCharArray();
        int len = chars.length;

        if (len < 2) chars[0] ^= '2';

        return chars;
    }

    private static String fromXorChars(char[] keyword) {
        int i = 0;
        for (int len = keyword.length; len > i; i++) {

            switch (i % 5) {
                case 0:
                    keyword[i] ^= 'r';
                    break;
                case 1:
                    keyword[i] ^= '\t';
                    break;
                case 2:
                    keyword[i] ^= ',';
                    break;
                case 3:
                    keyword[i] ^= 'I';
                    break;
                default:
                    keyword[i] ^= '2';
                    break;
            }

        }
        return new String(keyword).intern();
    }


}
