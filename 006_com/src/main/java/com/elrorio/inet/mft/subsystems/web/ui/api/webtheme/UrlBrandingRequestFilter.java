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
import javax.ws.rs.core.PathSegment;
import javax.ws.rs.core.UriBuilder;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.core.Variant;

@PreMatching
@Priority(3000)
public class UrlBrandingRequestFilter implements ContainerRequestFilter, ContainerResponseFilter {

    private static int[] themeState;

    static {
        setThemeState(null);
    }

    @Context
    private ServletContext servletContext;
    @Context
    private HttpServletRequest request;

    @Override
    public void filter(ContainerRequestContext requestContext) throws IOException {
        if (resolveTheme(requestContext)) {
            setThemeResolved(requestContext);
        }
    }

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) throws IOException {
        int[] themeState = getThemeState();
        if (themeResolved(requestContext)) {
            String absolutePath = (String) requestContext.getProperty(strings[1]);
            switch (responseContext.getStatusInfo().getFamily()) {
                case REDIRECTION:
                    if (!sameHostRedirection(requestContext, responseContext)) {
                        break;
                    }
                    if (!(new QueryParamResolver().setBaseUri(absolutePath, responseContext))) {
                        new SessionAttributeResolver().setBaseUri(absolutePath, responseContext);
                    }
                    if (themeState == null) {
                        break;
                    }
                case SUCCESSFUL:
                    new SessionAttributeResolver().setBaseUri(absolutePath, responseContext);
            }
        }
    }

    private boolean sameHostRedirection(ContainerRequestContext requestContext, ContainerResponseContext responseContext) {
        URI baseUri = requestContext.getUriInfo().getBaseUri();
        URI location = responseContext.getLocation();
        return location != null && NetTools.sameBinding(location.getHost(), location.getPort(), baseUri.getHost(), baseUri.getPort());
    }

    private boolean resolveTheme(ContainerRequestContext requestContext) {
        Variant.VariantListBuilder variantListBuilder = Variant.mediaTypes(MediaType.TEXT_HTML_TYPE, MediaType.WILDCARD_TYPE);
        List<Variant> variants = variantListBuilder.build();
        int[] themeState = getThemeState();
        Variant variant = requestContext.getRequest().selectVariant(variants);
        if (variant == null || MediaType.WILDCARD_TYPE.equals(variant.getMediaType())) {
            return false;
        }
        if (MediaType.APPLICATION_JSON_TYPE.equals(requestContext.getMediaType())) {
            return false;
        }
        String type = servletContext.getMimeType(requestContext.getUriInfo().getPath());
        if (type != null && MediaType.valueOf(strings[4]).isCompatible(MediaType.valueOf(type))) {
            return false;
        }
        UriInfo uriInfo = requestContext.getUriInfo();
        List<Resolver> resolvers = Arrays.asList(
                new PathSegmentResolver(),
                new QueryParamResolver(),
                new HeaderParamResolver(),
                new SessionAttributeResolver());
        for (Resolver resolver : resolvers) {
            boolean test = resolver.test(uriInfo);
            if (themeState != null) {
                return test;
            }
            if (test) {
                UrlBrandingBrief brief = resolver.resolve(uriInfo);
                if (brief != null) {
                    requestContext.setRequestUri(brief.requestUri);
                    requestContext.setProperty(strings[3], brief.contextPath);
                    requestContext.setProperty(strings[2], brief.domainName);
                    return true;
                }
            }
            if (themeState != null) {
                break;
            }
        }
        return false;
    }

    private boolean themeResolved(ContainerRequestContext requestContext) {
        return Boolean.TRUE.equals(requestContext.getProperty(getClass().getName() + strings[0]));
    }

    private void setThemeResolved(ContainerRequestContext requestContext) {
        requestContext.setProperty(getClass().getName() + strings[5], true);
    }

    public static void setThemeState(int[] themeState) {
        UrlBrandingRequestFilter.themeState = themeState;
    }

    public static int[] getThemeState() {
        return themeState;
    }

    private interface Resolver {
        boolean test(UriInfo uriInfo);

        UrlBrandingBrief resolve(UriInfo uriInfo);

        boolean setBaseUri(String baseUri, ContainerResponseContext responseContext);
    }

    public class UrlBrandingBrief {
        public final URI requestUri;
        public final String contextPath;
        public final String domainName;

        private UrlBrandingBrief(URI requestUri, String contextPath, String domainName) {
            this.requestUri = requestUri;
            this.contextPath = contextPath;
            this.domainName = domainName;
        }
    }

    private class PathSegmentResolver implements Resolver {

        @Override
        public boolean test(UriInfo uriInfo) {
            List<PathSegment> pathSegments = uriInfo.getPathSegments(false);
            if (pathSegments.isEmpty()) {
                return false;
            }
            if (pathSegments.size() < 3) {
                return false;
            }
            return true;
        }

        @Override
        public UrlBrandingBrief resolve(UriInfo uriInfo) {
            List<PathSegment> pathSegments = uriInfo.getPathSegments(false);
            if (pathSegments.isEmpty()) {
                return null;
            }
            if (pathSegments.size() < 3) {
                return null;
            }
            String domainName = pathSegments.get(1).getPath();
            String brandName = pathSegments.get(2).getPath();
            if (domainName.isEmpty() || brandName.isEmpty()) {
                return null;
            }
            URI _contextUri = UriBuilder.fromResource(PageServer.class)
                    .path(UrlBrandingThemeResource.class)
                    .build(domainName, brandName);
            String contextPath = _contextUri.toString();
            String absolutePath = uriInfo.getRequestUri().getRawPath();

            if (!absolutePath.startsWith(contextPath)) {
                return null;
            }
            String appropriate = new StringBuilder(absolutePath).delete(0, contextPath.length()).toString();
            UriBuilder uriBuilder = uriInfo.getRequestUriBuilder().replacePath(appropriate);
            return new UrlBrandingBrief(uriBuilder.build(), _contextUri.toString(), domainName);
        }

        @Override
        public boolean setBaseUri(String value, ContainerResponseContext responseContext) {
            throw new UnsupportedOperationException();
        }
    }

    private class QueryParamResolver implements Resolver {
        private static final String QUERY_PARAM;
        private static final String[] strings;

        // Decodes the encoded string table of this resolver
        static {
            String[] decoded = new String[3];
            int count = 0;
            String blob = "";
            int blobLength = "".length();
            char chunkLength = '\u0002';
            int position = -1;
            while (true) {
                position++;
                char[] chars = blob.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 63;
                            break;
                        case 1:
                            mask = 12;
                            break;
                        case 2:
                            mask = 30;
                            break;
                        case 3:
                            mask = 108;
                            break;
                        case 4:
                            mask = 108;
                            break;
                        case 5:
                            mask = 96;
                            break;
                        default:
                            mask = 52;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (14 ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((position += chunkLength) < blobLength) {
                    chunkLength = blob.charAt(position);
                    continue;
                }
                break;
            }
            strings = decoded;
            QUERY_PARAM = strings[1];
        }

        @Override
        public boolean test(UriInfo uriInfo) {
            String query = uriInfo.getQueryParameters().getFirst(strings[0]);
            return query != null && !query.isEmpty();
        }

        @Override
        public UrlBrandingBrief resolve(UriInfo uriInfo) {
            String query = uriInfo.getQueryParameters().getFirst(strings[1]);
            if (query == null || query.isEmpty()) {
                return null;
            }
            if (query.charAt(0) == '/') {
                query = query.substring(1);
            }
            String[] parts = query.split("");
            if (parts.length < 3) {
                return null;
            }
            String domainName = parts[1];
            String brandName = parts[2];
            if (domainName.isEmpty() || brandName.isEmpty()) {
                return null;
            }
            URI _contextUri = UriBuilder.fromResource(PageServer.class)
                    .path(UrlBrandingThemeResource.class)
                    .build(domainName, brandName);
            String contextPath = _contextUri.toString();
            return new UrlBrandingBrief(uriInfo.getRequestUri(), contextPath, domainName);
        }

        @Override
        public boolean setBaseUri(String value, ContainerResponseContext responseContext) {
            URI location = responseContext.getLocation();
            if (location != null) {
                UriBuilder uriBuilder = UriBuilder.fromUri(location).queryParam(strings[1], value);
                URI uri = uriBuilder.build();
                responseContext.getHeaders().putSingle(strings[2], uri);
                return true;
            }
            return false;
        }
    }

    private class HeaderParamResolver implements Resolver {
        private static final String HEADER_PARAM;
        private static final String[] strings;

        // Decodes the encoded string table of this resolver
        static {
            String[] decoded = new String[2];
            int count = 0;
            String blob = "";
            int blobLength = "".length();
            char chunkLength = '\r';
            int position = -1;
            while (true) {
                position++;
                char[] chars = blob.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 52;
                            break;
                        case 1:
                            mask = 113;
                            break;
                        case 2:
                            mask = 38;
                            break;
                        case 3:
                            mask = 84;
                            break;
                        case 4:
                            mask = 22;
                            break;
                        case 5:
                            mask = 17;
                            break;
                        default:
                            mask = 94;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (49 ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((position += chunkLength) < blobLength) {
                    chunkLength = blob.charAt(position);
                    continue;
                }
                break;
            }
            strings = decoded;
            HEADER_PARAM = strings[0];
        }

        @Override
        public boolean test(UriInfo uriInfo) {
            String header = request.getHeader(strings[0]);
            return header != null && !header.isEmpty();
        }

        @Override
        public UrlBrandingBrief resolve(UriInfo uriInfo) {
            String header = request.getHeader(strings[1]);
            if (header == null || header.isEmpty()) {
                return null;
            }
            if (header.charAt(0) == '/') {
                header = header.substring(1);
            }
            String[] parts = header.split("");
            if (parts.length < 2) {
                return null;
            }
            String domainName = parts[0];
            String brandName = parts[1];
            if (domainName.isEmpty() || brandName.isEmpty()) {
                return null;
            }
            URI _contextUri = UriBuilder.fromResource(PageServer.class)
                    .path(UrlBrandingThemeResource.class)
                    .build(domainName, brandName);
            String contextPath = _contextUri.toString();
            return new UrlBrandingBrief(uriInfo.getRequestUri(), contextPath, domainName);
        }

        @Override
        public boolean setBaseUri(String value, ContainerResponseContext responseContext) {
            return false;
        }
    }

    private class SessionAttributeResolver implements Resolver {
        private static final String[] strings;

        // Decodes the encoded string table of this resolver
        static {
            String[] decoded = new String[2];
            int count = 0;
            String blob = "";
            int blobLength = "".length();
            char chunkLength = '6';
            int position = -1;
            while (true) {
                position++;
                char[] chars = blob.substring(position, position + chunkLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 92;
                            break;
                        case 1:
                            mask = 90;
                            break;
                        case 2:
                            mask = 55;
                            break;
                        case 3:
                            mask = 57;
                            break;
                        case 4:
                            mask = 70;
                            break;
                        case 5:
                            mask = 120;
                            break;
                        default:
                            mask = 99;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (4 ^ mask));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((position += chunkLength) < blobLength) {
                    chunkLength = blob.charAt(position);
                    continue;
                }
                break;
            }
            strings = decoded;
        }

        @Override
        public boolean test(UriInfo uriInfo) {
            return authenticated() && request.getSession(false) != null;
        }

        @Override
        public UrlBrandingBrief resolve(UriInfo uriInfo) {
            if (!authenticated() || request.getSession(false) == null) {
                return null;
            }
            String domainName = (String) request.getSession().getAttribute(strings[1]);
            if (domainName == null || domainName.isEmpty()) {
                return null;
            }
            return new UrlBrandingBrief(uriInfo.getRequestUri(), domainName, null);
        }

        @Override
        public boolean setBaseUri(String value, ContainerResponseContext responseContext) {
            if (authenticated()) {
                HttpSession s = request.getSession(false);
                if (s != null) {
                    s.setAttribute(strings[0], value);
                    return true;
                }
            }
            return false;
        }

        private boolean authenticated() {
            return request.isRequestedSessionIdValid() && WebTools.getPrincipal(request) != null;
        }
    }

    private static final String[] strings;

    public UrlBrandingRequestFilter() {
    }

    // Decodes the encoded string table; the second block uses another key
    static {
        String[] decoded = new String[6];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\t';
        int position = -1;
        int key = 80;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 43;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 34;
                        break;
                    default:
                        mask = 105;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\u0007';
            position = -1;
            key = 5;
            lastBlob = true;
        }
        strings = decoded;
    }
}
