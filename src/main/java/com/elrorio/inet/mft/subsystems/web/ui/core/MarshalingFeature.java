package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.fasterxml.jackson.core.JsonLocation;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.elrorio.inet.mft.subsystems.web.ui.api.OperationExceptionMapper;
import com.elrorio.inet.mft.subsystems.web.ui.api.ValidationExceptionMapper;

import javax.ws.rs.core.Feature;
import javax.ws.rs.core.FeatureContext;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

import org.apache.commons.lang3.StringEscapeUtils;
import org.glassfish.jersey.jackson.JacksonFeature;

public class MarshalingFeature implements Feature {

    @Override
    public boolean configure(FeatureContext context) {
        context.register(JsonParseExceptionMapper.class, 1);
        context.register(JsonMappingExceptionMapper.class, 1);
        context.register(ValidationExceptionMapper.class);
        context.register(OperationExceptionMapper.class);
        context.register(new VersionCodecInterceptor.Binder());

        if (!context.getConfiguration().isRegistered(ResourcesFactory.Binder.class)) {
            context.register(new ResourcesFactory.Binder());
        }
        context.register(HeaderDataParamFeature.class);
        context.register(JacksonFeature.class);
        return true;
    }

    private static abstract class JsonExceptionMapper<E extends JsonProcessingException> implements ExceptionMapper<E> {

        private static final String[] messageParts;

        static {
            // strings are kept XOR-encoded; after each one comes the length of the next
            String encoded = "";
            String[] decoded = new String[3];
            int count = 0;
            int chunkLength = 10;
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0: mask = 32; break;
                        case 1: mask = 40; break;
                        case 2: mask = 87; break;
                        case 3: mask = 122; break;
                        case 4: mask = 89; break;
                        case 5: mask = 3; break;
                        default: mask = 94; break;
                    }
                    chars[j] = (char) (chars[j] ^ (89 ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= encoded.length()) {
                    break;
                }
                chunkLength = encoded.charAt(position);
            }
            messageParts = decoded;
        }

        @Override
        public Response toResponse(E exception) {
            return Response.status(Response.Status.BAD_REQUEST)
                .entity(StringEscapeUtils.escapeHtml4(messageFor(exception.getOriginalMessage(), exception)))
                .type(messageParts[1])
                .build();
        }

        protected String messageFor(String message, E exception) {
            StringBuilder builder = new StringBuilder(message);
            JsonLocation location = exception.getLocation();
            if (location != null) {
                builder.append(messageParts[2]).append(location.getLineNr());
                builder.append(messageParts[0]).append(location.getColumnNr());
            }
            return builder.append("").toString();
        }
    }

    public static class JsonMappingExceptionMapper extends JsonExceptionMapper<JsonMappingException> {

        private static final String[] responseStrings;

        static {
            // strings are kept XOR-encoded; after each one comes the length of the next
            String encoded = "";
            String[] decoded = new String[2];
            int count = 0;
            int chunkLength = 10;
            int position = -1;
            while (true) {
                position++;
                char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
                for (int j = 0; j < chars.length; j++) {
                    int mask;
                    switch (j % 7) {
                        case 0: mask = 65; break;
                        case 1: mask = 4; break;
                        case 2: mask = 63; break;
                        case 3: mask = 74; break;
                        case 4: mask = 66; break;
                        case 5: mask = 8; break;
                        default: mask = 114; break;
                    }
                    chars[j] = (char) (chars[j] ^ (71 ^ mask));
                }
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= encoded.length()) {
                    break;
                }
                chunkLength = encoded.charAt(position);
            }
            responseStrings = decoded;
        }

        @Override
        public Response toResponse(JsonMappingException exception) {
            return Response.status(Response.Status.BAD_REQUEST)
                    .entity(StringEscapeUtils.escapeHtml4(messageFor(responseStrings[1], exception)))
                    .type(responseStrings[0])
                    .build();
        }
    }

    public static class JsonParseExceptionMapper extends JsonExceptionMapper<JsonParseException> {
    }
}
