package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.elrorio.inet.mft.subsystems.web.operation.OperationContext;
import com.elrorio.inet.mft.subsystems.web.operation.storage.UploadSession;
import com.elrorio.util.io.CountingInputStream;

import java.io.IOException;
import java.io.InputStream;

import javax.annotation.Priority;
import javax.inject.Provider;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.ext.ReaderInterceptor;
import javax.ws.rs.ext.ReaderInterceptorContext;

import org.glassfish.jersey.internal.inject.AbstractBinder;

@Priority(4000)
@CountingStream
public class UploadProgressInterceptor implements ReaderInterceptor {

    private static final int[] STRING_MASKS = {51, 127, 34, 127, 35, 71, 65};

    private static final String UPLOAD_ID_PARAM;
    private static final String[] STRINGS;

    // Decodes a blob of length-prefixed chunks into the string table
    static {
        String[] strings = new String[2];
        String blob = "";
        int count = 0;
        int length = '\t';
        int position = 0;
        while (true) {
            strings[count++] = decode(blob.substring(position, position + length), 9);
            position += length;
            if (position >= blob.length()) {
                break;
            }
            length = blob.charAt(position);
            position++;
        }
        STRINGS = strings;
        UPLOAD_ID_PARAM = STRINGS[0];
    }

    @Context
    private Provider<UriInfo> uriInfoProvider;
    @Context
    private Provider<OperationContext> contextProvider;
    @Context
    private Provider<HttpServletRequest> requestProvider;

    @Override
    public Object aroundReadFrom(ReaderInterceptorContext context) throws IOException, WebApplicationException {
        CountingInputStream countingInputStream = new CountingInputStream(
                bandwidthInputStreamFor(
                        context.getInputStream()));
        context.setInputStream(countingInputStream);

        startProgressMeter(countingInputStream);

        return context.proceed();
    }

    private void startProgressMeter(CountingInputStream countingInputStream) {
        OperationContext context = contextProvider.get();
        UploadSession uploadSession = uploadSessionFor(context);
        if (uploadSession != null) {
            try {
                long requestContentLength = requestProvider.get().getContentLengthLong();

                uploadSession.setContentLength(requestContentLength);
                uploadSession.onStartUploading(countingInputStream);
            } catch (Throwable e) {
                uploadSession.setError(e);
                throw e;
            }
        }
    }

    private InputStream bandwidthInputStreamFor(InputStream inputStream) {
        OperationContext context = contextProvider.get();
        if (context != null && context.user != null) {
            return context.user.bandwidthInputStreamFor(inputStream);
        }
        return inputStream;
    }

    private UploadSession uploadSessionFor(OperationContext context) {
        if (context.uploadSessionRepository != null) {
            String uploadId = uriInfoProvider.get().getPathParameters().getFirst(STRINGS[1]);
            return uploadId != null ? context.uploadSessionRepository.get(uploadId) : null;
        }
        return null;
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ STRING_MASKS[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    public static class Binder extends AbstractBinder {

        protected void configure() {
            bind(UploadProgressInterceptor.class).to(ReaderInterceptor.class);
        }
    }
}
