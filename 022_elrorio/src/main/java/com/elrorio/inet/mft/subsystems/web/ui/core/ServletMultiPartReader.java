/*
 * Turns a multipart servlet request into a Jersey MultiPart, or a FormDataMultiPart when the type
 * is exactly multipart/form-data, for server resources. readFrom copies the request headers onto
 * the container and calls initMultiPart to put the shared multipartConfig and a Jetty parser on
 * the request. It then reads request.getParts() and wraps each Part as a body part with its
 * headers, media type, content disposition and a streaming entity. Closing that entity deletes the
 * part's storage, and the whole container is handed to the CloseableService for cleanup once the
 * request ends.
 */
package com.elrorio.inet.mft.subsystems.web.ui.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.servlet.MultipartConfigElement;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.Part;
import javax.ws.rs.BadRequestException;
import javax.ws.rs.ConstrainedTo;
import javax.ws.rs.Consumes;
import javax.ws.rs.RuntimeType;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.MessageBodyReader;
import javax.ws.rs.ext.Provider;
import javax.ws.rs.ext.Providers;

import org.eclipse.jetty.util.MultiPartInputStreamParser;
import org.glassfish.jersey.media.multipart.BodyPart;
import org.glassfish.jersey.media.multipart.BodyPartEntity;
import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPart;
import org.glassfish.jersey.media.multipart.MultiPartProperties;
import org.glassfish.jersey.message.MessageBodyWorkers;
import org.glassfish.jersey.message.internal.MediaTypes;
import org.glassfish.jersey.server.CloseableService;

/**
 * Accepts any multipart subtype and is only registered on the server runtime.
 */
@Consumes("multipart/*")
@Provider
@ConstrainedTo(RuntimeType.SERVER)
public class ServletMultiPartReader implements MessageBodyReader<MultiPart> {

    /**
     * Both masks are indexed with i % 7 in decode, so each must keep exactly seven entries.
     */
    private static final int[] STRING_MASK = {48, 11, 103, 87, 31, 15, 109};
    private static final int[] WARNING_MASK = {54, 27, 10, 65, 10, 75, 4};
    private static final String[] STRINGS = new String[5];

    private static final String MULTIPART_CONFIG_ATTRIBUTE;
    private static final String MULTIPART_INPUT_STREAM;

    // Encoded string table, decoded once at class load
    static {
        // unpack returns the next free slot, so the second batch continues in STRINGS right after
        // the first.
        int count = unpack("", '!', 13, STRINGS, 0);
        unpack("", '"', 36, STRINGS, count);
        MULTIPART_INPUT_STREAM = STRINGS[1];
        MULTIPART_CONFIG_ATTRIBUTE = STRINGS[0];
    }

    /**
     * Built once per reader and reused for every request it handles.
     */
    private final MultipartConfigElement multipartConfig;
    private final javax.inject.Provider<HttpServletRequest> requestProvider;
    private final javax.inject.Provider<CloseableService> closeableServiceProvider;
    private final Logger logger;

    @Inject
    private javax.inject.Provider<MessageBodyWorkers> messageBodyWorkersProvider;

    public ServletMultiPartReader(@Context Providers providers, @Context javax.inject.Provider<HttpServletRequest> requestProvider, @Context javax.inject.Provider<CloseableService> closeableServiceProvider) {
        ContextResolver<MultiPartProperties> multiPartPropertiesResolver = providers.getContextResolver(MultiPartProperties.class, MediaType.WILDCARD_TYPE);

        // Without a resolver the library's default MultiPartProperties supply the temp directory
        // and buffer threshold.
        MultiPartProperties multiPartProperties = multiPartPropertiesResolver != null ?
                multiPartPropertiesResolver.getContext(getClass()) :
                new MultiPartProperties();

        // The two -1 values mean no limit on file or request size; parts above the buffer
        // threshold are written to the temp directory.
        this.multipartConfig = new MultipartConfigElement(new File(multiPartProperties.getTempDir()).getAbsolutePath(), -1, -1, multiPartProperties.getBufferThreshold());
        this.requestProvider = requestProvider;
        this.closeableServiceProvider = closeableServiceProvider;
        this.logger = Logger.getLogger(STRINGS[3]);
    }

    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // Only the Java type is checked here; the media type is already restricted by @Consumes.
        return MultiPart.class.isAssignableFrom(type);
    }

    @Override
    public MultiPart readFrom(Class<MultiPart> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, String> headers, InputStream entityStream) throws IOException, WebApplicationException {
        MultiPart multiPart;
        // A multipart/mixed request, for example, takes the else branch and keeps its own media
        // type on a plain MultiPart.
        boolean isFormData = MediaTypes.typeEqual(mediaType, MediaType.MULTIPART_FORM_DATA_TYPE);
        if (isFormData) {
            multiPart = new FormDataMultiPart();
        } else {
            multiPart = new MultiPart();
            multiPart.setMediaType(mediaType);
        }

        // The same workers go on the container and on every part so their entities can be
        // converted later.
        MessageBodyWorkers workers = messageBodyWorkersProvider.get();
        multiPart.setMessageBodyWorkers(workers);

        // Every value of a repeated header is added, so multi-valued headers are kept.
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            for (String value : e.getValue()) {
                multiPart.getHeaders().add(e.getKey(), value);
            }
        }

        HttpServletRequest request = requestProvider.get();
        // Must run before getParts so the attributes it stores are in place when the parts are
        // read.
        initMultiPart(request, mediaType, entityStream);

        try {
            for (Part part : request.getParts()) {
                BodyPart bodyPart;
                if (isFormData) {
                    bodyPart = new FormDataBodyPart(FormDataContentDispositionBuilder.fileNameFixRequired(part));
                } else {
                    bodyPart = new BodyPart();
                }

                bodyPart.setMessageBodyWorkers(workers);

                copyHeaders(part, bodyPart);
                copyBody(part, bodyPart);
                multiPart.getBodyParts().add(bodyPart);
            }
        } catch (ServletException e) {
            throw new IOException(e);
        }

        // Without this registration the entities' cleanup, and with it the part deletion, would
        // not run at the end of the request.
        registerForCleanup(multiPart);

        return multiPart;
    }

    private void copyHeaders(Part part, BodyPart bodyPart) {
        for (String headerName : part.getHeaderNames()) {
            for (String value : part.getHeaders(headerName)) {
                bodyPart.getHeaders().add(headerName, value);
            }
        }

        try {
            String contentType = part.getContentType();
            // When the part has no content type, the body part keeps its default media type.
            if (contentType != null) {
                bodyPart.setMediaType(javax.ws.rs.core.MediaType.valueOf(contentType));
            }

            if (bodyPart instanceof FormDataBodyPart) {
                bodyPart.setContentDisposition(FormDataContentDispositionBuilder.build(part));
            } else {
                // Called only for its parsing side effect, so a malformed header raises
                // IllegalArgumentException here rather than later.
                bodyPart.getContentDisposition();
            }
        } catch (IllegalArgumentException e) {
            // Bad part headers become an HTTP 400 rather than a server error.
            throw new BadRequestException(e);
        }
    }

    private void copyBody(Part part, BodyPart bodyPart) throws IOException {
        // Opened once; getInputStream below hands out this same stream on every call.
        InputStream inputStream = part.getInputStream();
        bodyPart.setEntity(new BodyPartEntity(null) {

            // Decoded once per entity and used as the prefix of the cleanup warning.
            final String warningPrefix = ServletMultiPartReader.decode("", 113, WARNING_MASK);

            public InputStream getInputStream() {
                return inputStream;
            }

            public void cleanup() {
                // cleanup never throws; a failed close is only logged.
                try {
                    this.close();
                } catch (IOException e) {
                    logger.warning(this.warningPrefix + e.getMessage());
                }

            }

            public void close() throws IOException {
                try {
                    inputStream.close();
                } finally {
                    // In finally so the part's storage is deleted even when closing the stream
                    // fails.
                    part.delete();
                }
            }
        });
    }

    private void initMultiPart(HttpServletRequest request, MediaType mediaType, InputStream entityStream) throws IOException {
        if (request.getAttribute(STRINGS[4]) == null) {
            request.setAttribute(MULTIPART_CONFIG_ATTRIBUTE, this.multipartConfig);
        }

        if (request.getAttribute(STRINGS[2]) == null) {
            // The parser reads entityStream with the shared config and spools large parts into the
            // config's location.
            MultiPartInputStreamParser inputStream = new MultiPartInputStreamParser(entityStream, mediaType.toString(), this.multipartConfig, new File(this.multipartConfig.getLocation()));
            request.setAttribute(MULTIPART_INPUT_STREAM, inputStream);
        }
    }

    private void registerForCleanup(MultiPart multiPart) {
        CloseableService service = closeableServiceProvider.get();
        // With no CloseableService available, nothing is registered.
        if (service != null) {
            service.add(multiPart);
        }
    }

    // Splits a packed string into length-prefixed chunks and decodes each into target
    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), key, STRING_MASK);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String encoded, int key, int[] mask) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // XOR with key ^ mask[i % 7] undoes itself, so decoding twice restores the input; e.g.
            // char 65, key 113 and mask 54 give 65 ^ 71 = 6.
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
        }
        // Interning means equal decoded strings share one instance.
        return new String(chars).intern();
    }
}
