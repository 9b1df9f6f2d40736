package com.elrorio.inet.mft.subsystems.web.ui.api;

import com.elrorio.inet.mft.subsystems.web.operation.OperationException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException.EntityAlreadyExistsException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException.EntityInUseException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException.EntityNotFoundException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException.EntityOutOfDateException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException.InvalidOperationDataException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException.OperationAuthenticationException;
import com.elrorio.inet.mft.subsystems.web.operation.OperationException.OperationNotAllowedException;
import com.elrorio.inet.mft.subsystems.web.ui.core.Resources;
import com.elrorio.inet.mft.transport.web.util.WebTools;

import java.util.Locale;

import javax.inject.Inject;
import javax.servlet.ServletContext;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Variant;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import org.apache.commons.lang3.StringEscapeUtils;

@Provider
public class OperationExceptionMapper
    implements ExceptionMapper<OperationException> {

    private static final Locale[] SUPPORTED_LOCALES;

    private final String bundleBaseName;

    @Context
    private javax.inject.Provider<Request> requestProvider;

    private static final String[] lookupStrings;

    // decodes the packed string constants
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 2;
        int offset = -1;
        int mask = 7;
        boolean secondPart = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int charCount = chars.length;
            int index = 0;
            // a chunk of at most one char is decoded before its length is checked
            boolean checkFirst = charCount > 1;
            while (true) {
                if (checkFirst && charCount <= index) {
                    break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ (index % 7 == 0 ? ':'
                                                              : index % 7 == 1 ? 'c'
                                                              : index % 7 == 2 ? '@'
                                                              : index % 7 == 3 ? '~'
                                                              : index % 7 == 4 ? '?'
                                                              : index % 7 == 5 ? '\b'
                                                              : 'R')));
                index++;
                checkFirst = true;
            }
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining strings come from a second packed string with another mask
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = 2;
            offset = -1;
            mask = 34;
        }
        lookupStrings = decoded;

        SUPPORTED_LOCALES = new Locale[] {
            Locale.ENGLISH,
            Locale.GERMAN,
            Locale.FRENCH,
            Locale.forLanguageTag(lookupStrings[0]),
            Locale.forLanguageTag(lookupStrings[2]),
            Locale.forLanguageTag(lookupStrings[3]),
            Locale.forLanguageTag(lookupStrings[1])
        };
    }

    @Inject
    public OperationExceptionMapper(ServletContext servletContext) {
        bundleBaseName = servletContext.getInitParameter(lookupStrings[4]);
    }


    @Override
    public Response toResponse(OperationException exception) {
        try {
            throw exception;
        } catch (OperationAuthenticationException e) {
            return errorFor(Status.UNAUTHORIZED, ErrorCode.NOT_AUTHENTICATED, messageOf(e));
        } catch (OperationNotAllowedException e) {
            return errorFor(Status.FORBIDDEN, ErrorCode.OPERATION_NOT_ALLOWED, messageOf(e));
        } catch (EntityNotFoundException e) {
            return errorFor(Status.NOT_FOUND, ErrorCode.ENTITY_NOT_FOUND, messageOf(e));
        } catch (EntityAlreadyExistsException e) {
            return errorFor(Status.CONFLICT, ErrorCode.ENTITY_ALREADY_EXISTS, messageOf(e));
        } catch (EntityOutOfDateException e) {
            return errorFor(Status.PRECONDITION_FAILED, ErrorCode.ENTITY_OUT_OF_DATE, messageOf(e));
        } catch (EntityInUseException e) {
            return errorFor(Status.PRECONDITION_FAILED, ErrorCode.ENTITY_IN_USE, messageOf(e));
        } catch (InvalidOperationDataException e) {
            return errorFor(Status.BAD_REQUEST, ErrorCode.INVALID_OPERATION_DATA, messageOf(e));
        } catch (OperationException e) {
            return errorFor(Status.INTERNAL_SERVER_ERROR, ErrorCode.INTERNAL_ERROR, messageOf(e));
        }
    }


    private Response errorFor(Status status,
                              ErrorCode errorCode,
                              String errorMessageKey) {
        return errorFor(status, errorCode, errorMessageKey, "");
    }

    private Response errorFor(Status status,
                              ErrorCode errorCode,
                              String errorMessageKey,
                              String errorDetails) {
        Request request = requestProvider.get();

        Variant localeVariant = request.selectVariant(Variant.languages(SUPPORTED_LOCALES)
                                                             .build());

        Locale locale = localeVariant != null ? localeVariant.getLanguage() : Locale.getDefault();

        Variant variant = request.selectVariant(Variant.mediaTypes(MediaType.APPLICATION_JSON_TYPE,
                                                                   MediaType.TEXT_HTML_TYPE)
                                                       .build());

        MediaType mediaType = (variant == null || status == Status.UNAUTHORIZED)
            ? MediaType.APPLICATION_JSON_TYPE
            : variant.getMediaType();

        return Response.status(status)
                       .type(mediaType)
                       .language(locale)
                       .entity(MediaType.APPLICATION_JSON_TYPE.equals(mediaType)
                                   ? new ErrorInfo(errorCode,
                                                   StringEscapeUtils.escapeHtml4(i18n(errorMessageKey, locale)),
                                                   StringEscapeUtils.escapeHtml4(errorDetails))
                                   : StringEscapeUtils.escapeHtml4(i18n(errorMessageKey, locale)))
                       .build();
    }

    private Throwable causeOf(Throwable throwable) {
        return throwable.getCause() == null ? throwable : causeOf(throwable.getCause());
    }

    private String messageOf(Throwable e) {
        Throwable cause = causeOf(e);
        String causeMessage = cause.getMessage();
        return (causeMessage != null && !causeMessage.isEmpty()) ? causeMessage : e.getMessage();
    }

    private String i18n(String key,
                        Locale locale) {
        if ((key == null) || key.trim().isEmpty()) {
            return "";
        }
        Resources resources = new Resources(WebTools.loadResourceBundle(bundleBaseName, locale));
        return resources.containsKey(key) ? resources.getString(key) : key;
    }

}
