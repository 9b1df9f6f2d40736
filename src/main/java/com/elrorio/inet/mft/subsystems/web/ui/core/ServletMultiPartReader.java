/*
 * Reads multipart request bodies for Jersey by letting the servlet request parse them through a
 * Jetty MultiPartInputStreamParser, then turns each servlet Part into a Jersey BodyPart or
 * FormDataBodyPart. The constructor builds one MultipartConfigElement from MultiPartProperties,
 * which every call reuses. readFrom copies the request headers, stores the config and parser as
 * request attributes in initMultiPart, and only then calls getParts. Each part's headers, media
 * type, content disposition and stream are copied over. The finished MultiPart is handed to
 * CloseableService so its parts' streams are closed and parts deleted once the request ends.
 */
package com.elrorio.inet.mft.subsystems.web.ui.core;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Iterator;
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

@Consumes("multipart/*")
@Provider
@ConstrainedTo(RuntimeType.SERVER)
public class ServletMultiPartReader implements MessageBodyReader<MultiPart> {

    /**
     * Request attribute name, taken from lookupStrings[0] once the static block has filled the
     * table.
     */
    private static final String MULTIPART_CONFIG_ATTRIBUTE;
    private static final String MULTIPART_INPUT_STREAM;

    /**
     * Created once in the constructor and shared by every request; the two -1 size limits mean no
     * maximum file or request size.
     */
    private final MultipartConfigElement multipartConfig;

    /**
     * Both providers are resolved inside each call rather than in the constructor, so every
     * request gets its own instance.
     */
    private final javax.inject.Provider<HttpServletRequest> requestProvider;
    private final javax.inject.Provider<CloseableService> closeableServiceProvider;
    /**
     * Named from lookupStrings[1]; only the cleanup warnings of body part entities write to it.
     */
    private final Logger logger;

    /**
     * Field-injected and resolved in readFrom, so the root entity and each part can later turn
     * their content into other Java types.
     */
    @Inject
    private javax.inject.Provider<MessageBodyWorkers> messageBodyWorkersProvider;

    /**
     * Five entries: 0 and 4 also feed the constants above, 1 names the logger, and 2 and 3 are the
     * guard attributes checked in initMultiPart.
     */
    private static final String[] lookupStrings;
    static {
        // decode the lookup strings, stored as length-prefixed chunks in two encoded parts
        String[] decoded = new String[5];
        // Next free slot in decoded; the chunks from both parts together must not exceed five, or
        // the store throws ArrayIndexOutOfBoundsException.
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        // Only the first chunk of a part uses this fixed length; each later length is read from
        // the char that follows the previous chunk.
        int chunkLength = '!';
        int key = 18;
        boolean secondPart = false;
        // Starts at -1 so the pre-increment lands on index 0; for later chunks that increment
        // steps past the length char.
        int offset = -1;
        while (true) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 over positions within a chunk, and each char is
                // XORed with key ^ mask, so applying the same step again restores the input.
                switch (index % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 113;
                        break;
                    case 2:
                        mask = 88;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 68;
                        break;
                    default:
                        mask = 27;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // More input remains in this part, so the char at offset gives the next chunk's
            // length.
            if (offset < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            // The loop ends after the second part; the first time it gets here, the loop switches
            // to the second part with its own first length and key.
            if (secondPart) {
                break;
            }
            secondPart = true;
            encoded = "";
            encodedLength = ""
                    .length();
            chunkLength = '&';
            key = 5;
            offset = -1;
        }
        lookupStrings = decoded;
        MULTIPART_INPUT_STREAM = ServletMultiPartReader.lookupStrings[4];
        MULTIPART_CONFIG_ATTRIBUTE = ServletMultiPartReader.lookupStrings[0];
    }

    public ServletMultiPartReader(@Context final Providers providers, @Context final javax.inject.Provider<HttpServletRequest> requestProvider, @Context final javax.inject.Provider<CloseableService> closeableServiceProvider) {
        MultiPartProperties multiPartProperties;
        // With no resolver registered for MultiPartProperties, a default instance supplies the
        // temp dir and buffer threshold.
        final ContextResolver<MultiPartProperties> contextResolver = providers.getContextResolver(MultiPartProperties.class, MediaType.WILDCARD_TYPE);

        // configure the local multipart config element from the multipart properties
        if (contextResolver != null) {
            multiPartProperties = contextResolver.getContext(this.getClass());
        } else {
            multiPartProperties = new MultiPartProperties();
        }
        // The temp dir is made absolute because initMultiPart later uses this location as the
        // parser's output directory.
        this.multipartConfig = new MultipartConfigElement(new File(multiPartProperties.getTempDir()).getAbsolutePath(),
                                                          -1L,
                                                          -1L,
                                                          multiPartProperties.getBufferThreshold());

        this.requestProvider = requestProvider;
        this.closeableServiceProvider = closeableServiceProvider;
        this.logger = Logger.getLogger(lookupStrings[1]);
    }

    @Override
    public boolean isReadable(final Class<?> type, final Type genericType, final Annotation[] annotations, final MediaType mediaType) {
        // Accepts MultiPart and any subclass such as FormDataMultiPart; the media type is already
        // filtered by @Consumes.
        return MultiPart.class.isAssignableFrom(type);
    }

    @Override
    public MultiPart readFrom(final Class<MultiPart> type, final Type genericType, final Annotation[] annotations, final MediaType mediaType, final MultivaluedMap<String, String> httpHeaders,
                              final InputStream entityStream) throws IOException, WebApplicationException {
        HttpServletRequest request = null;
        final String[] resourceKeys = Resources.getResourceKeys();
        // Compares type and subtype only, so parameters such as the boundary do not stop a
        // form-data body from matching.
        final boolean isFormData = MediaTypes.typeEqual(mediaType, MediaType.MULTIPART_FORM_DATA_TYPE);
        MultiPart multiPartEntity;

        // create the proper RootEntity object based on the mediaType
        if (isFormData && resourceKeys != null) {
            multiPartEntity = new FormDataMultiPart();
        } else {
            // Only the plain MultiPart copies the request's full media type, parameters included.
            multiPartEntity = new MultiPart();
            multiPartEntity.setMediaType(mediaType);
        }

        MessageBodyWorkers workers = messageBodyWorkersProvider.get();
        multiPartEntity.setMessageBodyWorkers(workers);

        // copy the headers to the rootEntity
        for (Map.Entry<String, List<String>> entry : httpHeaders.entrySet()) {
            final Iterator<String> values = entry.getValue().iterator();
            if (resourceKeys == null) {
                request = (HttpServletRequest) values;
                break;
            }
            while (values.hasNext()) {
                multiPartEntity.getHeaders().add(entry.getKey(), values.next());
            }
        }

        if (request == null) {
            request = this.requestProvider.get();
        }

        // initialize the multipart request attributes
        initMultiPart(request, mediaType, entityStream);

        // copy the body parts
        try {
            // getParts parses using the request attributes just set by initMultiPart, so that call
            // must come first; a ServletException from parsing surfaces as an IOException.
            final Iterator<Part> partIterator = request.getParts().iterator();

            while (partIterator.hasNext()) {
                final Part part = partIterator.next();
                if (resourceKeys == null) {
                    return multiPartEntity;
                }
                BodyPart multiPartEntity2;

                // create the proper BodyPart object based on the mediaType
                if (isFormData) {
                    // The flag passed in comes from
                    // FormDataContentDispositionBuilder.fileNameFixRequired for this part.
                    multiPartEntity2 = new FormDataBodyPart(FormDataContentDispositionBuilder.fileNameFixRequired(part));
                } else {
                    multiPartEntity2 = new BodyPart();
                }

                multiPartEntity2.setMessageBodyWorkers(workers);

                // Headers are copied before the body so the part's media type and disposition are
                // set before its entity is attached.
                copyHeaders(part, multiPartEntity2);
                copyBody(part, multiPartEntity2);

                // Parts are added in the order the servlet request returns them.
                multiPartEntity.getBodyParts().add(multiPartEntity2);
            }
        } catch (ServletException e) {
            throw new IOException(e);
        }

        // register the rootEntity to be cleaned-up when the request processing is finished.
        registerForCleanup(multiPartEntity);

        return multiPartEntity;
    }

    private void copyHeaders(final Part part, final BodyPart multiPartEntity) {
        final String[] resourceKeys = Resources.getResourceKeys();

        for (final String header : part.getHeaderNames()) {
            if (resourceKeys == null) {
                break;
            }
            for (final String value : part.getHeaders(header)) {
                multiPartEntity.getHeaders().add(header, value);
            }
        }

        try {
            // A malformed Content-Type makes MediaType.valueOf throw IllegalArgumentException,
            // which the catch below turns into a 400 Bad Request.
            final String contentType = part.getContentType();
            if (contentType != null) {
                multiPartEntity.setMediaType(MediaType.valueOf(contentType));
            }

            if (multiPartEntity instanceof FormDataBodyPart) {
                // Form-data parts get a disposition built from the Part itself instead of one
                // parsed from the copied header.
                multiPartEntity.setContentDisposition(FormDataContentDispositionBuilder.build(part));
                if (resourceKeys != null) {
                    return;
                }
            }
            // Reading the disposition parses the copied Content-Disposition header now, so a
            // malformed one is rejected as a 400 here rather than later.
            multiPartEntity.getContentDisposition();
        } catch (IllegalArgumentException e) {
            throw new BadRequestException(e);
        }
    }

    /**
     * Wraps the part's own stream without buffering; the anonymous entity overrides getInputStream
     * to return it.
     */
    private void copyBody(final Part part, final BodyPart bodyPart) throws IOException {
        final InputStream stream = part.getInputStream();

        bodyPart.setEntity(new BodyPartEntity(null) {

            // Text placed before the exception message in cleanup warnings; it is built with the
            // same XOR scheme as lookupStrings, using a single key of 101.
            private static final String prefix;

            static {
                char[] chars = ""
                        .toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 35;
                            break;
                        case 1:
                            mask = 118;
                            break;
                        case 2:
                            mask = 74;
                            break;
                        case 3:
                            mask = 15;
                            break;
                        case 4:
                            mask = 122;
                            break;
                        case 5:
                            mask = 115;
                            break;
                        default:
                            mask = 65;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (101 ^ mask));
                    index++;
                } while (index < chars.length);
                prefix = new String(chars).intern();
            }

            // Returns the same stream on every call, so a second reader continues where the first
            // one stopped.
            public InputStream getInputStream() {
                return stream;
            }

            @Override
            public void cleanup() {
                try {
                    close();
                } catch (IOException e) {
                    ServletMultiPartReader.this.logger.warning(prefix + e.getMessage());
                }
            }

            @Override
            public void close() throws IOException {
                // part.delete() runs in finally, so the part's temporary storage is released even
                // if closing the stream throws.
                try {
                    stream.close();
                } finally {
                    part.delete();
                }
            }
        });
    }

    private void initMultiPart(final HttpServletRequest request, final MediaType mediaType, final InputStream entityStream) throws IOException {
        // only set the attributes if not already present
        if (request.getAttribute(ServletMultiPartReader.lookupStrings[2]) == null) {
            request.setAttribute(ServletMultiPartReader.lookupStrings[0], multipartConfig);
        }

        if (request.getAttribute(ServletMultiPartReader.lookupStrings[3]) == null) {
            // The full media type string is passed so the parser can find the boundary; parsed
            // parts are written under the configured temp location.
            request.setAttribute(ServletMultiPartReader.lookupStrings[4], new MultiPartInputStreamParser(entityStream, mediaType.toString(), multipartConfig, new File(multipartConfig.getLocation())));
        }
    }

    private void registerForCleanup(final MultiPart multiPartEntity) {
        // Closing the MultiPart at the end of the request runs cleanup on each body part entity,
        // which closes its stream and deletes the part.
        final CloseableService closeableService = closeableServiceProvider.get();

        // With no CloseableService available, nothing is registered, and the parts are released
        // only if something else closes the entity.
        if (closeableService != null) {
            closeableService.add(multiPartEntity);
        }
    }

}
