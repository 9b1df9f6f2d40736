package com.elrorio.inet.mft.subsystems.web.ui.view.webtheme;

import com.elrorio.inet.mft.WebTheme;
import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.Parameters;

import java.util.Date;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.GET;
import javax.ws.rs.NotFoundException;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.Response;

@Path("/a/{domain}/{theme}")
public class UrlBrandingThemeResource {

    private static final String RESOLVED_CONTENT_TYPE;
    private final HttpServletRequest request;
    private final Provider<OperationContext> contextProvider;

    @Inject
    public UrlBrandingThemeResource(@Context HttpServletRequest request, @Context Provider<OperationContext> contextProvider) {
        this.request = request;
        this.contextProvider = contextProvider;
    }

    @GET
    @Path("/{domain}/{theme}/img/{logo : (?i)\\w+\\.(jpe?g|gif|png)}")
    public Response brandedImage(@PathParam("domain") String domain, @PathParam("theme") String theme) {
        WebTheme webTheme = themeFor(domain, theme);
        int[] state = getState();
        HttpSession session = request.getSession(false);
        Date lastModified = null;
        if (session != null) {
            lastModified = new Date(session.getCreationTime());
        }
        Response build = Response.ok().entity(webTheme.logo()).lastModified(lastModified).type(contentTypeOf(webTheme)).build();
        if (Parameters.getCheckMode() == 0) {
            setState(new int[3]);
        }
        return build;
    }


    @GET
    @Path("/{domain}/{theme}/img/domain/{logo : (?i)\\w+\\.(jpe?g|gif|png)}")
    public Response domainImage(@PathParam("domain") String domain, @PathParam("theme") String theme) {
        WebTheme webTheme = themeFor(domain, theme);
        int[] state = getState();
        HttpSession session = request.getSession(false);
        Date lastModified = null;
        if (session != null) {
            lastModified = new Date(session.getCreationTime());
        }
        Response build = Response.ok().entity(webTheme.logo()).lastModified(lastModified).type(contentTypeOf(webTheme)).build();
        if (state != null) {
            int count = Parameters.getCallCount();
            count++;
            Parameters.setCallCount(count);
        }
        return build;
    }

    private WebTheme themeFor(String domain, String theme) {
        try {
            if (domain != null && theme != null) {
                return contextProvider.get().server.webThemeManager.getTheme(domain, theme);
            }
        } catch (Exception e) {
            // ignore
        }
        throw new NotFoundException();
    }

    private String contentTypeOf(WebTheme theme) {
        HttpSession session = request.getSession(false);
        String cacheKey = String.format(lookupStrings[0], lookupStrings[2], theme.getUri());
        if (session != null && session.getAttribute(cacheKey) != null) {
            return (String) session.getAttribute(cacheKey);
        } else {
            String contentType = WebTools.probeContentType(theme.logo(), null);
            if (contentType != null && session != null) {
                session.setAttribute(cacheKey, contentType);
            }
            return contentType;
        }
    }

    private static final String[] lookupStrings;

    // decodes the lookup strings used by this class
    static {
        String[] strCache = new String[3];
        int index = 0;
        setState(null);
        String encodedData = "";
        int dataLen = encodedData.length();
        int partitionLen = 5;
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = encodedData.substring(pos, pos + partitionLen).toCharArray();
            int i = 0;
            do {
                int salt;
                switch (i % 7) {
                    case 0:
                        salt = 85;
                        break;
                    case 1:
                        salt = 46;
                        break;
                    case 2:
                        salt = 104;
                        break;
                    case 3:
                        salt = 62;
                        break;
                    case 4:
                        salt = 65;
                        break;
                    case 5:
                        salt = 100;
                        break;
                    default:
                        salt = 21;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (70 ^ salt));
                i++;
            } while (i < chars.length);
            strCache[index++] = new String(chars).intern();
            if ((pos += partitionLen) < dataLen) {
                partitionLen = encodedData.charAt(pos);
            } else {
                break;
            }
        }
        lookupStrings = strCache;
        RESOLVED_CONTENT_TYPE = lookupStrings[1];
    }

    private static int[] state;

    public static void setState(int[] state) {
        UrlBrandingThemeResource.state = state;
    }

    public static int[] getState() {
        return state;
    }

}
