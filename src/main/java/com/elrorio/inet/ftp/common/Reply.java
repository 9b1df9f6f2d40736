/*
 * FTP server reply holding a session, a final numeric code asserted to lie in 100–999, and
 * non-null text. The predicates classify the code by its digits. The hundreds digit gives the
 * outcome class and the tens digit the subject area. MessageChannel builds replies when parsing
 * and formats them when writing. accept passes the reply to a Reply.Handler.
 */
package com.elrorio.inet.ftp.common;

import com.elrorio.inet.protocol.Message;
import com.elrorio.inet.protocol.SendMessageRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.util.Assert;
import com.elrorio.util.event.EventHandler;
import com.elrorio.util.event.HandleException;

/**
 * FTP server reply.
 */
public final class Reply extends Message {

    /**
     * Inclusive bounds checked by the constructor's assertion; any code from 100 to 999 passes,
     * including ones with no named constant below.
     */
    public static final int LOWER_BOUND = 100;
    public static final int UPPER_BOUND = 999;

    public static final int RESTART_MARKER = 110;
    public static final int SERVICE_READY_IN_NNN_MINUTES = 120;
    public static final int DATA_CONNECTION_ALREADY_OPEN = 125;
    public static final int FILE_STATUS_OK = 150;
    public static final int OPEN_PASSIVE_CONNECTION = 151;

    public static final int COMMAND_OK = 200;
    public static final int COMMAND_SUPERFLUOUS = 202;
    public static final int SYSTEM_STATUS = 211;
    public static final int DIRECTORY_STATUS = 212;
    public static final int FILE_STATUS = 213;
    public static final int HELP = 214;
    public static final int SYSTEM_TYPE = 215;

    public static final int SERVICE_READY = 220;
    public static final int LOGGED_OUT = 221;
    public static final int DATA_CONNECTION_OPEN = 225;
    public static final int CLOSING_DATA_CONNECTION = 226;
    public static final int ENTERING_PASSIVE_MODE = 227;
    public static final int ENTERING_LONG_PASSIVE_MODE = 228;
    public static final int ENTERING_EXTENDED_PASSIVE_MODE = 229;
    public static final int LOGGED = 230;
    public static final int SECURITY_EXCHANGE_COMPLETE = 234;
    public static final int FILE_ACTION_OK = 250;
    public static final int PATHNAME_CREATED = 257;

    public static final int NEED_PASSWORD = 331;
    public static final int NEED_ACCOUNT_FOR_LOGIN = 332;
    public static final int SECURITY_DATA_REQUIRED = 334;
    public static final int NEED_ADDITIONAL_INFO = 350;

    public static final int SERVICE_NOT_AVAILABLE = 421;
    public static final int CANT_OPEN_DATA_CONNECTION = 425;
    public static final int TRANSFER_ABORTED = 426;
    public static final int SECURITY_RESOURCES_UNAVAILABLE = 431;
    public static final int RESOURCE_UNAVAILABLE = 434;
    public static final int FILE_ACTION_NOT_TAKEN = 450;
    public static final int ACTION_ABORTED = 451;
    public static final int ACTION_NOT_TAKEN = 452;

    public static final int COMMAND_UNRECOGNIZED = 500;
    public static final int COMMAND_SYNTAX_ERROR = 501;
    public static final int COMMAND_NOT_IMPLEMENTED = 502;
    public static final int BAD_SEQUENCE = 503;
    public static final int PARAMETER_NOT_IMPLEMENTED = 504;
    public static final int UNSUPPORTED_ADDRESS_FAMILY = 521;
    public static final int UNKNOWN_NETWORK_PROTOCOL = 522;
    public static final int NOT_LOGGED = 530;
    public static final int NEED_ACCOUNT = 532;
    public static final int REQUEST_DENIED = 534;
    public static final int PROTECTION_LEVEL_UNSUPPORTED = 536;
    public static final int FILE_UNAVAILABLE = 550;
    public static final int PAGE_TYPE_UNNOWN = 551;
    public static final int EXCEEDED_STORAGE_ALLOCATION = 552;
    public static final int FILE_NAME_NOT_ALLOWED = 553;

    private final int code;
    private final String text;

    public Reply(Session session, int code, String text) {
        super(session);

        Assert.inRangeInclusive(code, LOWER_BOUND, UPPER_BOUND, "bad code");
        this.code = code;
        Assert.notNull(text);
        this.text = text;
    }

    public int getCode() {
        return code;
    }

    public String getText() {
        return text;
    }

    /**
     * Outcome class comes from the hundreds digit: 150/100 is 1, preliminary; 226/100 is 2,
     * completion; 331 gives 3, intermediate; 425 gives 4, transient failure; 550 gives 5,
     * permanent failure.
     */
    public boolean isPositivePreliminary() {
        return (code / 100) == 1;
    }

    public boolean isPositiveCompletion() {
        return (code / 100) == 2;
    }

    public boolean isPositiveIntermediate() {
        return (code / 100) == 3;
    }

    public boolean isTransientNegativeCompletion() {
        return (code / 100) == 4;
    }

    public boolean isPermanentNegativeCompletion() {
        return (code / 100) == 5;
    }

    /**
     * Subject area comes from the tens digit: (425 % 100) / 10 is 2, so 425 is connection-related;
     * 501 gives 0, syntax; 211 gives 1, information; 530 gives 3, authentication; 550 gives 5,
     * file system.
     */
    public boolean isSyntaxRelated() {
        return ((code % 100) / 10) == 0;
    }

    public boolean isInformationRelated() {
        return ((code % 100) / 10) == 1;
    }

    public boolean isConnectionRelated() {
        return ((code % 100) / 10) == 2;
    }

    public boolean isAuthenticationRelated() {
        return ((code % 100) / 10) == 3;
    }

    public boolean isFileSystemRelated() {
        return ((code % 100) / 10) == 5;
    }

    /**
     * The name is the code as decimal text, and the parameter string is the reply text unchanged,
     * so 226 with "Done" yields "226" and "Done".
     */
    public String getName() {
        return Integer.toString(code);
    }

    public String getParametersString() {
        return text;
    }

    /**
     * Unlike Command.send, this declares no exception: a HandleException raised while firing the
     * request is caught and dropped, so the caller cannot tell whether sending failed.
     */
    public void send() {
        try {
            new SendMessageRequest(getSession(), this).fire();
        } catch (HandleException e) {
        }
    }

    /**
     * Double dispatch: the handler must be a Reply.Handler, otherwise the cast throws
     * ClassCastException.
     */
    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    /**
     * Callback for code that consumes replies; accept calls handle with this reply.
     */
    public interface Handler extends EventHandler {
        void handle(Reply reply);
    }
}
