package com.elrorio.inet.mft.subsystems.dropzone.web;

import com.elrorio.inet.filetransfer.DropZone;
import com.elrorio.inet.filetransfer.DropZoneRequest;
import com.elrorio.inet.mft.subsystems.ThemeUrlHelper;
import com.elrorio.inet.mft.subsystems.dropzone.DropZoneRequests;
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
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@SuppressObfuscation
public class DropZoneFilter extends OncePerRequestFilter {

    private static final String DROPZONE_REQUEST_PARAM;
    private static final String LOGO_URL_SUFFIX;
    private static final String missingContextMessage;

    private EventContext appContext;

    static {
        DROPZONE_REQUEST_PARAM = decodeString(decodeChars(""));
        LOGO_URL_SUFFIX = decodeString(decodeChars(""));
        missingContextMessage = decodeString(decodeChars(""));
    }

    public void init(FilterConfig filterConfig) throws ServletException {
        WebApplicationContext webAppContext = WebTools.getWebAppContext(filterConfig.getServletContext());
        if (webAppContext == null) {
            throw new ServletException(missingContextMessage);
		}
        appContext = webAppContext.getApplicationContext();
    }

    public void destroy() {
        appContext = null;
    }

    protected boolean isSkipFiltering(HttpServletRequest request) {
        return DropZoneRequests.getDropZone(request) != null || super.isSkipFiltering(request);
    }

    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response,
        FilterChain filterChain) throws IOException, ServletException {
        int flowState = FormsRequest.flowCounter;
        if (resolveDropZone(request)) {
            DropZoneInfo resolvedContext = DropZoneRequests.getContext(request);
            String description = resolvedContext.getDescription();
            if (description != null && isLogoRequest(request)) {
                RequestDispatcher logoDispatcher = request
                    .getRequestDispatcher(ThemeUrlHelper.buildFullPath(resolvedContext.getLabel(), description));
                logoDispatcher.forward(request, response);
                if (flowState != 0) {
                    filterChain.doFilter(request, response);
                }
            } else {
                filterChain.doFilter(request, response);
            }
            if (flowState == 0) {
                return;
            }
        }
        response.sendError(HttpServletResponse.SC_NOT_FOUND);
    }

    private boolean isLogoRequest(HttpServletRequest request) {
        return new UrlPathHelper(request).getRequestUri().endsWith(LOGO_URL_SUFFIX);
    }

    private boolean resolveDropZone(HttpServletRequest request) {
        try {
            String id = getDropZoneId(request);
            DropZoneRequest resolveContextRequest = appContext.post(new DropZoneRequest(id));
            DropZone dropZone = resolveContextRequest.getDropZone();
            DropZoneRequests.bindContext(new DropZoneInfo(id, resolveContextRequest.getLabel(),
                resolveContextRequest.getPath(), resolveContextRequest.getDescription()), dropZone, request);
            return true;
        } catch (Request.RequestException e) {
            return false;
        }
    }

    private String getDropZoneId(HttpServletRequest request) {
        int flowState = FormsRequest.flowCounter;
        String result = request.getParameter(DROPZONE_REQUEST_PARAM);
        if (StringTools.isValidString(result)) {
            return result;
        }
        result = new UrlPathHelper(request).getPathWithinServletMapping();
        if (result.startsWith("")) {
            result = result.substring(1);
        }
        int lastSlash;
        while ((lastSlash = result.lastIndexOf("")) != -1) {
            result = result.substring(0, lastSlash);
            if (flowState != 0) {
                break;
            }
        }
        return result;

    }

    // Decoding of the masked string constants
    private static char[] decodeChars(String str){char[]c=str.toCharArray();if(c.length<2)c[0]^=4;return c;}
    private static String decodeString(char[]p0){for(int i=0,s;p0.length>i;i++){char c=p0[i];s=0;switch(i%5){case 0:s=50;break;case 1:s=38;break;case 2:s=83;break;case 3:s=98;break;default:s=4;}p0[i]=(char)(c^s);}return new String(p0).intern();}
}
