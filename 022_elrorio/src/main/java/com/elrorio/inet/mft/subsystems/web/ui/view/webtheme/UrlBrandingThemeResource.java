package com.elrorio.inet.mft.subsystems.web.ui.view.webtheme;

import com.elrorio.inet.filetransfer.WebTheme;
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
    private static int[] flags;
    private static final String[] STRINGS;

    // Decodes the string table.
    static {
        String[] decoded = new String[3];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        setFlags(null);
        char chunkLength = '3';
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 39;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 47;
                        break;
                    case 3:
                        mask = 119;
                        break;
                    case 4:
                        mask = 18;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (38 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            break;
        }
        STRINGS = decoded;
        RESOLVED_CONTENT_TYPE = STRINGS[0];
    }

    @Inject
    public UrlBrandingThemeResource(@Context HttpServletRequest request, @Context Provider<OperationContext> contextProvider) {
        this.request = request;
        this.contextProvider = contextProvider;
    }

    @GET
    @Path("/{domain}/{theme}/img/{logo : (?i)\\w+\\.(jpe?g|gif|png)}")
    public Response brandedImage(@PathParam("domain") String domain,
                                 @PathParam("theme") String theme) {
        WebTheme branding = themeFor(domain, theme);
        HttpSession session = request.getSession(false);
        Date creationDate = (session!=null) ? new Date(session.getCreationTime()) : null;
        Response response = Response.ok()
                       .entity(branding.logo())
                       .lastModified(creationDate)
                       .type(contentTypeOf(branding)).build();
        if (Parameters.getState() != null) {
            setFlags(new int[1]);
        }
        return response;
    }

    @GET
    @Path("/{domain}/{theme}/img/domain/{logo : (?i)\\w+\\.(jpe?g|gif|png)}")
    public Response domainImage(@PathParam("domain") String domain,
                                @PathParam("theme") String theme) {
        WebTheme branding = themeFor(domain, theme);
        int[] currentFlags = getFlags();
        HttpSession session = request.getSession(false);
        Date creationDate = (session!=null) ? new Date(session.getCreationTime()) : null;
        Response response = Response.ok()
                       .entity(branding.logo())
                       .lastModified(creationDate)
                       .type(contentTypeOf(branding)).build();
        if (currentFlags != null) {
            Parameters.setState(new int[1]);
        }
        return response;
    }

    private WebTheme themeFor(String domain, String theme) {
        try {
            if (domain == null || theme == null) {
                throw new NotFoundException();
            }
            WebTheme branding = contextProvider.get().operationConfiguration.webTheme.find(domain, theme);
            return branding;
        } catch (Exception e) {
            throw new NotFoundException();
        }
    }

    private String contentTypeOf(WebTheme branding) {
        HttpSession session = request.getSession(false);
        String contentTypeAttribute = String.format(STRINGS[1], STRINGS[2], branding.getUri());
        if (session!=null && session.getAttribute(contentTypeAttribute)!=null) {
            return (String) session.getAttribute(contentTypeAttribute);
        }
        String resolvedContentType = WebTools.probeContentType(branding.logo(), null);
        if (resolvedContentType != null && session != null) {
            session.setAttribute(contentTypeAttribute, resolvedContentType);
        }
        return resolvedContentType;
    }

    public static void setFlags(int[] flags) {
        UrlBrandingThemeResource.flags = flags;
    }

    public static int[] getFlags() {
        return flags;
    }
}
