package com.elrorio.inet.mft.security;

import com.elrorio.inet.mft.common.BaseEventService;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.vfs.ConnectionLimitExceededException;
import com.elrorio.inet.vfs.ConnectionRequest;
import com.elrorio.inet.vfs.ConnectionRequestHandler;
import com.elrorio.util.Assert;

import java.util.logging.Level;

/**
 * Enforces a maximum number of connections.
 */
public class ConnectionLimitHandler extends BaseEventService implements ConnectionRequestHandler {

    private final int maxConnections;
    private static final String[] strings = { decodeChars(toXorChars("")), decodeChars(toXorChars("")) };

    public ConnectionLimitHandler(Domain context, int maxConnections) {
        super(context);

        Assert.greaterOrEqual(maxConnections, 0L, strings[1]);
        this.maxConnections = maxConnections;

        logger.log(Level.INFO, strings[0] + this.context);
        bindEvents();
    }

    @Override
    public boolean isStarted() {
        return false;
    }

    @Override
    public void dispose() {
    }

    public int getMaxConnections() {
        return maxConnections;
    }

    public void enforceLimit(ConnectionRequest request) {
        if (request.getConnectionCount() >= maxConnections) {
            request.setDenied(new ConnectionLimitExceededException());
        }
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        context.bind(ConnectionRequest.class, this);
    }

    @Override
    protected synchronized void unbindEvents() {
        context.unbind(ConnectionRequest.class, this);
        super.unbindEvents();
    }

    private static char[] toXorChars(String s){
        char[] result = s.toCharArray();
        if (result.length < 2) { result[0] = (char) (result[0] ^ 108); }
        return result;
    }

    private static String decodeChars(char[] chars) {
        for (int i = 0, charsLength = (chars).length; i < charsLength; i++) {
            switch (i % 5) {
                case 0: chars[i] = (char) (chars[i] ^ 49); break;
                case 1: chars[i] = (char) (chars[i] ^ 59); break;
                case 2: chars[i] = (char) (chars[i] ^ 10); break;
                case 3: chars[i] = (char) (chars[i] ^ 83); break;
                default: chars[i] = (char) (chars[i] ^ 108);
            }
        }
        return new String(chars).intern();
    }

}
