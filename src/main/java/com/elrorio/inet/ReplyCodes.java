package com.elrorio.inet;

/**
 * This class provides integer constants for common HTTP reply codes. It also
 * provides helper methods which classify a specific reply code.
 */
public class ReplyCodes {

    /**
     * Used to tell the client that the upload may continue (1xx).
     */
    public static final int CONTINUE = 100;

    /**
     * Server is switching protocols, such as HTTP to a WebSocket (1xx).
     */
    public static final int SWITCHING_PROTOCOLS = 101;

    /**
     * WebDAV; The server has received and is processing the request, but no response is available yet.
     */
    public static final int PROCESSING = 102;

    /**
     * Standard response for successful HTTP requests.
     */
    public static final int OK = 200;

    /**
     * The request has been fulfilled and has resulted in one or more new resources being created.
     */
    public static final int CREATED = 201;

    /**
     * The request has been accepted for processing, but the processing has not been completed.
     */
    public static final int ACCEPTED = 202;

    /**
     * Non-authoritative information.
     */
    public static final int NON_AUTHORITATIVE_INFORMATION = 203;

    /**
     * Server successfully processed the request, and is not returning any content.
     */
    public static final int NO_CONTENT = 204;

    /**
     * Server successfully processed the request, asks that the requester reset its document view, and is not returning any content.
     */
    public static final int RESET_CONTENT = 205;

    /**
     * Server is delivering only part of the resource due to a range header sent by the client.
     */
    public static final int PARTIAL_CONTENT = 206;

    /**
     * Multi-status (WebDAV).
     */
    public static final int MULTI_STATUS = 207;

    /**
     * Already reported (WebDAV).
     */
    public static final int ALREADY_REPORTED = 208;

    /**
     * IM used.
     */
    public static final int IM_USED = 226;

    /**
     * Indicates multiple options for the resource from which the client may choose.
     */
    public static final int MULTIPLE_CHOICES = 300;

    /**
     * This and all future requests should be directed to the given URI.
     */
    public static final int MOVED_PERMANENTLY = 301;

    /**
     * The requested resource resides temporarily under another URI.
     */
    public static final int FOUND = 302;

    /**
     * The response to the request can be found under another URI using a GET method.
     */
    public static final int SEE_OTHER = 303;

    /**
     * Indicates that the resource has not been modified since the version specified by the request headers If-Modified-Since or If-None-Match.
     */
    public static final int NOT_MODIFIED = 304;

    /**
     * The requested resource is available only through a proxy, the address for which is provided in the response.
     */
    public static final int USE_PROXY = 305;

    /**
     * Switch proxy; no longer used.
     */
    public static final int SWITCH_PROXY = 306;

    /**
     * In this case, the request should be repeated with another URI; however, future requests should still use the original URI.
     */
    public static final int TEMPORARY_REDIRECT = 307;

    /**
     * The request and all future requests should be repeated using another URI.
     */
    public static final int PERMANENT_REDIRECT = 308;

    /**
     * The server cannot or will not process the request due to an apparent client error (e.g., malformed request syntax).
     */
    public static final int BAD_REQUEST = 400;

    /**
     * Authentication is required and has failed or has not yet been provided.
     */
    public static final int UNAUTHORIZED = 401;

    /**
     * Reserved for future use.
     */
    public static final int PAYMENT_REQUIRED = 402;

    /**
     * The request was valid, but the server is refusing action. The user might not have the necessary permissions for a resource.
     */
    public static final int FORBIDDEN = 403;

    /**
     * The requested resource could not be found but may be available again in the future. Subsequent requests by the client are permissible.
     */
    public static final int NOT_FOUND = 404;

    /**
     * A request was made of a resource using a request method not supported by that resource; for example,
     * using GET on a form which requires data to be presented via POST, or using PUT on a read-only resource.
     */
    public static final int METHOD_NOT_ALLOWED = 405;

    /**
     * The requested resource is only capable of generating content not acceptable according to the Accept headers sent in the request.
     */
    public static final int NOT_ACCEPTABLE = 406;

    /**
     * The client must first authenticate itself with the proxy.
     */
    public static final int PROXY_AUTHENTICATION_REQUIRED = 407;

    /**
     * The server timed out waiting for the request.
     */
    public static final int REQUEST_TIMEOUT = 408;

    /**
     * Indicates that the request could not be processed because of conflict in the current state of the resource,
     * such as an edit conflict between multiple simultaneous updates.
     */
    public static final int CONFLICT = 409;

    /**
     * Indicates that the resource requested is no longer available and will not be available again.
     */
    public static final int GONE = 410;

    /**
     * The request did not specify the length of its content, which is required by the requested resource.
     */
    public static final int LENGTH_REQUIRED = 411;

    /**
     * The server does not meet one of the preconditions that the requester put on the request.
     */
    public static final int PRECONDITION_FAILED = 412;

    /**
     * The request is larger than the server is willing or able to process.
     */
    public static final int PAYLOAD_TOO_LARGE = 413;

    /**
     * The URI provided was too long for the server to process.
     */
    public static final int URI_TOO_LONG = 414;

    /**
     * The request entity has a media type which the server or resource does not support.
     */
    public static final int UNSUPPORTED_MEDIA_TYPE = 415;

    /**
     * The client has asked for a portion of the file (byte serving), but the server cannot supply that portion.
     */
    public static final int RANGE_NOT_SATISFIABLE = 416;

    /**
     * The server cannot meet the requirements of the expect request-header field.
     */
    public static final int EXPECTATION_FAILED = 417;

    /**
     * I'm a teapot.
     */
    public static final int IM_A_TEAPOT = 418;

    /**
     * The request was directed at a server that is not able to produce a response.
     */
    public static final int MISDIRECTED_REQUEST = 421;

    /**
     * The request was well-formed but was unable to be followed due to semantic errors.
     */
    public static final int UNPROCESSABLE_ENTITY = 422;

    /**
     * The resource that is being accessed is locked. (WebDAV)
     */
    public static final int LOCKED = 423;

    /**
     * The request failed due to failure of a previous request (e.g., a PROPPATCH). (WebDAV)
     */
    public static final int FAILED_DEPENDENCY = 424;

    /**
     * The client should switch to a different protocol, given in the Upgrade header field.
     */
    public static final int UPGRADE_REQUIRED = 426;

    /**
     * The origin server requires the request to be conditional.
     */
    public static final int PRECONDITION_REQUIRED = 428;

    /**
     * The user has sent too many requests in a given amount of time.
     */
    public static final int TOO_MANY_REQUESTS = 429;

    /**
     * The server is unwilling to process the request because either an individual header field,
     * or all the header fields collectively, are too large.
     */
    public static final int REQUEST_HEADER_FIELDS_TOO_LARGE = 431;

    /**
     * A server operator has received a legal demand to deny access to a resource or to a set of resources that includes the requested resource.
     */
    public static final int UNAVAILABLE_FOR_LEGAL_REASONS = 451;

    /**
     * A generic error message, given when an unexpected condition was encountered and no more specific message is suitable.
     */
    public static final int INTERNAL_SERVER_ERROR = 500;

    /**
     * The server either does not recognize the request method, or it lacks the ability to fulfill the request.
     */
    public static final int NOT_IMPLEMENTED = 501;

    /**
     * The server was acting as a gateway or proxy and received an invalid response from the upstream server.
     */
    public static final int BAD_GATEWAY = 502;

    /**
     * The server is currently unavailable (because it is overloaded or down for maintenance).
     */
    public static final int SERVICE_UNAVAILABLE = 503;

    /**
     * The server was acting as a gateway or proxy and did not receive a timely response from the upstream server.
     */
    public static final int GATEWAY_TIMEOUT = 504;

    /**
     * The server does not support the HTTP protocol version used in the request.
     */
    public static final int HTTP_VERSION_NOT_SUPPORTED = 505;

    /**
     * Transparent content negotiation for the request results in a circular reference.
     */
    public static final int VARIANT_ALSO_NEGOTIATES = 506;

    /**
     * The server is unable to store the representation needed to complete the request. (WebDAV)
     */
    public static final int INSUFFICIENT_STORAGE = 507;

    /**
     * The server detected an infinite loop while processing the request (sent instead of 208 Already Reported).
     */
    public static final int LOOP_DETECTED = 508;

    /**
     * Further extensions to the request are required for the server to fulfill it.
     */
    public static final int NOT_EXTENDED = 510;

    /**
     * The client needs to authenticate to gain network access.
     */
    public static final int NETWORK_AUTHENTICATION_REQUIRED = 511;

    private ReplyCodes() {
    }

    public static boolean isEmptyResponse(int code) {
        return isInformational(code) || code == NO_CONTENT || code == NOT_MODIFIED;
    }

    public static boolean isInformational(int code) {
        return CONTINUE <= code && code <= 199;
    }

    public static boolean isErrorCode(int code) {
        return BAD_REQUEST <= code && code <= 600;
    }
}
