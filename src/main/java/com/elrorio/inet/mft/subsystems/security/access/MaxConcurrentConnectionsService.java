package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.NamedRequest3;
import com.elrorio.inet.RequestEventHandler2;
import com.elrorio.inet.RequestFailure;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.event.Request;
import com.elrorio.util.service.AbstractService;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MaxConcurrentConnectionsService extends AbstractService<EventContext> implements RequestEventHandler2, UserConnectEvent.Handler, UserDisconnectEvent.Handler {

    // message resources ------------------------------------------------------
    private static final String[] messages;

    // fields -----------------------------------------------------------------
    private final int value;
    private final Logger logger;

    private int currentValue;

    // ctor -------------------------------------------------------------------
    public MaxConcurrentConnectionsService(int value) {
        Assert.greaterOrEqual(value, 0L, messages[8]);
        this.value = value;
        logger = Logger.getLogger(messages[7]);
        logServiceCreated();
    }

    // public methods ---------------------------------------------------------
    public synchronized void handle(NamedRequest3 request, EventContext context) throws Request.RequestException {
        if (request.isRecursive() && (this.currentValue > this.value)) {
            throw new RequestFailure(request, messages[4]);
        }
    }

    public synchronized void handle(UserConnectEvent event) {
        ++this.currentValue;
    }

    public synchronized void handle(UserDisconnectEvent event) {
        --this.currentValue;
    }

    public String toString() {
        return new StringBuilder()
            .append(messages[3]).append(value).append(messages[2]).append(currentValue).append('}')
            .toString();
    }

    // protected methods ------------------------------------------------------
    protected void actualStart() throws Exception {
        logServiceStarted();
        attach();
    }

    protected void actualStop() {
        detach();
        logServiceStopped();
    }

    protected void actualDispose() {
        logServiceDisposed();
    }

    // binding and logging methods --------------------------------------------
    protected void attach() {
        context.attach(this, NamedRequest3.class);
        context.bind(UserConnectEvent.class, this);
        context.bind(UserDisconnectEvent.class, this);
    }

    protected void detach() {
        context.detach(this, NamedRequest3.class);
        context.unbind(UserConnectEvent.class, this);
        context.unbind(UserDisconnectEvent.class, this);
    }

    private void logServiceCreated() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, messages[0]);
    }

    private void logServiceStarted() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(messages[5], context.getName()));
        if (logger.isLoggable(Level.CONFIG)) logger.log(Level.CONFIG, this.toString());
    }

    private void logServiceStopped() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, String.format(messages[6], context.getName()));
    }

    private void logServiceDisposed() {
        if (logger.isLoggable(Level.INFO)) logger.log(Level.INFO, messages[1]);
    }

    // Static methods --------------------------------------------------------------------------------------------------
    @SuppressWarnings("SameParameterValue")
    private static char[] scrambleChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x47;
        return chars;
    }

    private static String unscramble(char[] chars) {
        for (int i = 0, length = chars.length; i < length; ++i)
            chars[i] ^= (char) (switch (i % 5) {
                case 0 -> 0x37;
                case 1 -> 0x62;
                case 2 -> 0x2a;
                case 3 -> 0x38;
                default -> 0x47;
            });
        return new String(chars).intern();
    }

    static {
        messages = new String[] {
                unscramble(scrambleChars("")),
                unscramble(scrambleChars("")),
                unscramble(scrambleChars("")),
                unscramble(scrambleChars("")),
                unscramble(scrambleChars("")),
                unscramble(scrambleChars("")),
                unscramble(scrambleChars("")),
                unscramble(scrambleChars("")),
                unscramble(scrambleChars(""))};
    }
}
