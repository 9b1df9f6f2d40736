package com.elrorio.inet.mft.subsystems.web.ui.api.webtheme;

import com.elrorio.inet.mft.subsystems.web.ui.view.PageServer;
import com.elrorio.inet.mft.subsystems.web.ui.view.webtheme.UrlBrandingThemeResource;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.net.NetTools;

import java.io.IOException;
import java.net.URI;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Priority;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerRequestFilter;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.container.PreMatching;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.core.PathSegment;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.core.Variant;

@PreMatching
@Priority(3000)
public class UrlBrandingRequestFilter implements ContainerRequestFilter, ContainerResponseFilter {

    @Context
    private ServletContext servletContext;
    @Context
    private HttpServletRequest request;

    private static String themeKey;
    public void filter(ContainerRequestContext requestContext) throws IOException {
        if (!resolveTheme(requestContext)) {
            return;
        }
        setThemeResolved(requestContext);
    }

    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) throws IOException {
        String theme = null;
        if (!themeResolved(requestContext)) {
            return;
        }
        theme = (String) requestContext.getProperty(themeStrings[2]);
        switch (responseContext.getStatusInfo()
                .getFamily()) {
            case SUCCESSFUL: {
                new SessionAttributeResolver().setBaseUri(theme, responseContext);
                break;
            }
            case REDIRECTION: {
                if (sameHostRedirection(requestContext, responseContext)) {
                    if (!new QueryParamResolver().setBaseUri(theme, responseContext)) {
                        new SessionAttributeResolver().setBaseUri(theme, responseContext);
                    }
                    if (getThemeKey() != null) {
                        new SessionAttributeResolver().setBaseUri(theme, responseContext);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    private boolean sameHostRedirection(ContainerRequestContext requestContext, ContainerResponseContext responseContext) {
        UriInfo uriInfo = requestContext.getUriInfo();
        URI baseURI = uriInfo.getBaseUri();
        URI redirectURI = responseContext.getLocation();
        if (redirectURI == null) {
            return false;
        }
        String redirectURIHost = redirectURI.getHost();
        int redirectURIPort = redirectURI.getPort();
        return NetTools.sameBinding(redirectURIHost,redirectURIPort,baseURI.getHost(),baseURI.getPort());
    }

    private boolean resolveTheme(ContainerRequestContext requestContext) {
        List<Variant> acceptHeaders = Variant.mediaTypes(MediaType.TEXT_HTML_TYPE, MediaType.WILDCARD_TYPE).build();
        String themeKey = getThemeKey();
        Variant variant = requestContext.getRequest()
                .selectVariant(acceptHeaders);
        if (variant != null && !MediaType.WILDCARD_TYPE
                .equals(variant.getMediaType())) {
            if (MediaType.APPLICATION_JSON_TYPE.equals(requestContext.getMediaType())) {
                return false;
            }
            String mimeType = servletContext.getMimeType(requestContext.getUriInfo()
                    .getPath());
            if (mimeType == null || !MediaType.valueOf(themeStrings[1])
                    .isCompatible(MediaType.valueOf(mimeType))) {
                List<Resolver> resolvers = Arrays.asList(new PathSegmentResolver(),new QueryParamResolver(),new SessionAttributeResolver());
                UriInfo uriInfo = requestContext.getUriInfo();
                URI baseUri = null;
                URI requestUri = null;
                for (Resolver resolver : resolvers) {
                    baseUri = resolver.getBaseUri(uriInfo);
                    requestUri = resolver.getRequestUri(baseUri,uriInfo);
                    if(baseUri != null && requestUri != null || themeKey != null){
                        break;
                    }
                }
                if (baseUri != null && requestUri != null) {
                    requestContext.setRequestUri(requestUri);
                    requestContext.setProperty(themeStrings[0], baseUri.toString());
                    return true;
                }
            }
        }
        return false;
    }

    private boolean themeResolved(ContainerRequestContext requestContext) {
        return Boolean.TRUE.equals(requestContext.getProperty(getClass().getName() + themeStrings[3]));
    }

    private void setThemeResolved(ContainerRequestContext requestContext) {
        requestContext.setProperty(getClass().getName() + themeStrings[4], Boolean.TRUE);
    }

    private interface Resolver {
        URI getBaseUri(UriInfo uriInfo);

        boolean setBaseUri(String baseUri, ContainerResponseContext responseContext);

        URI getRequestUri(URI baseUri, UriInfo uriInfo);
    }

    private class SessionAttributeResolver implements Resolver {

        @Override
        public URI getBaseUri(UriInfo uriInfo) {
            if (authenticated() && request.getSession(false) != null) {
                String baseUri = (String) request.getSession()
                        .getAttribute(sessionStrings[0]);

                return baseUri == null ? null : URI.create(baseUri);
            }

            return null;
        }

        @Override
        public boolean setBaseUri(String baseUri, ContainerResponseContext responseContext) {
            if (authenticated()) {
                HttpSession httpSession = request.getSession(false);
                if (httpSession != null) {
                    httpSession.setAttribute(sessionStrings[1], baseUri);
                    return true;
                }
            }

            return false;
        }
        private boolean authenticated() {
            return request.isRequestedSessionIdValid() && WebTools.getPrincipal(request) != null;
        }

        @Override
        public URI getRequestUri(URI baseUri, UriInfo uriInfo) {
            return baseUri != null ? uriInfo.getRequestUri() : null;
        }
    }

    private class QueryParamResolver implements Resolver {

        @Override
        public URI getBaseUri(UriInfo uriInfo) {
            MultivaluedMap<String, String> params = uriInfo.getQueryParameters();
            String theme = params.getFirst(queryStrings[0]);
            if(theme == null || theme.isEmpty()){
                return null;
            }
            if(theme.charAt(0) == '/'){
                theme = theme.substring(1);
            }
            String[] value = theme.split("");
            if(value.length < 3){
                return null;
            }
            String brandName = value[1];
            String brandVersion = value[2];
            if(brandName.isEmpty() || brandVersion.isEmpty()){
                return null;
            }
            return UriBuilder.fromResource(PageServer.class)
                    .path(UrlBrandingThemeResource.class)
                    .build(brandName, brandVersion);
        }

        @Override
        public boolean setBaseUri(String baseUri, ContainerResponseContext responseContext) {
            URI location = responseContext.getLocation();
            if (location == null) {
                return false;
            }
            UriBuilder uriBuilder = UriBuilder.fromUri(location);
            URI newLocation = uriBuilder.queryParam(queryStrings[2], baseUri)
                    .build();
            responseContext.getHeaders()
                    .putSingle(queryStrings[1], newLocation);
            return true;
        }

        @Override
        public URI getRequestUri(URI baseUri, UriInfo uriInfo) {
            return baseUri != null ? uriInfo.getRequestUri() : null;
        }
    }

    private class PathSegmentResolver implements Resolver {
        @Override
        public URI getBaseUri(UriInfo uriInfo) {
            List<PathSegment> segments = uriInfo.getPathSegments(false);
            if (segments.isEmpty() || segments.size() < 3) {
                return null;
            }

            String brandName = segments.get(1)
                    .getPath();
            String brandVersion = segments.get(2)
                    .getPath();
            if (brandName.isEmpty() || brandVersion.isEmpty()) {
                return null;
            }

            return UriBuilder.fromResource(PageServer.class)
                    .path(UrlBrandingThemeResource.class)
                    .build(brandName, brandVersion);
        }

        @Override
        public boolean setBaseUri(String baseUri, ContainerResponseContext responseContext) {
            throw new UnsupportedOperationException();
        }

        @Override
        public URI getRequestUri(URI baseUri, UriInfo uriInfo) {
            if (baseUri == null) {
                return null;
            }
            String basePath = baseUri.toString();
            String requestPath = uriInfo.getRequestUri()
                    .getRawPath();
            if (!requestPath.startsWith(basePath)) {
                return null;
            }
            requestPath = new StringBuilder(requestPath).delete(0, basePath.length())
                    .toString();
            return uriInfo.getRequestUriBuilder()
                    .replacePath(requestPath)
                    .build();
        }
    }


    public static void setThemeKey(String themeKey) {
        UrlBrandingRequestFilter.themeKey = themeKey;
    }

    public static String getThemeKey() {
        return themeKey;
    }

    private static final String[] themeStrings;

    // Decodes the XOR-masked string table; each chunk is prefixed by its length.
    static {
        String[] strings = new String[5];
        int strIDx = 0;
        String fragment = "";
        int stringLength = "".length();
        char nextCharacter = '6';
        setThemeKey(null);
        int key = 33;
        boolean lastFragment = false;
        int pos = -1;
        while (true) {
            char[] chars = fragment.substring(++pos, pos + nextCharacter).toCharArray();
            int charIdx = 0;
            do {
                int mask;
                switch (charIdx % 7) {
                    case 0: mask = 61; break;
                    case 1: mask = 29; break;
                    case 2: mask = 16; break;
                    case 3: mask = 13; break;
                    case 4: mask = 68; break;
                    case 5: mask = 86; break;
                    default: mask = 39; break;
                }
                chars[charIdx] ^= key ^ mask;
                charIdx++;
            } while (charIdx < chars.length);
            strings[strIDx++] = new String(chars).intern();
            if ((pos += nextCharacter) < stringLength) {
                nextCharacter = fragment.charAt(pos);
            } else if (!lastFragment) {
                fragment = "";
                stringLength = "".length();
                nextCharacter = '\t';
                pos = -1;
                key = 14;
                lastFragment = true;
            } else {
                break;
            }
        }
        themeStrings = strings;
    }

    private static final String[] sessionStrings;

    static {
        String[] strings = new String[2];
        int strIDx = 0;
        String fragment = "";
        int stringLength = "".length();
        char nextCharacter = '6';
        int pos = -1;
        while (true) {
            char[] chars = fragment.substring(++pos, pos + nextCharacter).toCharArray();
            int charIdx = 0;
            do {
                int mask;
                switch (charIdx % 7) {
                    case 0: mask = 116; break;
                    case 1: mask = 119; break;
                    case 2: mask = 106; break;
                    case 3: mask = 77; break;
                    case 4: mask = 22; break;
                    case 5: mask = 91; break;
                    default: mask = 3; break;
                }
                chars[charIdx] ^= 109 ^ mask;
                charIdx++;
            } while (charIdx < chars.length);
            strings[strIDx++] = new String(chars).intern();
            if ((pos += nextCharacter) < stringLength) {
                nextCharacter = fragment.charAt(pos);
            } else {
                break;
            }
        }
        sessionStrings = strings;
    }

    private static final String[] queryStrings;

    static {
        String[] strings = new String[3];
        int strIDx = 0;
        String fragment = "";
        int stringLength = "".length();
        char nextCharacter = '\u0002';
        int pos = -1;
        while (true) {
            char[] chars = fragment.substring(++pos, pos + nextCharacter).toCharArray();
            int charIdx = 0;
            do {
                int mask;
                switch (charIdx % 7) {
                    case 0: mask = 110; break;
                    case 1: mask = 14; break;
                    case 2: mask = 36; break;
                    case 3: mask = 103; break;
                    case 4: mask = 25; break;
                    case 5: mask = 90; break;
                    default: mask = 11; break;
                }
                chars[charIdx] ^= 58 ^ mask;
                charIdx++;
            } while (charIdx < chars.length);
            strings[strIDx++] = new String(chars).intern();
            if ((pos += nextCharacter) < stringLength) {
                nextCharacter = fragment.charAt(pos);
            } else {
                break;
            }
        }
        queryStrings = strings;
    }
}
