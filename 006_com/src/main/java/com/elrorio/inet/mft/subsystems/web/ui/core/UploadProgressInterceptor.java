package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadSession;
import com.elrorio.util.io.CountingInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

import javax.annotation.Priority;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.Priorities;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.ext.ReaderInterceptor;
import javax.ws.rs.ext.ReaderInterceptorContext;

import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.glassfish.jersey.server.CloseableService;

@Priority(Priorities.ENTITY_CODER)
@CountingStream
public class UploadProgressInterceptor implements ReaderInterceptor {

    private static final String UPLOAD_ID_PARAM;

    @Context
    private Provider<OperationContext> contextProvider;

    @Context
    private Provider<HttpServletRequest> requestProvider;

    @Context
    private Provider<CloseableService> closeableServiceProvider;

    @Context
    private Provider<UriInfo> uriInfoProvider;

    private static final String[] STRINGS;

    static {
        // Decodes the packed string table: the first entry has a fixed length,
        // every following entry is prefixed with its length.
        String packed = "";
        int[] masks = {41, 24, 29, 109, 125, 54, 51};
        String[] strings = new String[2];
        int count = 0;
        int length = '\t';
        int start = 0;
        while (true) {
            char[] chars = packed.substring(start, start + length).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                chars[j] = (char) (chars[j] ^ (100 ^ masks[j % 7]));
            }
            strings[count++] = new String(chars).intern();
            start += length;
            if (start >= packed.length()) {
                break;
            }
            length = packed.charAt(start);
            start++;
        }
        STRINGS = strings;
        UPLOAD_ID_PARAM = STRINGS[1];
    }

    @Override
    public Object aroundReadFrom(ReaderInterceptorContext context) throws IOException, WebApplicationException {

        InputStream in = bandwidthInputStreamFor(context.getInputStream());

        UploadSession uploadSession = uploadSessionFor(uriInfoProvider.get(), contextProvider.get());

        if (uploadSession != null) {
            in = new CountingInputStream(in, true, uploadSession);
            uploadSession.setContentLength(requestProvider.get().getContentLengthLong());
        }

        context.setInputStream(in);
        return context.proceed();
    }

    private InputStream bandwidthInputStreamFor(InputStream in) {
        OperationContext context = contextProvider.get();
        if (context == null || context.user == null) {
            return in;
        }
        return context.user.bandwidthInputStreamFor(in);
    }

    private UploadSession uploadSessionFor(UriInfo uriInfo, OperationContext context) {
        String uploadId = uriInfo.getPathParameters().getFirst(STRINGS[0]);
        if (uploadId == null) return null;
        return Optional.ofNullable(context)
            .map(c -> c.uploadSessionRepository)
            .map(r -> r.get(uploadId))
            .flatMap(o -> o)
            .orElse(null);
    }

    public static class Binder extends AbstractBinder {

        @Override
        protected void configure() {
            bind(UploadProgressInterceptor.class).to(ReaderInterceptor.class);
        }

    }
}
