package com.elrorio.util.event;

/**
 * Domain request.
 * <p/>
 * {@link Request} is type of event with result.
 */
public interface Request<H extends Request.RequestHandler> {

    /**
     * Indicates that domain event complete (usually result set).
     * <p/>
     * Note: {@link com.elrorio.util.event.EventContext} use this method instead is {@link Event#accept},
     * in case if handler not processing event and pass it to next handler.
     *
     * @param handler handler
     * @param context context
     */
    boolean accept(H handler, EventContext context) throws RequestException;

    /**
     * Handler for case when method not set at least one result to request.
     */
    void onNotHandled() throws RequestException;

    /**
     * Exception indicates that handler set invalid result
     */
    public class RequestException extends Exception {
        /**
         * Keeps the failing request so a catcher can inspect it.
         */
        private final Request request;

        public RequestException(Request request) {
            this(request, null, null);
        }

        public RequestException(Request request, String message) {
            this(request, message, null);
        }

        public RequestException(Request request, String message, Throwable cause) {
            super(message, cause);
            this.request = request;
        }

        public RequestException(Request request, Throwable cause) {
            // With only a cause, the message is the cause's toString, or null when the cause is
            // null.
            this(request, cause != null ? cause.toString() : null, cause);
        }

        public Request getRequest() {
            return request;
        }

        @Override
        public String toString() {
            // Prints the request first, then Throwable's own toString with the class name and
            // message.
            return "RequestException {" +
                    "request=" + request +
                    '}' + " " + super.toString();
        }
    }

    public class RequestNotHandledException extends RequestException {
        /**
         * Carries only the request, with no message and no cause.
         */
        public RequestNotHandledException(Request request) {
            super(request);
        }

        @Override
        public String toString() {
            return "RequestNotHandledException {" +
                    "}" + super.toString();
        }
    }

    /**
     * Indicates handler object.
     */
    public interface RequestHandler {

    }
}
