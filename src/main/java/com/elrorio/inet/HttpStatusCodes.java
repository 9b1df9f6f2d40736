package com.elrorio.inet;

/**
 * HTTP status codes.
 */
public class HttpStatusCodes {

    public static final int STATUS_CONTINUE                       = 100;
    public static final int STATUS_SWITCHING_PROTOCOLS            = 101;
    public static final int STATUS_PROCESSING                     = 102;
    public static final int STATUS_OK                             = 200;
    public static final int STATUS_CREATED                        = 201;
    public static final int STATUS_ACCEPTED                       = 202;
    public static final int STATUS_NON_AUTHORITATIVE              = 203;
    public static final int STATUS_NO_CONTENT                     = 204;
    public static final int STATUS_RESET_CONTENT                  = 205;
    public static final int STATUS_PARTIAL_CONTENT                = 206;
    public static final int STATUS_MULTI_STATUS                   = 207;
    public static final int STATUS_ALREADY_REPORTED               = 208;
    public static final int STATUS_IM_USED                        = 226;
    public static final int STATUS_MULTIPLE_CHOICES               = 300;
    public static final int STATUS_MOVED_PERMANENTLY              = 301;
    public static final int STATUS_FOUND                          = 302;
    public static final int STATUS_SEE_OTHER                      = 303;
    public static final int STATUS_NOT_MODIFIED                   = 304;
    public static final int STATUS_USE_PROXY                      = 305;
    public static final int STATUS_UNUSED                         = 306;
    public static final int STATUS_TEMPORARY_REDIRECT             = 307;
    public static final int STATUS_PERMANENT_REDIRECT             = 308;
    public static final int STATUS_BAD_REQUEST                    = 400;
    public static final int STATUS_UNAUTHORIZED                   = 401;
    public static final int STATUS_PAYMENT_REQUIRED               = 402;
    public static final int STATUS_FORBIDDEN                      = 403;
    public static final int STATUS_NOT_FOUND                      = 404;
    public static final int STATUS_METHOD_NOT_ALLOWED             = 405;
    public static final int STATUS_NOT_ACCEPTABLE                 = 406;
    public static final int STATUS_PROXY_AUTH_REQUIRED            = 407;
    public static final int STATUS_REQUEST_TIMEOUT                = 408;
    public static final int STATUS_CONFLICT                       = 409;
    public static final int STATUS_GONE                           = 410;
    public static final int STATUS_LENGTH_REQUIRED                = 411;
    public static final int STATUS_PRECONDITION_FAILED            = 412;
    public static final int STATUS_PAYLOAD_TOO_LARGE              = 413;
    public static final int STATUS_URI_TOO_LONG                   = 414;
    public static final int STATUS_UNSUPPORTED_MEDIA_TYPE         = 415;
    public static final int STATUS_RANGE_NOT_SATISFIABLE          = 416;
    public static final int STATUS_EXPECTATION_FAILED             = 417;
    public static final int STATUS_IM_A_TEAPOT                    = 418;
    public static final int STATUS_MISDIRECTED_REQUEST            = 421;
    public static final int STATUS_UNPROCESSABLE_ENTITY           = 422;
    public static final int STATUS_LOCKED                         = 423;
    public static final int STATUS_FAILED_DEPENDENCY              = 424;
    public static final int STATUS_UPGRADE_REQUIRED               = 426;
    public static final int STATUS_PRECONDITION_REQUIRED          = 428;
    public static final int STATUS_TOO_MANY_REQUESTS              = 429;
    public static final int STATUS_HEADER_FIELDS_TOO_LARGE        = 431;
    public static final int STATUS_UNAVAILABLE_FOR_LEGAL_REASONS  = 451;
    public static final int STATUS_INTERNAL_SERVER_ERROR          = 500;
    public static final int STATUS_NOT_IMPLEMENTED                = 501;
    public static final int STATUS_BAD_GATEWAY                    = 502;
    public static final int STATUS_SERVICE_UNAVAILABLE            = 503;
    public static final int STATUS_GATEWAY_TIMEOUT                = 504;
    public static final int STATUS_HTTP_VERSION_NOT_SUPPORTED     = 505;
    public static final int STATUS_VARIANT_ALSO_NEGOTIATES        = 506;
    public static final int STATUS_INSUFFICIENT_STORAGE           = 507;
    public static final int STATUS_LOOP_DETECTED                  = 508;
    public static final int STATUS_NOT_EXTENDED                   = 510;
    public static final int STATUS_NETWORK_AUTHENTICATION_REQUIRED = 511;

    public static boolean isBodyless(int statusCode) {
        return isInformational(statusCode)
                || statusCode == STATUS_NO_CONTENT
                || statusCode == STATUS_NOT_MODIFIED;
    }

    public static boolean isInformational(int statusCode) {
        return 100 <= statusCode && statusCode <= 199;
    }

    public static boolean isError(int statusCode) {
        return 400 <= statusCode && statusCode <= 600;
    }

    private HttpStatusCodes() {
        // prevent instantiation
    }
}
