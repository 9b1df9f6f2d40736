package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.elrorio.inet.mftserver.adapter.management.ErrorMessageException;
import com.elrorio.inet.mftserver.operation.ParameterAccessException;
import com.elrorio.inet.mftserver.operation.ParameterException;
import com.elrorio.inet.mftserver.operation.ParameterFormatException;
import com.elrorio.inet.mftserver.operation.ParameterLookupException;
import com.elrorio.inet.mftserver.operation.ParameterMissingException;
import com.elrorio.inet.mftserver.operation.ParameterRangeException;
import com.elrorio.inet.mftserver.operation.ParameterStateException;
import com.elrorio.inet.mftserver.operation.ParameterValueException;
import com.elrorio.util.DefaultWrappedException;
import com.elrorio.util.InUseException;
import com.elrorio.util.OutOfDateException;

import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;

import javax.ws.rs.NotFoundException;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Request;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.ResponseBuilder;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.Variant;
import javax.ws.rs.ext.ExceptionMapper;
import javax.ws.rs.ext.Provider;

import static org.apache.commons.lang3.StringEscapeUtils.escapeHtml4;

@Provider
public class RestOperationExceptionMapper implements ExceptionMapper<RestOperationException> {

    @Context
    private javax.inject.Provider<Request> requestProvider;

    private static final String[] STRINGS;

    // Decodes the packed message texts
    static {
        String[] strings = new String[11];
        int count = unpack("", 27, 109, strings, 0);
        unpack("", 5, 90, strings, count);
        STRINGS = strings;
    }

    private static int unpack(String packed, int firstLength, int key, String[] target, int index) {
        int position = 0;
        int length = firstLength;
        while (true) {
            target[index++] = decode(packed.substring(position, position + length), key);
            position += length;
            if (position >= packed.length()) {
                return index;
            }
            length = packed.charAt(position);
            position++;
        }
    }

    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 110;
                    break;
                case 2:
                    mask = 39;
                    break;
                case 3:
                    mask = 68;
                    break;
                case 4:
                    mask = 42;
                    break;
                case 5:
                    mask = 14;
                    break;
                default:
                    mask = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    @Override
    public Response toResponse(RestOperationException e) {
        Throwable cause = causeOf(e);
        try {
            throw cause;
        } catch (ErrorMessageException ex) {
            switch (ex.code) {
                case OPERATION_NOT_ALLOWED:
                    return errorFor(ErrorCode.NO_PERMISSIONS, ex.description);

                case NOT_AUTHENTICATED:
                    return errorFor(ErrorCode.NOT_AUTHENTICATED, ex.description, ex.details);

                case INVALID_CREDENTIALS:
                    return errorFor(ErrorCode.BAD_CREDENTIALS, ex.description, ex.details);

                case PROTOCOL_ERROR:
                case INTERNAL_SERVER_ERROR:
                    return errorFor(ErrorCode.INTERNAL_ERROR, ex.description, ex.details);

                case ENTITY_NOT_FOUND:
                    return errorFor(ErrorCode.NOT_FOUND, ex.description, ex.details);

                case ENTITY_ALREADY_EXISTS:
                    return errorFor(ErrorCode.ALREADY_EXISTS, ex.description, ex.details);

                case ENTITY_IN_USE:
                    return errorFor(ErrorCode.IN_USE, ex.description, ex.details);

                case ENTITY_OUT_OF_DATE:
                    return errorFor(ErrorCode.OUT_OF_DATE, ex.description, ex.details);

                case INVALID_OPERATION_DATA:
                    return errorFor(ErrorCode.INVALID_PARAMETERS, ex.description, ex.details);

                default:
                    return errorFor(ErrorCode.INTERNAL_ERROR, ex.description, ex.details);
            }
        } catch (ParameterAccessException e1) {
            return errorFor(ErrorCode.NO_PERMISSIONS, "");
        } catch (ParameterValueException e1) {
            return errorFor(ErrorCode.ALREADY_EXISTS, STRINGS[7]);
        } catch (ParameterFormatException | NotFoundException e1) {
            return errorFor(ErrorCode.NOT_FOUND, messageOf(e1));
        } catch (ParameterStateException e1) {
            return errorFor(ErrorCode.OUT_OF_DATE, "");
        } catch (ParameterRangeException e1) {
            return errorFor(ErrorCode.IN_USE, "");
        } catch (ParameterLookupException e1) {
            return errorFor(ErrorCode.INVALID_PARAMETERS, messageOf(e1));
        } catch (ParameterMissingException e1) {
            return errorFor(ErrorCode.TEST_ERROR, messageOf(e1));
        } catch (DefaultWrappedException e1) {
            return errorFor(ErrorCode.ALREADY_EXISTS, STRINGS[4]);
        } catch (com.elrorio.util.NotFoundException e1) {
            return errorFor(ErrorCode.NOT_FOUND, messageOf(e1));
        } catch (OutOfDateException e1) {
            return errorFor(ErrorCode.OUT_OF_DATE, "");
        } catch (InUseException e1) {
            return errorFor(ErrorCode.IN_USE, "");
        } catch (SQLException e1) {
            if (uniqueConstraintError(e1)) {
                return errorFor(ErrorCode.ALREADY_EXISTS, STRINGS[4]);
            }

            return errorFor(ErrorCode.INTERNAL_ERROR, STRINGS[0], messageOf(e1));

        } catch (RestOperationException e1) {
            ErrorData errorData = e1.errorData;
            if (errorData != null)
                return errorFor(errorData.code, errorData.message, errorData.details);

            return errorFor(Status.INTERNAL_SERVER_ERROR, ErrorCode.INTERNAL_ERROR, messageOf(e1), "");

        } catch (WebApplicationException e1) {
            return e1.getResponse();

        } catch (Throwable e1) {
            return errorFor(Status.INTERNAL_SERVER_ERROR, ErrorCode.INTERNAL_ERROR, messageOf(e1), "");
        }

    }

    private Response errorFor(ErrorCode errorCode, String msg) {
        return errorFor(errorCode, msg, "");
    }

    private Response errorFor(ErrorCode errorCode, String msg, String details) {
        return errorFor(statusOf(errorCode), errorCode, msg, details);
    }

    private Response errorFor(Status status, ErrorCode errorCode, String msg, String details) {
        final Request request = requestProvider.get();
        final Variant supportedVariant = request.selectVariant(
                Variant.mediaTypes(MediaType.APPLICATION_JSON_TYPE, MediaType.TEXT_HTML_TYPE).build()
        );

        MediaType type;
        if(supportedVariant != null && status != Status.UNAUTHORIZED) {
            type = supportedVariant.getMediaType();
        } else {
            type = MediaType.APPLICATION_JSON_TYPE;
        }
        final ResponseBuilder builder = Response.status(status).type(type);
        Object entity;
        if(MediaType.APPLICATION_JSON_TYPE.equals(type)) {
            entity = new ErrorData(errorCode, escapeHtml4(msg), escapeHtml4(details));
        } else {
            entity = escapeHtml4(msg);
        }
        return builder
                .entity(entity)
                .build();
    }


    private Status statusOf(ErrorCode errorCode) {
        switch (errorCode) {
            case NO_PERMISSIONS:
            case NOT_AUTHENTICATED:
            case ACCESS_DENIED:
            case BAD_CREDENTIALS:
            case BAD_CERTIFICATE:
            case SESSION_EXPIRED:
                return errorCode == ErrorCode.NOT_AUTHENTICATED ? Status.UNAUTHORIZED : Status.FORBIDDEN;

            case NOT_FOUND:
                return Status.NOT_FOUND;

            case ALREADY_EXISTS:
            case SERVICE_EXISTS:
            case KEY_ALREADY_EXISTS:
                return Status.CONFLICT;

            case OUT_OF_DATE:
            case IN_USE:
                return Status.PRECONDITION_FAILED;

            case INVALID_KEY_FILE:
            case INVALID_PARAMETERS:
            case INVALID_EMAIL_SERVER_CREDENTIALS:
            case INVALID_EMAIL_SERVER_PARAMETERS:
            case INVALID_FAILOVER_CREDENTIALS:
            case INVALID_FAILOVER_PARAMETERS:
            case UNSUPPORTED_DB_DRIVER:
            case TEST_INVALID_CREDENTIALS:
            case TEST_ERROR:
                return Status.BAD_REQUEST;

            case INTERNAL_ERROR:
                return Status.INTERNAL_SERVER_ERROR;

            default:
                return Status.INTERNAL_SERVER_ERROR;
        }
    }

    private Throwable causeOf(Throwable e) {
        if (e.getCause() == null) return e;

        if (e instanceof ErrorMessageException || e instanceof ParameterException) return e;
        return causeOf(e.getCause());
    }

    private String messageOf(Throwable e) {
        String msg = causeOf(e).getMessage();
        if (msg == null || msg.isEmpty()) {
            msg = e.getMessage();
        }
        return msg;
    }

    private boolean uniqueConstraintError(SQLException e) {
        final String sqlState = e.getSQLState();
        final int errorCode = e.getErrorCode();
        // vendor-specific duplicate key error codes and SQL states
        if (errorCode == 23505 && sqlState != null && sqlState.contains(STRINGS[3])) {
            return true;
        }

        if (errorCode == 1022 && sqlState != null && sqlState.contains(STRINGS[8])) {
            return true;
        }

        if (STRINGS[6].equals(sqlState)) {
            return true;
        }

        if (STRINGS[2].equals(sqlState)) {
            return true;
        }

        if (STRINGS[10].equals(sqlState)) {
            return true;
        }

        if (STRINGS[5].equals(sqlState)) {
            return true;
        }

        if (STRINGS[1].equals(sqlState)) {
            return true;
        }

        if (errorCode == -803 && sqlState != null && sqlState.contains(STRINGS[9])) {
            return true;
        }

        if (e instanceof SQLIntegrityConstraintViolationException) {
            return true;
        }

        return false;
    }
}
