package com.elrorio.inet.mft.subsystems.management.web.rest.docs;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.elrorio.util.Parameters;

import io.swagger.v3.core.converter.ModelConverters;
import io.swagger.v3.core.jackson.ModelResolver;
import io.swagger.v3.jaxrs2.integration.resources.BaseOpenApiResource;
import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Operation;

import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.servlet.ServletConfig;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Application;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;
import javax.ws.rs.ext.ContextResolver;
import javax.ws.rs.ext.Providers;

@Path("/api-docs")
@Hidden
@Singleton
public class ApiListingResource extends BaseOpenApiResource {

    private static int callDepth;

    private static final String[] strings;
    @Context
    private ServletConfig servletConfig;

    @Context
    private Application application;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char chunkLength = '\u0004';
        setCallDepth(0);
        int offset = -1;
        outer: while (true) {
            int key = 4;
            offset++;
            String chunk = encoded.substring(offset, offset + chunkLength);
            int nextState = -1;
            while (true) {
                int state = nextState;
                int stateCopy = nextState;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int pos = 0;
                int limit = charCount;
                char[] buffer = chars;
                int seed = key;
                int checkEnd;
                if (charCount <= 1) {
                    checkEnd = 0;
                } else {
                    checkEnd = 1;
                }
                while (true) {
                    if (checkEnd != 0) {
                        int currentLimit = limit;
                        char[] bufferRef = buffer;
                        int seedRef = seed;
                        limit = currentLimit;
                        if (currentLimit <= pos) {
                            String value = new String(buffer).intern();
                            int limitRef = limit;
                            switch (state) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < encodedLength) {
                                        chunkLength = encoded.charAt(offset);
                                        continue outer;
                                    }
                                    encoded = "";
                                    encodedLength = ""
                                            .length();
                                    chunkLength = ';';
                                    offset = -1;
                                    break;
                            }
                            key = 61;
                            offset++;
                            chunk = encoded.substring(offset, offset + chunkLength);
                            nextState = 0;
                            break;
                        }
                        checkEnd = 0;
                        continue;
                    }
                    int mixSeed = seed;
                    char[] target = buffer;
                    int targetPos = pos;
                    while (true) {
                        char[] out = target;
                        int outPos = targetPos;
                        int mix = mixSeed;
                        char ch = target[targetPos];
                        int salt;
                        switch (pos % 7) {
                            case 0:
                                salt = 80;
                                break;
                            case 1:
                                salt = 126;
                                break;
                            case 2:
                                salt = 93;
                                break;
                            case 3:
                                salt = 121;
                                break;
                            case 4:
                                salt = 75;
                                break;
                            case 5:
                                salt = 85;
                                break;
                            default:
                                salt = 31;
                                break;
                        }
                        out[outPos] = (char) (ch ^ (mix ^ salt));
                        pos++;
                        if (seed != 0) {
                            checkEnd = 1;
                            break;
                        }
                        mixSeed = seed;
                        target = buffer;
                        targetPos = seed;
                    }
                }
            }
        }
    }

    @Inject
    public ApiListingResource(@Context Providers providers) throws JsonProcessingException {
        try {
            int check = initialCheck();
            ContextResolver<ObjectMapper> resolver =
                    providers.getContextResolver(ObjectMapper.class, null);
            ObjectMapper mapper = null;
            try {
                if (resolver != null) {
                    mapper = resolver.getContext(this.getClass());
                }
            } catch (Exception e) {
                throw passThrough(e);
            }
            try {
                initObjectMapper(mapper);
                setResourcePackages(Stream.of(strings[2], strings[3], strings[1], strings[4]).collect(Collectors.toSet()));
            } catch (Exception e) {
                throw passThrough(e);
            }
            if (check != 0) {
                return;
            }
            Parameters.setFlag(Parameters.isFlagSet() == false);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @GET
    @Produces("application/json")
    @Operation(hidden = true)
    public Response getListing(@Context HttpHeaders headers, @Context UriInfo uriInfo)
            throws Exception {
        int check = initialCheck();
        try {
            Response openApi = getOpenApi(headers, servletConfig, application, uriInfo,
                    strings[0]);
            if (!Parameters.isFlagSet()) {
                setCallDepth(++check);
            }
            return openApi;
        } catch (Exception ex) {
            throw passThrough(ex);
        }
    }

    private void initObjectMapper(ObjectMapper mapper) {
        if (mapper != null) {
            ModelConverters modelConverters = ModelConverters.getInstance();
            modelConverters.addConverter(new ModelResolver(mapper));
        }
    }

    public static void setCallDepth(int n) {
        ApiListingResource.callDepth = n;
    }

    public static int getCallDepth() {
        return callDepth;
    }
    public static int initialCheck() {
        return (getCallDepth() == 0) ? 72 : 0;
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T { throw (T) exception; }
}
