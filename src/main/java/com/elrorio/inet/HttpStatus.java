package com.elrorio.inet;

/**
 * Utility class that contains common HTTP status
 *
 */
public class HttpStatus {

    /**
     * This interim response indicates that the client should continue the request or ignore the response if the request is already finished.
     */
    public static final int CONTINUE = 100;

    /**
     * This code is sent in response to an Upgrade request header from the client, and indicates the protocol the
     * server is switching to.
     */
    public static final int SWITCHING_PROTOCOLS = 101;

    /**
     * This code indicates that the server has received and is processing the request, but no response is
     * available yet.
     */
    public static final int PROCESSING = 102;

    /**
     * The request has succeeded. The meaning of the success depends on the HTTP method:
     * GET: The resource has been fetched and is transmitted in the message body.
     * HEAD: The representation headers are included in the response without any message body.
     * PUT or POST: The resource describing the result of the action is transmitted in the message body.
     * TRACE: The message body contains the request message as received by the server
     */
    public static final int OK = 200;

    /**
     * The request has succeeded and a new resource has been created as a result. This is typically the response
     * sent after POST requests, or some PUT requests.
     */
    public static final int CREATED = 201;

    /**
     * The request has been received but not yet acted upon. It is non-committal, meaning that there is no way in HTTP
     * to later send an asynchronous response indicating the outcome of processing the request. It is intended for
     * cases where another process or server handles the request, or for batch processing.
     */
    public static final int ACCEPTED = 202;

    /**
     * This response code means the returned metadata is not exactly the same as is available from the origin server,
     * but is collected from a local or a third-party copy. This is mostly used for mirrors or backups of another resource.
     * Except for that specific case, the "200 OK" response is preferred to this status.
     */
    public static final int NON_AUTHORITATIVE_INFORMATION = 203;

    /**
     * There is no content to send for this request, but the headers may be useful.
     * The user-agent may update its cached headers for this resource with the new ones.
     */
    public static final int NO_CONTENT = 204;

    /**
     * Tells the user-agent to reset the document which sent this request.
     */
    public static final int RESET_CONTENT = 205;

    /**
     * This response code is used when the Range header is sent from the client to request only part of a resource.
     */
    public static final int PARTIAL_CONTENT = 206;

    /**
     * A Multi-Status response conveys information about multiple resources in situations where
     * multiple status codes might be appropriate.
     */
    public static final int MULTI_STATUS = 207;

    /**
     * Used inside a {@code <dav:propstat>} response element to avoid repeatedly enumerating the internal members
     * of multiple bindings to the same collection
     */
    public static final int ALREADY_REPORTED = 208;

    /**
     * The server has fulfilled a GET request for the resource, and the response is a representation of the result of
     * one or more instance-manipulations applied to the current instance.
     */
    public static final int IM_USED = 226;

    /**
     * The request has more than one possible response. The user-agent or user should choose one of them.
     * (There is no standardized way of choosing one of the responses, but HTML links to the possibilities are recommended
     * so the user can pick.)
     */
    public static final int MULTIPLE_CHOICES = 300;

    /**
     * The URL of the requested resource has been changed permanently. The new URL is given in the response.
     */
    public static final int MOVED_PERMANENTLY = 301;

    /**
     * This response code means that the URI of requested resource has been changed temporarily.
     * Further changes in the URI might be made in the future. Therefore, this same URI should be used by the client
     * in future requests.
     */
    public static final int FOUND = 302;

    /**
     * The server sent this response to direct the client to get the requested resource at another URI with a GET request.
     */
    public static final int SEE_OTHER = 303;

    /**
     * This is used for caching purposes. It tells the client that the response has not been modified, so the client
     * can continue to use the same cached version of the response.
     */
    public static final int NOT_MODIFIED = 304;

    /**
     * This response code is deprecated. It was defined in a previous version of the HTTP specification to indicate
     * that a requested response must be accessed by a proxy.
     */
    public static final int USE_PROXY = 305;

    /**
     * This response code is no longer used; but is reserved. It was used in a previous version of the HTTP/1.1
     * specification.
     */
    public static final int SWITCH_PROXY = 306;

    /**
     * The server sends this response to direct the client to get the requested resource at another URI with same method
     * that was used in the prior request. This has the same semantics as the 302 Found HTTP response code, with the exception
     * that the user agent must not change the HTTP method used: If a POST was used in the first request,
     * a POST must be used in the second request.
     */
    public static final int TEMPORARY_REDIRECT = 307;

    /**
     * This means that the resource is now permanently located at another URI, specified by the Location: HTTP Response header.
     * This has the same semantics as the 301 Moved Permanently HTTP response code, with the exception that the user agent
     * must not change the HTTP method used: If a POST was used in the first request, a POST must be used in the second request.
     */
    public static final int PERMANENT_REDIRECT = 308;

    //Client error responses.

    /**
     * The server cannot or will not process the request due to an apparent client error (e.g., malformed request syntax, size too large,
     * invalid request message framing, or deceptive request routing).
     */
    public static final int BAD_REQUEST = 400;

    /**
     * Although the HTTP standard specifies "unauthorized", semantically this response means "unauthenticated".
     * That is, the client must authenticate itself to get the requested response.
     */
    public static final int UNAUTHORIZED = 401;

    /**
     * This response code is reserved for future use. The initial aim for creating this code was using it for digital payment
     * systems, however this is not used currently.
     */
    public static final int PAYMENT_REQUIRED = 402;

    /**
     * The client does not have access rights to the content; that is, it is unauthorized, so the server is refusing
     * to give the requested resource. Unlike 401, the client's identity is known to the server.
     */
    public static final int FORBIDDEN = 403;

    /**
     * The server cannot find the requested resource. In the browser, this means the URL is not recognized.
     * In an API, this can also mean that the endpoint is valid but the resource itself does not exist.
     * Servers may also send this response instead of 403 to hide the existence of a resource from an unauthorized client.
     */
    public static final int NOT_FOUND = 404;

    /**
     * The request method is known by the server but has been disabled and cannot be used. For example, an API may
     * forbid DELETE-ing a resource. The two mandatory methods, GET and HEAD, must never be disabled and should not return
     * this error code.
     */
    public static final int METHOD_NOT_ALLOWED = 405;

    /**
     * This response is sent when the web server, after performing server-driven content negotiation,
     * doesn't find any content that conforms to the criteria given by the user agent.
     */
    public static final int NOT_ACCEPTABLE = 406;

    /**
     * This is similar to 401 but authentication is needed to be done by a proxy.
     */
    public static final int PROXY_AUTHENTICATION_REQUIRED = 407;

    /**
     * This response is sent on an idle connection by some servers, even without any previous request by the client.
     * It means that the server would like to shut down this unused connection.
     * Also note that some servers merely shut down the connection without sending this message.
     */
    public static final int REQUEST_TIMEOUT = 408;

    /**
     * This response is sent when a request conflicts with the current state of the server.
     */
    public static final int CONFLICT = 409;

    /**
     * This response is sent when the requested content has been permanently deleted from server,
     * with no forwarding address. Clients are expected to remove their caches and links to the resource.
     */
    public static final int GONE = 410;

    /**
     * Server rejected the request because the Content-Length header field is not defined and the server requires it.
     */
    public static final int LENGTH_REQUIRED = 411;

    /**
     * The client has indicated preconditions in its headers which the server does not meet.
     */
    public static final int PRECONDITION_FAILED = 412;

    /**
     * Request entity is larger than limits defined by server; the server might close the connection or return
     * a Retry-After header field.
     */
    public static final int PAYLOAD_TOO_LARGE = 413;

    /**
     * The URI requested by the client is longer than the server is willing to interpret.
     */
    public static final int URI_TOO_LONG = 414;

    /**
     * The media format of the requested data is not supported by the server, so the server is rejecting the request.
     */
    public static final int UNSUPPORTED_MEDIA_TYPE = 415;

    /**
     * The range specified by the "Range" header field in the request cannot be fulfilled.
     */
    public static final int RANGE_NOT_SATISFIABLE = 416;

    /**
     * The expectation indicated by the "Expect" request header field cannot be met by the server.
     */
    public static final int EXPECTATION_FAILED = 417;

    /**
     * The server refuses to brew coffee because it is a teapot. This code comes from the Hyper Text Coffee Pot
     * Control Protocol joke and is not expected to be implemented by actual HTTP servers.
     */
    public static final int I_AM_A_TEAPOT = 418;

    /**
     * The request was directed at a server that is not able to produce a response.
     * This can be sent by a server that is not configured to produce responses for the combination of scheme and authority
     * that are included in the request URI.
     */
    public static final int MISDIRECTED_REQUEST = 421;

    /**
     * The request was well-formed but was unable to be followed due to semantic errors.
     */
    public static final int UNPROCESSABLE_ENTITY = 422;

    /**
     * The resource that is being accessed is locked.
     */
    public static final int LOCKED = 423;

    /**
     * The request failed due to failure of a previous request
     */
    public static final int FAILED_DEPENDENCY = 424;

    /**
     * The server refuses to perform the request using the current protocol but might be willing to do so after the client
     * upgrades to a different protocol. The server sends an Upgrade header in a 426 response to indicate the required protocol(s).
     */
    public static final int UPGRADE_REQUIRED = 426;

    /**
     * The origin server requires the request to be conditional. This response is intended to prevent the 'lost update'
     * problem, where a client GETs a resource's state, modifies it, and PUTs it back to the server, when meanwhile
     * a third party has modified the state on the server, leading to a conflict.
     */
    public static final int PRECONDITION_REQUIRED = 428;

    /**
     * The user has sent too many requests in a given amount of time ("rate limiting").
     */
    public static final int TOO_MANY_REQUESTS = 429;

    /**
     * The server is unwilling to process the request because its header fields are too large.
     * The request may be resubmitted after reducing the size of the request header fields.
     */
    public static final int REQUEST_HEADER_FIELDS_TOO_LARGE = 431;

    /**
     * The user-agent requested a resource that cannot legally be provided, such as a web page censored by a government.
     */
    public static final int UNAVAILABLE_FOR_LEGAL_REASONS = 451;

    //Server error responses
    /**
     * The server has encountered a situation it does not know how to handle.
     */
    public static final int INTERNAL_SERVER_ERROR = 500;

    /**
     * The request method is not supported by the server and cannot be handled. The only methods that servers are
     * required to support (and therefore that must not return this code) are {@code GET} and {@code HEAD}.
     */
    public static final int NOT_IMPLEMENTED = 501;

    /**
     * This error response means that the server, while working as a gateway to get a response needed to handle the request,
     * got an invalid response.
     */
    public static final int BAD_GATEWAY = 502;

    /**
     * The server is not ready to handle the request.  Common causes are a server that is down for maintenance or
     * that is overloaded. Note that together with this response, a user-friendly page explaining the problem should
     * be sent. This responses should be used for temporary conditions and the Retry-After HTTP header should,
     * if possible, contain the estimated time before the recovery of the service.
     * The webmaster must also take care about the caching-related headers that are sent along with this response,
     * as these temporary condition responses should usually not be cached.
     */
    public static final int SERVICE_UNAVAILABLE = 503;

    /**
     * This error response is given when the server is acting as a gateway and cannot get a response in time.
     */
    public static final int GATEWAY_TIMEOUT = 504;

    /**
     * The HTTP version used in the request is not supported by the server.
     */
    public static final int HTTP_VERSION_NOT_SUPPORTED = 505;

    /**
     * The server has an internal configuration error:the chosen variant resource is configured to engage
     * in transparent content negotiation itself, and is therefore not a proper end point in the negotiation process.
     */
    public static final int VARIANT_ALSO_NEGOTIATES = 506;

    /**
     * The method could not be performed on the resource because the server is unable to store the representation
     * needed to successfully complete the request. There is insufficient free space left in your storage allocation
     */
    public static final int INSUFFICIENT_STORAGE = 507;

    /**
     * The server detected an infinite loop while processing the request.
     */
    public static final int LOOP_DETECTED = 508;

    /**
     * Further extensions to the request are required for the server to fulfil it.
     */
    public static final int NOT_EXTENDED = 510;

    /**
     * The 511 status code indicates that the client needs to authenticate to gain network access.
     */
    public static final int NETWORK_AUTHENTICATION_REQUIRED = 511;

    private HttpStatus() {
    }


    public static boolean isBodyless(int statusCode) {
        return isInformational(statusCode) || statusCode == NO_CONTENT || statusCode == NOT_MODIFIED;
    }

    public static boolean isInformational(int statusCode) {
        return 100 <= statusCode && statusCode <= 199;
    }

    public static boolean isError(int statusCode) {
        return 400 <= statusCode && statusCode <= 600;
    }
}
