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

    private static final javax.ws.rs.core.CacheControl NO_CACHE;

    @Context
    private ResourceInfo resourceInfo;

    private static final String[] headerNames;
    static {
	String[] decoded = new String[6];
	int count = 0;
	String packed = "";
	int packedLength = "".length();
	char partLength = '\r';
	int offset = -1;
	int seed = 47;
	boolean secondPart = false;
	// each packed part is XOR-ed with a seed and a rotating seven-value key; the second packed string uses another seed
	while (true) {
	    offset++;
	    char[] chars = packed.substring(offset, offset + partLength).toCharArray();
	    int position = 0;
	    do {
		int key;
		switch (position % 7) {
		case 0:
		    key = 124;
		    break;
		case 1:
		    key = 9;
		    break;
		case 2:
		    key = 106;
		    break;
		case 3:
		    key = 17;
		    break;
		case 4:
		    key = 33;
		    break;
		case 5:
		    key = 74;
		    break;
		default:
		    key = 113;
		    break;
		}
		chars[position] = (char) (chars[position] ^ (seed ^ key));
		position++;
	    } while (position < chars.length);
	    decoded[count++] = new String(chars).intern();
	    if ((offset += partLength) < packedLength) {
		partLength = packed.charAt(offset);
		continue;
	    }
	    if (secondPart)
		break;
	    secondPart = true;
	    packed = "";
	    packedLength = "".length();
	    partLength = '\u0007';
	    offset = -1;
	    seed = 124;
	}
	headerNames = decoded;
	NO_CACHE = javax.ws.rs.core.CacheControl.valueOf(headerNames[5]);
    }

    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) throws IOException {

	boolean codecDisabled = VersionCodec.isDisabled();
	MultivaluedMap<String, Object> headers = responseContext.getHeaders();

	boolean noCacheResource = noCache();
	if (noCacheResource) {

	    Date now = new Date();

	    headers.putSingle(headerNames[0], NO_CACHE);
	    headers.putSingle(headerNames[1], now);
	    headers.putSingle(headerNames[4], now);
	    headers.putSingle(headerNames[3], now);

	}

	if (!noCacheResource || codecDisabled) {

	    headers.putSingle(headerNames[2], cacheControl());
	}

	if (Parameters.isDisabled())
	    return;
	VersionCodec.setEnabled(!codecDisabled);
    }

    private javax.ws.rs.core.CacheControl cacheControl() {

	CacheControl annotation = resourceAnnotation(CacheControl.class);
	if (annotation == null) {

	    throw new IllegalStateException();
	}

	javax.ws.rs.core.CacheControl result = new javax.ws.rs.core.CacheControl();
	result.setPrivate(annotation.isPrivate());
	result.setNoStore(annotation.noStore());
	result.setNoTransform(annotation.noTransform());
	result.setMaxAge(annotation.maxAge());
	result.setSMaxAge(annotation.sMaxAge());
	result.setMustRevalidate(annotation.mustRevalidate());
	result.setProxyRevalidate(annotation.proxyRevalidate());

	return result;
    }

    private boolean noCache() {

	return resourceAnnotation(NoCache.class) != null;
    }

    private <T extends Annotation> T resourceAnnotation(Class<T> type) {

	T result = new AnnotatedMethod(resourceInfo.getResourceMethod()).getAnnotation(type);
	if (result == null)
	    result = resourceInfo.getResourceClass().getAnnotation(type);

	return result;
    }
}
