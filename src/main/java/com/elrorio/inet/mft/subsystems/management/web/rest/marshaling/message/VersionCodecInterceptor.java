package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling.message;

import com.elrorio.inet.mft.subsystems.management.web.rest.annotation.Versioned;
import com.elrorio.util.IntVersioned;

import java.io.IOException;
import java.util.stream.Stream;

import javax.annotation.Priority;
import javax.inject.Singleton;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.ext.InterceptorContext;
import javax.ws.rs.ext.Provider;
import javax.ws.rs.ext.ReaderInterceptor;
import javax.ws.rs.ext.ReaderInterceptorContext;

import org.glassfish.hk2.utilities.binding.AbstractBinder;

@Provider
@Priority(4000)
public class VersionCodecInterceptor extends VersionCodec implements ReaderInterceptor {

    @Override
    public Object aroundReadFrom(ReaderInterceptorContext context) throws IOException, WebApplicationException {

        Object result = context.proceed();

        if (result == null || !supported(context)) {
            return result;
        }

        Class type = context.getType();
        if (IntVersioned.class.isAssignableFrom(type)) {

            IntVersioned versioned = (IntVersioned) result;
            Integer etag = getVersionHeader(context.getHeaders());
            if (versioned.getVersion() == 0 && valid(etag)) {
                versioned.setVersion(etag);
            }
        }

        return result;
    }

    private boolean supported(InterceptorContext context) {
        return Stream.of(
            context
                .getAnnotations()
        )
            .anyMatch(
                annotation ->
                    annotation.annotationType().equals(Versioned.class));
    }

    public static class Binder extends AbstractBinder {
        @Override
        protected void configure() {
            bind(VersionCodecInterceptor.class)
                .to(ReaderInterceptor.class)
                .in(Singleton.class);
        }
    }
}
