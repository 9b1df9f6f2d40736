package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.Validator;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.util.Locale;

import javax.inject.Inject;
import javax.servlet.ServletContext;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Variant;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;
import javax.ws.rs.ext.Providers;

import org.apache.commons.lang3.StringEscapeUtils;

@Provider
public class OperationExceptionMapper implements ExceptionMapper<OperationException> {

    private static final String[] STRINGS = new String[5];

    static {
        int[] mask = {24, 99, 115, 78, 106, 17, 45};
        int next = decodeStrings(STRINGS, 0, "", 34, 68, mask);
        decodeStrings(STRINGS, next, "", 2, 118, mask);
    }

    private static final Locale[] SUPPORTED_LOCALES = new Locale[]{
            Locale.ENGLISH, Locale.GERMAN, Locale.FRENCH,
            Locale.forLanguageTag(STRINGS[1]),
            Locale.forLanguageTag(STRINGS[2]),
            Locale.forLanguageTag(STRINGS[3]),
            Locale.forLanguageTag(STRINGS[4]),
    };

    private final String bundleBaseName;

    @Context
    private javax.inject.Provider<Request> requestProvider;

    @Context
    private Providers providers;

    @Inject
    public OperationExceptionMapper(ServletContext context) {
        this.bundleBaseName = context.getInitParameter(STRINGS[0]);
    }

    @Override
    public Response toResponse(OperationException exception) {
        Throwable cause = causeOf(exception);
        try {
            throw cause;
        } catch (OperationException.OperationAuthenticationException e) {
            return errorFor(Response.Status.UNAUTHORIZED, ErrorCode.NOT_AUTHENTICATED, messageOf(e));
        } catch (OperationException.OperationNotAllowedException e) {
            return errorFor(Response.Status.FORBIDDEN, ErrorCode.OPERATION_NOT_ALLOWED, messageOf(e));
        } catch (OperationException.EntityNotFoundException e) {
            return errorFor(Response.Status.NOT_FOUND, ErrorCode.ENTITY_NOT_FOUND, messageOf(e));
        } catch (OperationException.EntityAlreadyExistsException e) {
            return errorFor(Response.Status.CONFLICT, ErrorCode.ENTITY_ALREADY_EXISTS, messageOf(e));
        } catch (OperationException.EntityOutOfDateException e) {
            return errorFor(Response.Status.PRECONDITION_FAILED, ErrorCode.ENTITY_OUT_OF_DATE, messageOf(e));
        } catch (OperationException.EntityInUseException e) {
            return errorFor(Response.Status.PRECONDITION_FAILED, ErrorCode.ENTITY_IN_USE, messageOf(e));
        } catch (OperationException.InvalidOperationDataException e) {
            return errorFor(Response.Status.BAD_REQUEST, ErrorCode.INVALID_OPERATION_DATA, messageOf(e));
        } catch (WebApplicationException e) {
            return e.getResponse();
        } catch (Validator.ValidationException e) {
            return providers.getExceptionMapper(Validator.ValidationException.class).toResponse(e);
        } catch (Throwable e) {
            return errorFor(Response.Status.INTERNAL_SERVER_ERROR, ErrorCode.INTERNAL_ERROR, messageOf(e));
        }
    }

    private Response errorFor(Response.Status status, ErrorCode errorCode, String messageId) {
        return errorFor(status, errorCode, messageId, "");
    }

    private Response errorFor(Response.Status status, ErrorCode errorCode, String messageId, String hint) {
        Request request = requestProvider.get();

        Variant languageVariant = request.selectVariant(Variant.languages(SUPPORTED_LOCALES).build());
        Locale locale = languageVariant != null ? languageVariant.getLanguage() : Locale.getDefault();
        Variant mediaTypeVariant = request.selectVariant(Variant.mediaTypes(new MediaType[]{MediaType.APPLICATION_JSON_TYPE, MediaType.TEXT_HTML_TYPE}).build());
        MediaType mediaType;
        if (mediaTypeVariant != null && status != Response.Status.UNAUTHORIZED) {
            mediaType = mediaTypeVariant.getMediaType();
        } else {
            mediaType = MediaType.APPLICATION_JSON_TYPE;
        }

        Response.ResponseBuilder response = Response.status(status).type(mediaType).language(locale);

        Object entity;
        if (MediaType.APPLICATION_JSON_TYPE.equals(mediaType)) {
            entity = new ErrorInfo(errorCode, StringEscapeUtils.escapeHtml4(i18n(messageId, locale)), StringEscapeUtils.escapeHtml4(hint));
        } else {
            entity = StringEscapeUtils.escapeHtml4(i18n(messageId, locale));
        }

        return response.entity(entity).build();
    }

    private Throwable causeOf(Throwable exception) {
        return exception.getCause() == null ? exception : causeOf(exception.getCause());
    }

    private String messageOf(Throwable exception) {
        String message = causeOf(exception).getMessage();
        return message != null && !message.isEmpty() ? message : exception.getMessage();
    }

    private String i18n(String key, Locale locale) {
        if (key == null || key.trim().isEmpty()) {
            return "";
        } else {
            Resources resources = new Resources(WebTools.loadResourceBundle(bundleBaseName, locale));
            return resources.containsKey(key) ? resources.getString(key) : key;
        }
    }

    /**
     * Decodes length-prefixed, XOR-masked strings from data into table starting at index
     * and returns the next free index of the table.
     */
    private static int decodeStrings(String[] table, int index, String data, int length, int seed, int[] mask) {
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (seed ^ mask[i % 7]));
                i++;
            } while (i < chars.length);
            table[index++] = new String(chars).intern();
            if ((position += length) >= data.length()) {
                return index;
            }
            length = data.charAt(position);
        }
    }
}
