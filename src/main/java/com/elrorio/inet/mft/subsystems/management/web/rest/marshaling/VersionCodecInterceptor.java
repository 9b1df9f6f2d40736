package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.util.IntVersioned;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Priority;
import javax.inject.Singleton;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.ext.Provider;
import javax.ws.rs.ext.ReaderInterceptor;
import javax.ws.rs.ext.ReaderInterceptorContext;
import javax.ws.rs.ext.WriterInterceptor;
import javax.ws.rs.ext.WriterInterceptorContext;

import org.glassfish.hk2.utilities.binding.AbstractBinder;

@Provider
@Priority(4000)
public class VersionCodecInterceptor implements ReaderInterceptor, WriterInterceptor {

    private static final Pattern ETAG_PATTERN;
    private static final String ETAG_FORMAT;
    private static final String[] lookupStrings;

    static {
        String[] strings = new String[5];
        int count = decode("", 6, 107, strings, 0);
        decode("", 9, 117, strings, count);
        lookupStrings = strings;
        ETAG_FORMAT = lookupStrings[0];
        ETAG_PATTERN = Pattern.compile(lookupStrings[3]);
    }

    // Decodes length-prefixed, XOR-masked segments of a packed string into target, starting at offset.
    private static int decode(String packed, int firstLength, int key, String[] target, int offset) {
        int[] mask = {117, 62, 53, 113, 44, 109, 89};
        int length = firstLength;
        int index = 0;
        while (true) {
            char[] chars = packed.substring(index, index + length).toCharArray();
            for (int i = 0; i < chars.length; i++) {
                chars[i] ^= key ^ mask[i % 7];
            }
            target[offset++] = new String(chars).intern();
            index += length;
            if (index >= packed.length()) {
                return offset;
            }
            length = packed.charAt(index);
            index++;
        }
    }

    @Override
    public Object aroundReadFrom(ReaderInterceptorContext context) throws IOException, WebApplicationException {
        Object result = context.proceed();
        String ifMatchHeader = context.getHeaders().getFirst(lookupStrings[4]);

        if (ifMatchHeader != null && result != null && support(context.getType(), context.getAnnotations())) {
            IntVersioned versioned = (IntVersioned) result;
            Matcher matcher = ETAG_PATTERN.matcher(ifMatchHeader);
            if (versioned.getVersion() == 0 && matcher.matches()) {
                int version = Integer.parseInt(matcher.group(1));
                versioned.setVersion(version);
            }
        }
        return result;
    }

    @Override
    public void aroundWriteTo(WriterInterceptorContext context) throws IOException, WebApplicationException {
        if (support(context.getType(), context.getAnnotations())) {
            int version = ((IntVersioned) context.getEntity()).getVersion();
            context.getHeaders().add(lookupStrings[2], String.format(lookupStrings[1], version));
        }
        context.proceed();
    }

    private boolean support(Class<?> entityType, Annotation[] states) {
        return IntVersioned.class.isAssignableFrom(entityType) &&
                Arrays.stream(states).anyMatch(annotation -> annotation.annotationType().equals(Versioned.class));
    }

    public static class Binder extends AbstractBinder {

        @Override
        protected void configure() {
            bind(VersionCodecInterceptor.class)
                    .to(ReaderInterceptor.class)
                    .to(WriterInterceptor.class)
                    .in(Singleton.class);
        }
    }
}
