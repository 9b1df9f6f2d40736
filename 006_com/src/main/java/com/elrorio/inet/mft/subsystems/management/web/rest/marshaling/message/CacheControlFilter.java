package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.message;

import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.CacheControl;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.NoCache;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Date;

import javax.annotation.Priority;
import javax.ws.rs.container.ContainerRequestContext;
import javax.ws.rs.container.ContainerResponseContext;
import javax.ws.rs.container.ContainerResponseFilter;
import javax.ws.rs.container.ResourceInfo;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.Provider;

import org.glassfish.jersey.server.model.AnnotatedMethod;

@Provider
@CacheControl
@NoCache
@Priority(3000)
public class CacheControlFilter implements ContainerResponseFilter {
    private static final javax.ws.rs.core.CacheControl NO_CACHE;

    @Context
    private ResourceInfo resourceInfo;

    private static final String[] headerNames;

    // Decodes the encoded string constants, stored in two parts with different keys.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        char segmentLength = '\r';
        int position = -1;
        int key = 109;
        boolean secondPart = false;

        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 27;
                        break;
                    case 1:
                        mask = 20;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 11;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 57;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            if ((position += segmentLength) < encodedLength) {
                segmentLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = encoded.length();
            segmentLength = '\r';
            position = -1;
            key = 61;
        }

        headerNames = decoded;
        NO_CACHE = javax.ws.rs.core.CacheControl.valueOf(headerNames[2]);
    }

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) throws IOException {
        int mode = VersionCodec.mode();
        MultivaluedMap<String, Object> headers = responseContext.getHeaders();
        if (noCache()) {
            Date now = new Date();
            headers.putSingle(headerNames[0], NO_CACHE);
            headers.putSingle(headerNames[5], now);
            headers.putSingle(headerNames[3], now);
            headers.putSingle(headerNames[4], now);
            if (mode == 0) {
                return;
            }
        }
        headers.putSingle(headerNames[1], cacheControl());
    }

    private javax.ws.rs.core.CacheControl cacheControl() {
        CacheControl annotation = resourceAnnotation(CacheControl.class);
        if (annotation == null) {
            throw new IllegalStateException();
        }
        javax.ws.rs.core.CacheControl cacheControl = new javax.ws.rs.core.CacheControl();
        cacheControl.setPrivate(annotation.isPrivate());
        cacheControl.setNoStore(annotation.noStore());
        cacheControl.setNoTransform(annotation.noTransform());
        cacheControl.setMaxAge(annotation.maxAge());
        cacheControl.setSMaxAge(annotation.sMaxAge());
        cacheControl.setMustRevalidate(annotation.mustRevalidate());
        cacheControl.setProxyRevalidate(annotation.proxyRevalidate());
        return cacheControl;
    }

    private boolean noCache() {
        return resourceAnnotation(NoCache.class) != null;
    }

    // Looks up the annotation on the resource method first, then on the resource class.
    private <T extends Annotation> T resourceAnnotation(Class<T> annotationType) {
        T annotation = new AnnotatedMethod(resourceInfo.getResourceMethod()).getAnnotation(annotationType);
        if (annotation == null) {
            annotation = resourceInfo.getResourceClass().getAnnotation(annotationType);
        }
        return annotation;
    }
}
