package com.elrorio.inet;

import com.elrorio.inet.context.ConnectionContext;
import com.elrorio.util.Assert;
import com.elrorio.util.task.AbstractTask;

import java.io.IOException;

/**
 * Base task that reads protocol responses, collecting the text of notice
 * responses and failing on error or unexpected responses. It also provides
 * various utility methods for the implementor.
 */
public abstract class ResponseTask extends AbstractTask implements ManagedTask {

    /**
     * The connection.
     */
    protected ConnectionContext connection;

    /**
     * The host value.
     */
    protected String host;

    /**
     * The response reader instance.
     */
    protected ResponseReader reader;

    /**
     * Was this task successfully completed?
     */
    protected boolean success;

    /**
     * Accumulated notice message contents.
     */
    protected String message;

    /**
     * The error (if any) that caused failure.
     */
    protected Throwable error;

    protected ResponseTask() {
    }

    /**
     * Creates a new instance sharing the connection, host and reader of the
     * given task.
     * 
     * @param that
     *            the template instance.
     */
    protected ResponseTask(ResponseTask that) {
        connection = that.connection;
        host = that.host;
        reader = that.reader;
    }

    public ConnectionContext getConnection() {
        return connection;
    }

    /**
     * Sets the connection used by this task.
     * 
     * @param connection
     *            the connection.
     */
    public void setConnection(ConnectionContext connection) {
        this.connection = connection;
    }

    public String getHost() {
        return host;
    }

    /**
     * Sets the configured host value.
     * 
     * @param host
     *            the host value to set.
     */
    public void setHost(String host) {
        Assert.isValidString(host);
        this.host = host;
    }

    public ResponseReader getReader() {
        return reader;
    }

    /**
     * Sets the reader for this task.
     * <p>
     * This is the reader to use for accessing response messages.
     * 
     * @param reader
     *            the reader to set.
     */
    public void setReader(ResponseReader reader) {
        Assert.notNull(reader);
        this.reader = reader;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isReady() {
        return connection != null && host != null && reader != null;
    }

    public String getMessage2() {
        return message;
    }

    public Throwable getError() {
        return error;
    }

    public abstract Object clone();

    protected void checkReady() {
        Assert.isValidState(isReady(), strings[1]);
    }

    protected void onStart() {
        super.onStart();
        success = false;
        message = "";
        reader.registerType(51, ErrorResponse.class);
        reader.registerType(52, OkResponse.class);
        reader.registerType(53, NoticeResponse.class);
        error = null;
    }

    protected void onDone() {
        super.onDone();
        success = error == null;
    }

    protected void onError(Throwable error) {
        this.error = error;
    }

    /**
     * Reads and returns the next non-null response message that is not a
     * NoticeResponse. Does not check the response for success/failure
     * condition.
     * 
     * @return a response message.
     * @throws IOException
     *             if an I/O error occurs.
     */
    protected ProtocolMessage readResponse() throws IOException {
        // skip over notices, but accumulate their contents
        ProtocolMessage response;
        do {
            response = reader.readMessage();
            if (response instanceof NoticeResponse) {
                message += ((NoticeResponse)response).getMessage();
            }
        } while (response == null || response instanceof NoticeResponse);
        return response;
    }

    /**
     * Throws an appropriate exception unless the specified response is an
     * OkResponse.
     * 
     * @param response
     *            the response.
     * @throws ResponseException
     *             if response is an unknown type.
     * @throws ErrorResponseException
     *             if response is an ErrorResponse.
     */
    protected void checkResponse(ProtocolMessage response)
            throws ResponseException {
        // command was good;
        if (response instanceof OkResponse) {
            return;
        }

        // command failed
        if (response instanceof ErrorResponse) {
            throw new ErrorResponseException((ErrorResponse)response);
        }

        // unknown failure
        throw new ResponseException(strings[0] + response);
    }

    private static char[] decodeChars(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 53;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int i = 0; i < length; i++) {
            char ec;
            switch (i % 5) {

                case 0:
                    ec = 87;
                    break;

                case 1:
                    ec = 122;
                    break;

                case 2:
                    ec = 126;
                    break;

                case 3:
                    ec = 9;
                    break;

                default:
                    ec = 53;
                    break;

            }
            chars[i] = (char)(chars[i] ^ ec);
        }
        return new String(chars).intern();
    }

    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
    };
}
