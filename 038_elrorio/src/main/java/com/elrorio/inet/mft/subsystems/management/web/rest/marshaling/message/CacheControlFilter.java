package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.message;

import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.CacheControl;
import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.NoCache;
import com.elrorio.util.Parameters;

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
@Priority(3000)
@CacheControl
@NoCache
public class CacheControlFilter implements ContainerResponseFilter {

    private static final String[] headerNames;

    private static final javax.ws.rs.core.CacheControl NO_CACHE;

    // Decodes the encoded strings from two encoded parts, chunk by chunk.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0013';
        int position = -1;
        int xorBase = 1;
        boolean secondPart = false;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 1;
                        break;
                    case 1:
                        key = 4;
                        break;
                    case 2:
                        key = 23;
                        break;
                    case 3:
                        key = 41;
                        break;
                    case 4:
                        key = 47;
                        break;
                    case 5:
                        key = 43;
                        break;
                    default:
                        key = 8;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (xorBase ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\r';
            position = -1;
            xorBase = 80;
            secondPart = true;
        }
        headerNames = decoded;
        NO_CACHE = javax.ws.rs.core.CacheControl.valueOf(headerNames[0]);
    }

    @Context
    private ResourceInfo resourceInfo;

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) throws IOException {

        Parameters[] activeParameters = VersionCodec.getParameters();

        MultivaluedMap<String, Object> headers = responseContext.getHeaders();
        if(noCache()) {
            Date now = new Date();
            headers.putSingle(headerNames[5], NO_CACHE);
            headers.putSingle(headerNames[3], now);
            headers.putSingle(headerNames[1], now);
            headers.putSingle(headerNames[4], now);
            if(activeParameters != null) {
                return;
            }
        }

        headers.putSingle(headerNames[2], cacheControl());
    }

    private javax.ws.rs.core.CacheControl cacheControl() {
        CacheControl controlAnnotation = resourceAnnotation(CacheControl.class);

        if (controlAnnotation == null) {
            throw new IllegalStateException();
        }

        javax.ws.rs.core.CacheControl control = new javax.ws.rs.core.CacheControl();
        control.setPrivate(controlAnnotation.isPrivate());
        control.setNoStore(controlAnnotation.noStore());
        control.setNoTransform(controlAnnotation.noTransform());
        control.setMaxAge(controlAnnotation.maxAge());
        control.setSMaxAge(controlAnnotation.sMaxAge());
        control.setMustRevalidate(controlAnnotation.mustRevalidate());
        control.setProxyRevalidate(controlAnnotation.proxyRevalidate());
        return control;
    }

    private boolean noCache() {
        return resourceAnnotation(NoCache.class) != null;
    }

    private <T extends Annotation> T resourceAnnotation(Class<T> annotationType) {
        AnnotatedMethod method = new AnnotatedMethod(resourceInfo.getResourceMethod());
        T methodAnnotation = method.getAnnotation(annotationType);

        if(methodAnnotation == null) {
            methodAnnotation = resourceInfo.getResourceClass().getAnnotation(annotationType);
        }
        return methodAnnotation;
    }
}
