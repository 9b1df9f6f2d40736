package com.elrorio.inet;

public class ReplyCodes {

	/**
	 * Continue
	 */
	public static final int CONTINUE = 100;
	/**
	 * Switching Protocols
	 */
	public static final int SWITCHING_PROTOCOLS = 101;
	/**
	 * Processing
	 */
	public static final int PROCESSING = 102;

	/**
	 * OK
	 */
	public static final int OK = 200;
	/**
	 * Created
	 */
	public static final int CREATED = 201;
	/**
	 * Accepted
	 */
	public static final int ACCEPTED = 202;
	/**
	 * Non-Authoritative Information
	 */
	public static final int NON_AUTHORITATIVE_INFORMATION = 203;
	/**
	 * No Content
	 */
	public static final int NO_CONTENT = 204;
	/**
	 * Reset Content
	 */
	public static final int RESET_CONTENT = 205;
	/**
	 * Partial Content
	 */
	public static final int PARTIAL_CONTENT = 206;
	/**
	 * Multi-Status
	 */
	public static final int MULTI_STATUS = 207;
	/**
	 * Already Reported
	 */
	public static final int ALREADY_REPORTED = 208;
	/**
	 * IM Used
	 */
	public static final int IM_USED = 226;

	/**
	 * Multiple Choices
	 */
	public static final int MULTIPLE_CHOICES = 300;
	/**
	 * Moved Permanently
	 */
	public static final int MOVED_PERMANENTLY = 301;
	/**
	 * Found
	 */
	public static final int FOUND = 302;
	/**
	 * See Other
	 */
	public static final int SEE_OTHER = 303;
	/**
	 * Not Modified
	 */
	public static final int NOT_MODIFIED = 304;
	/**
	 * Use Proxy
	 */
	public static final int USE_PROXY = 305;
	/**
	 * Unused
	 */
	public static final int UNUSED = 306;
	/**
	 * Temporary Redirect
	 */
	public static final int TEMPORARY_REDIRECT = 307;
	/**
	 * Permanent Redirect
	 */
	public static final int PERMANENT_REDIRECT = 308;

	/**
	 * Bad Request
	 */
	public static final int BAD_REQUEST = 400;
	/**
	 * Unauthorized
	 */
	public static final int UNAUTHORIZED = 401;
	/**
	 * Payment Required
	 */
	public static final int PAYMENT_REQUIRED = 402;
	/**
	 * Forbidden
	 */
	public static final int FORBIDDEN = 403;
	/**
	 * Not Found
	 */
	public static final int NOT_FOUND = 404;
	/**
	 * Method Not Allowed
	 */
	public static final int METHOD_NOT_ALLOWED = 405;
	/**
	 * Not Acceptable
	 */
	public static final int NOT_ACCEPTABLE = 406;
	/**
	 * Proxy Authentication Required
	 */
	public static final int PROXY_AUTHENTICATION_REQUIRED = 407;
	/**
	 * Request Timeout
	 */
	public static final int REQUEST_TIMEOUT = 408;
	/**
	 * Conflict
	 */
	public static final int CONFLICT = 409;
	/**
	 * Gone
	 */
	public static final int GONE = 410;
	/**
	 * Length Required
	 */
	public static final int LENGTH_REQUIRED = 411;
	/**
	 * Precondition Failed
	 */
	public static final int PRECONDITION_FAILED = 412;
	/**
	 * Request Entity Too Large
	 */
	public static final int PAYLOAD_TOO_LARGE = 413;
	/**
	 * Request-URI Too Long
	 */
	public static final int URI_TOO_LONG = 414;
	/**
	 * Unsupported Media Type
	 */
	public static final int UNSUPPORTED_MEDIA_TYPE = 415;
	/**
	 * Requested Range Not Satisfiable
	 */
	public static final int RANGE_NOT_SATISFIABLE = 416;
	/**
	 * Expectation Failed
	 */
	public static final int EXPECTATION_FAILED = 417;
	/**
	 * I'm a teapot
	 */
	public static final int IM_A_TEAPOT = 418;
	/**
	 * Misdirected Request
	 */
	public static final int MISDIRECTED_REQUEST = 421;
	/**
	 * Unprocessable Entity
	 */
	public static final int UNPROCESSABLE_ENTITY = 422;
	/**
	 * Locked
	 */
	public static final int LOCKED = 423;
	/**
	 * Failed Dependency
	 */
	public static final int FAILED_DEPENDENCY = 424;
	/**
	 * Upgrade Required
	 */
	public static final int UPGRADE_REQUIRED = 426;
	/**
	 * Precondition Required
	 */
	public static final int PRECONDITION_REQUIRED = 428;
	/**
	 * Too Many Requests
	 */
	public static final int TOO_MANY_REQUESTS = 429;
	/**
	 * Request Header Fields Too Large
	 */
	public static final int REQUEST_HEADER_FIELDS_TOO_LARGE = 431;
	/**
	 * Unavailable For Legal Reasons
	 */
	public static final int UNAVAILABLE_FOR_LEGAL_REASONS = 451;

	/**
	 * Internal Server Error
	 */
	public static final int INTERNAL_SERVER_ERROR = 500;
	/**
	 * Not Implemented
	 */
	public static final int NOT_IMPLEMENTED = 501;
	/**
	 * Bad Gateway
	 */
	public static final int BAD_GATEWAY = 502;
	/**
	 * Service Unavailable
	 */
	public static final int SERVICE_UNAVAILABLE = 503;
	/**
	 * Gateway Timeout
	 */
	public static final int GATEWAY_TIMEOUT = 504;
	/**
	 * HTTP Version Not Supported
	 */
	public static final int HTTP_VERSION_NOT_SUPPORTED = 505;
	/**
	 * Variant Also Negotiates
	 */
	public static final int VARIANT_ALSO_NEGOTIATES = 506;
	/**
	 * Insufficient Storage
	 */
	public static final int INSUFFICIENT_STORAGE = 507;
	/**
	 * Loop Detected
	 */
	public static final int LOOP_DETECTED = 508;
	/**
	 * Not Extended
	 */
	public static final int NOT_EXTENDED = 510;
	/**
	 * Network Authentication Required
	 */
	public static final int NETWORK_AUTHENTICATION_REQUIRED = 511;

	/**
	 * Checks if response with specified code does not have message body.
	 *
	 * @param code response code
	 * @return true if and only if response code is bodiless
	 */
	public static boolean isBodyless(int code) {
		return isInformational(code) || (code == NO_CONTENT) || (code == NOT_MODIFIED);
	}

	/**
	 * Checks if code is informational (1xx)
	 * 
	 * @param code code
	 * @return true if code is informational (1xx)
	 */
	public static boolean isInformational(int code) {
		return 100 <= code && code <= 199;
	}

	/**
	 * Checks if code represent error (4xx, 5xx)
	 *
	 * @param code code
	 * @return true if code represent error (4xx, 5xx)
	 */
	public static boolean isError(int code) {
		return 400 <= code && code <= 600;
	}

	private ReplyCodes() {
	}
}
