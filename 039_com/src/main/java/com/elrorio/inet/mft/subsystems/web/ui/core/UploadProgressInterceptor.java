package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadSession;
import com.elrorio.inet.mft.transport.web.util.WebTools;
import com.elrorio.util.io.CountingInputStream;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Priority;
import javax.inject.Provider;
import javax.inject.Singleton;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.ext.ReaderInterceptor;
import javax.ws.rs.ext.ReaderInterceptorContext;

import org.glassfish.hk2.utilities.binding.AbstractBinder;

@Singleton
@Priority(4000)
@CountingStream
public class UploadProgressInterceptor implements ReaderInterceptor {

    @Context
    private HttpServletRequest request;
    @Context
    private Provider<OperationContext> contextProvider;

    @Override
    public Object aroundReadFrom(ReaderInterceptorContext context) throws IOException, WebApplicationException {
        InputStream stream = bandwidthInputStreamFor(context.getInputStream());
        CountingInputStream counting = new CountingInputStream(stream);
        context.setInputStream(counting);
        startProgressMeter(counting);
        return context.proceed();
    }

    private void startProgressMeter(CountingInputStream stream) {
        UploadSession uploadSession = WebTools.getUploadSession(request.getSession(false));
        if (uploadSession != null) {
            try {
                uploadSession.setContentLength(request.getContentLengthLong());
                uploadSession.onStartUploading(stream);
            } catch (Throwable e) {
                uploadSession.setError(e);
                throw e;
            }
        }
    }

    private InputStream bandwidthInputStreamFor(InputStream stream) {
        OperationContext context = contextProvider.get();
        if (context == null || context.user == null) {
            return stream;
        } else {
            return context.user.bandwidthInputStreamFor(stream);
        }
    }

    public static class Binder extends AbstractBinder {

        @Override
        protected void configure() {
            bind(UploadProgressInterceptor.class).to(ReaderInterceptor.class).in(Singleton.class);
        }

    }

}
