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
import javax.inject.Singleton;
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

import org.eclipse.jetty.server.MultiPartFormDataCompliance;
import org.eclipse.jetty.server.MultiParts;
import org.eclipse.jetty.server.Request;
import org.glassfish.jersey.media.multipart.BodyPart;
import org.glassfish.jersey.media.multipart.BodyPartEntity;
import org.glassfish.jersey.media.multipart.FormDataBodyPart;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;
import org.glassfish.jersey.media.multipart.MultiPart;
import org.glassfish.jersey.media.multipart.MultiPartProperties;
import org.glassfish.jersey.message.MessageBodyWorkers;
import org.glassfish.jersey.message.internal.MediaTypes;
import org.glassfish.jersey.server.CloseableService;

@Provider
@Consumes("multipart/*")
@ConstrainedTo(RuntimeType.SERVER)
@Singleton
public class ServletMultiPartReader implements MessageBodyReader<MultiPart> {

    private static final int[] STRING_MASKS = {15, 61, 74, 65, 94, 89, 98};
    private static final int[] WARNING_MASKS = {59, 28, 4, 125, 15, 3, 72};

    private static final String MULTIPARTS;
    private static final String MULTIPART_CONFIG_ATTRIBUTE;
    private static final String[] STRINGS;
    private static final String CLEANUP_WARNING_PREFIX;

    static {
        String[] strings = new String[5];
        int count = decodeBlob("", '!', 1, strings, 0);
        decodeBlob("", '\u001c', 114, strings, count);
        STRINGS = strings;
        MULTIPART_CONFIG_ATTRIBUTE = STRINGS[2];
        MULTIPARTS = STRINGS[1];
        CLEANUP_WARNING_PREFIX = decode("", 81, WARNING_MASKS);
    }

    private final MultipartConfigElement multipartConfig;
    @Inject
    private javax.inject.Provider<MessageBodyWorkers> messageBodyWorkersProvider;
    private final javax.inject.Provider<HttpServletRequest> requestProvider;
    private final javax.inject.Provider<CloseableService> closeableServiceProvider;
    private final Logger logger;

    public ServletMultiPartReader(@Context Providers providers,
                                  @Context javax.inject.Provider<HttpServletRequest> requestProvider,
                                  @Context javax.inject.Provider<CloseableService> closeableServiceProvider) {
        ContextResolver<MultiPartProperties> resolver = providers.getContextResolver(MultiPartProperties.class,
                MediaType.WILDCARD_TYPE);
        MultiPartProperties properties = resolver != null ? resolver.getContext(getClass()) : new MultiPartProperties();
        multipartConfig = new MultipartConfigElement(new File(properties.getTempDir()).getAbsolutePath(),
                -1L, -1L, properties.getBufferThreshold());

        this.requestProvider = requestProvider;
        this.closeableServiceProvider = closeableServiceProvider;
        this.logger = Logger.getLogger(STRINGS[4]);
    }

    @Override
    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        return MultiPart.class.isAssignableFrom(type);
    }

    @Override
    public MultiPart readFrom(Class<MultiPart> type,
                              Type genericType,
                              Annotation[] annotations,
                              MediaType mediaType,
                              MultivaluedMap<String, String> headers,
                              InputStream entityStream) throws IOException, WebApplicationException {
        boolean formData = MediaTypes.typeEqual(mediaType, MediaType.MULTIPART_FORM_DATA_TYPE);
        MultiPart multiPart = formData ? new FormDataMultiPart() : new MultiPart();
        if (!formData) {
            multiPart.setMediaType(mediaType);
        }

        MessageBodyWorkers messageBodyWorkers = messageBodyWorkersProvider.get();
        multiPart.setMessageBodyWorkers(messageBodyWorkers);

        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            for (String v : e.getValue()) {
                multiPart.getHeaders().add(e.getKey(), v);
            }
        }

        HttpServletRequest request = requestProvider.get();
        initMultiPart(request, mediaType, entityStream);

        try {

            for (Part part : request.getParts()) {
                BodyPart bodyPart = formData
                        ? new FormDataBodyPart(FormDataContentDispositionBuilder.fileNameFixRequired(part))
                        : new BodyPart();
                bodyPart.setMessageBodyWorkers(messageBodyWorkers);
                multiPart.bodyPart(bodyPart);

                copyHeaders(part, bodyPart);
                copyBody(part, bodyPart);
            }

        } catch (ServletException e) {
            throw new IOException(e);
        } catch (IOException e) {
            cleanUpMultiPart(request);
        } finally {
            registerForCleanUp(multiPart);
        }

        return multiPart;
    }

    private void copyHeaders(Part part, BodyPart bodyPart) {
        for (String headerName : part.getHeaderNames()) {
            for (String headerValue : part.getHeaders(headerName)) {
                bodyPart.getHeaders().add(headerName, headerValue);
            }
        }

        try {
            String partContentType = part.getContentType();
            if (partContentType != null) {
                bodyPart.setMediaType(MediaType.valueOf(partContentType));
            }

            if (bodyPart instanceof FormDataBodyPart) {
                bodyPart.setContentDisposition(FormDataContentDispositionBuilder.build(part));
            } else {
                // parses the disposition header so that a malformed one is rejected
                bodyPart.getContentDisposition();
            }
        } catch (IllegalArgumentException e) {
            throw new BadRequestException(e);
        }
    }

    private void copyBody(Part part, BodyPart bodyPart) throws IOException {
        final InputStream partInputStream = part.getInputStream();
        bodyPart.setEntity(new BodyPartEntity(null) {
            @Override
            public InputStream getInputStream() {
                return partInputStream;
            }

            @Override
            public void cleanup() {
                try {
                    close();
                } catch (IOException e) {
                    logger.warning(CLEANUP_WARNING_PREFIX + e.getMessage());
                }
            }

            @Override
            public void close() throws IOException {
                try {
                    partInputStream.close();
                } finally {
                    part.delete();
                }
            }
        });
    }

    private void initMultiPart(HttpServletRequest request, MediaType type, InputStream entityStream) throws IOException {
        if (request.getAttribute(STRINGS[0]) == null) {
            request.setAttribute(MULTIPART_CONFIG_ATTRIBUTE, multipartConfig);
        }

        if (request.getAttribute(STRINGS[3]) == null) {
            Request baseRequest = Request.getBaseRequest(request);
            request.setAttribute(MULTIPARTS, newMultiParts(baseRequest, type, multipartConfig, entityStream));
        }
    }

    private MultiParts newMultiParts(Request baseRequest,
                                     MediaType type,
                                     MultipartConfigElement multipartConfig,
                                     InputStream stream) throws IOException {
        MultiPartFormDataCompliance multiPartFormDataCompliance = baseRequest.getHttpChannel()
                .getHttpConfiguration()
                .getMultipartFormDataCompliance();

        switch (multiPartFormDataCompliance) {
            case RFC7578:
                return new MultiParts.MultiPartsHttpParser(stream,
                        type.toString(),
                        multipartConfig,
                        new File(multipartConfig.getLocation()),
                        baseRequest);
            default:
                return new MultiParts.MultiPartsUtilParser(stream,
                        type.toString(),
                        multipartConfig,
                        new File(multipartConfig.getLocation()),
                        baseRequest);
        }
    }

    private void cleanUpMultiPart(HttpServletRequest request) {
        CloseableService closeableService = closeableServiceProvider.get();

        if (closeableService != null) {
            Object multiParts = request.getAttribute(MULTIPARTS);
            if (multiParts instanceof MultiParts) {
                closeableService.add((MultiParts) multiParts);
            }
        }
    }

    private void registerForCleanUp(MultiPart multiPart) {
        CloseableService closeableService = closeableServiceProvider.get();
        if (closeableService != null) {
            closeableService.add(multiPart);
        }
    }

    // Splits a blob of length-prefixed chunks and decodes each chunk into the target array
    private static int decodeBlob(String blob, int firstLength, int key, String[] target, int count) {
        int length = firstLength;
        int position = 0;
        while (true) {
            target[count++] = decode(blob.substring(position, position + length), key, STRING_MASKS);
            position += length;
            if (position >= blob.length()) {
                return count;
            }
            length = blob.charAt(position);
            position++;
        }
    }

    private static String decode(String encoded, int key, int[] masks) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ masks[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
}
