/*
 * Tracks each FTP session's transfer mode, structure and type as session options and maps the
 * three together to a transfer strategy. When a session is created it sets the defaults S, F and
 * I, binds the MODE, STRU and TYPE command assemblers, and binds this service as the handler for
 * strategy requests and four commands. MODE, STRU and TYPE accept a new value only if it, joined
 * with the two current values, forms a code found in the strategy table.
 * GetTransferStrategyRequest later turns the same kind of joined code into the strategy that
 * carries out the transfer.
 */
package com.elrorio.inet.ftp.server.services;

import com.elrorio.inet.ftp.common.CommandAssembler;
import com.elrorio.inet.ftp.common.TransferStrategy;
import com.elrorio.inet.ftp.common.commands.ModeCommand;
import com.elrorio.inet.ftp.common.commands.ReinCommand;
import com.elrorio.inet.ftp.common.commands.StruCommand;
import com.elrorio.inet.ftp.common.commands.TypeCommand;
import com.elrorio.inet.ftp.common.transfers.ImageFileStream;
import com.elrorio.inet.ftp.common.transfers.ImageRecordStream;
import com.elrorio.inet.ftp.common.transfers.TextFileStream;
import com.elrorio.inet.ftp.common.transfers.TextRecordStream;
import com.elrorio.inet.ftp.server.common.CloseDataTransferRequest;
import com.elrorio.inet.ftp.server.common.FtpService;
import com.elrorio.inet.ftp.server.common.GetTransferStrategyRequest;
import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.protocol.SessionCreatedEvent;
import com.elrorio.util.event.EventContext;

import java.util.HashMap;
import java.util.Map;

public class TransferStrategyService
        extends FtpService
        implements SessionCreatedEvent.Handler, GetTransferStrategyRequest.Handler,
        ModeCommand.Handler, StruCommand.Handler,
        TypeCommand.Handler, ReinCommand.Handler {
    /**
     * Option names under which the current codes are stored on the session; the strategy request
     * reads the same names from its event context.
     */
    protected static final String MODE_KEY = "mode";
    protected static final String STRUCTURE_KEY = "structure";
    protected static final String TYPE_KEY = "type";
    /**
     * One assembler array is shared by every session, so the assemblers are bound per session but
     * not created per session.
     */
    protected static final CommandAssembler[] ASSEMBLERS = {new ModeCommand.Assembler(), new StruCommand.Assembler(), new TypeCommand.Assembler()};

    // keyed by mode + structure + type codes, e.g. "SFI"
    protected final Map strategies = new HashMap();
    /**
     * Lazily filled caches of the Class objects used as binding keys in bindSessionEvents; each is
     * loaded by name the first time it is null.
     */
    static Class getTransferStrategyRequestClass;
    static Class modeCommandClass;
    static Class struCommandClass;
    static Class typeCommandClass;
    static Class reinCommandClass;

    /**
     * The strategy table is filled once here, and no method of this class changes it afterwards.
     */
    public TransferStrategyService() {
        initStrategies();
    }

    /**
     * Defaults are set before the handlers are bound, so the first MODE, STRU or TYPE already
     * finds all three options present.
     */
    public void handle(SessionCreatedEvent event) {
        Session session = event.getSession();
        initDefaultValues(session);
        bindCommandAssemblers(session);
        bindSessionEvents(session);
    }

    /**
     * The code is built from the context's three options, e.g. S, F and A give "SFA" and the
     * TextFileStream; an absent option is appended as "null", giving a code such as "nullFA" that
     * matches nothing, and then the request is left without a strategy.
     */
    public void handle(GetTransferStrategyRequest request) {
        EventContext context = request.getContext();

        String mode = (String) context.getOption(MODE_KEY);
        String stru = (String) context.getOption(STRUCTURE_KEY);
        String type = (String) context.getOption(TYPE_KEY);

        String id = new StringBuffer().append(mode).
                append(stru).
                append(type).
                toString();

        TransferStrategy strategy = (TransferStrategy) strategies.get(id);
        if (null != strategy)
            request.setStrategy(strategy);
    }

    /**
     * Login is checked before the data transfer is closed, so a 530 leaves any open transfer
     * alone; past the check the transfer is closed even when the reply ends up 504.
     */
    public void handle(ModeCommand command) {
        Session session = command.getSession();

        try {
            checkLoggedIn(session);
            closeDataTransfer(session);

            String value = command.getValue();
            // Only the mode changes here: with structure F and type I, MODE Z gives "ZFI" and 200,
            // while MODE B gives "BFI", which is not in the table, so the reply is 504 and the old
            // mode stays.
            if (supports(value, (String) session.getOption(STRUCTURE_KEY), (String) session.getOption(TYPE_KEY))) {
                session.setOption(MODE_KEY, value);
                sendReply(session, 200);
            } else {
                sendReply(session, 504);
            }
        } catch ( NotLoggedException e ) {
            sendReply(session, 530);
        } finally {
            // Marked handled on every path, including the 530 reply.
            command.setHandled();
        }
    }

    public void handle(StruCommand command) {
        Session session = command.getSession();

        try {
            checkLoggedIn(session);
            closeDataTransfer(session);

            String mode = (String) session.getOption(MODE_KEY);
            String value = command.getValue();

            // The new structure is checked against the current mode and type, e.g. mode S, type A
            // and STRU R give "SRA", which is in the table.
            if (supports(mode, value, (String) session.getOption(TYPE_KEY))) {
                session.setOption(STRUCTURE_KEY, value);
                sendReply(session, 200);
            } else {
                sendReply(session, 504);
            }
        } catch ( NotLoggedException e ) {
            sendReply(session, 530);
        } finally {
            command.setHandled();
        }
    }

    public void handle(TypeCommand command) {
        Session session = command.getSession();

        try {
            checkLoggedIn(session);
            closeDataTransfer(session);

            String mode = (String) session.getOption(MODE_KEY);
            String stru = (String) session.getOption(STRUCTURE_KEY);
            String value = command.getValue();

            if (supports(mode, stru, value)) {
                session.setOption(TYPE_KEY, value);
                sendReply(session, 200);
            } else {
                sendReply(session, 504);
            }
        } catch ( NotLoggedException e ) {
            sendReply(session, 530);
        } finally {
            command.setHandled();
        }
    }

    /**
     * Only resets the three options to their defaults; this handler neither replies nor calls
     * setHandled.
     */
    public void handle(ReinCommand command) {
        initDefaultValues(command.getSession());
    }

    /**
     * Eight codes: mode S or Z, structure F or R, type A or I; each Z entry is the same stream
     * class as its S entry, built with true.
     */
    protected void initStrategies() {
        strategies.put("SFA", new TextFileStream());
        strategies.put("ZFA", new TextFileStream(true));

        strategies.put("SFI", new ImageFileStream());
        strategies.put("ZFI", new ImageFileStream(true));

        strategies.put("SRA", new TextRecordStream());
        strategies.put("ZRA", new TextRecordStream(true));

        strategies.put("SRI", new ImageRecordStream());
        strategies.put("ZRI", new ImageRecordStream(true));
    }

    protected void bindCommandAssemblers(Session session) {
        bindCommandAssemblers(session, ASSEMBLERS);
    }

    protected void bindSessionEvents(Session session) {

        // Each Class is loaded on first use and kept in its static field for later sessions; a
        // missing class surfaces as NoClassDefFoundError from loadClass.
        session.bind(getTransferStrategyRequestClass == null ? getTransferStrategyRequestClass = loadClass("com.elrorio.inet.ftp.server.common.GetTransferStrategyRequest") : getTransferStrategyRequestClass, this);
        session.bind(modeCommandClass == null ? modeCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.ModeCommand") : modeCommandClass, this);
        session.bind(struCommandClass == null ? struCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.StruCommand") : struCommandClass, this);
        session.bind(typeCommandClass == null ? typeCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.TypeCommand") : typeCommandClass, this);
        session.bind(reinCommandClass == null ? reinCommandClass = loadClass("com.elrorio.inet.ftp.common.commands.ReinCommand") : reinCommandClass, this);
    }

    /**
     * The same defaults apply on session creation and on REIN.
     */
    protected void initDefaultValues(Session session) {
        session.setOption(MODE_KEY, "S");
        session.setOption(STRUCTURE_KEY, "F");
        session.setOption(TYPE_KEY, "I");
    }

    /**
     * Relies on getAccount throwing NotLoggedException for a session that is not logged in; the
     * returned account is discarded.
     */
    protected void checkLoggedIn(Session session)
            throws NotLoggedException {
        getAccount(session);
    }

    /**
     * Joins the codes the same way as the request handler, so a null code becomes "null" inside
     * the key and is never supported.
     */
    protected boolean supports(String mode, String stru, String type) {
        String id = new StringBuffer().append(mode).
                append(stru).
                append(type).
                toString();

        return null != strategies.get(id);
    }

    /**
     * Fired for every MODE, STRU or TYPE that passes the login check, whether or not the new value
     * is then accepted.
     */
    protected void closeDataTransfer(Session session) {
        new CloseDataTransferRequest(session).fire();
    }

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError with the
     * original exception as its cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
