package com.elrorio.inet.mft.subsystems.audit.syslog;

import com.elrorio.inet.mft.audit.logging.AbstractAuditLogger;
import com.elrorio.inet.mft.audit.logging.AuditHandler;
import com.elrorio.inet.mft.audit.logging.ErrorEvent2;
import com.elrorio.inet.mft.common.AuditEntry;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainDestroyedEvent;
import com.elrorio.inet.mft.common.DomainListener;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.task.TaskExecutor;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SyslogSubsystem extends AbstractAuditLogger implements DomainListener, AuditHandler {
    
    private final TaskExecutor taskExecutor;
    private final SyslogSender sender;
    private final String processName;
    private static final String[] strings = { decode(toCharArray("")), decode(toCharArray("")), decode(toCharArray("")) };

    public SyslogSubsystem(Domain domain, SyslogSettingsReader reader) throws Exception {
        super(domain, true);
        sender = new SyslogSender(reader.getHost(), reader.getPort());
        processName = reader.getProcessName();
        taskExecutor = reader.getExecutor();
        taskExecutor.start();
        logger.log(Level.INFO, strings[2] + eventContext);
        bindEvents();
    }

    public void fillStatus(SyslogSettingsWriter writer) {
        writer.setHost(sender.getHost());
        writer.setPort(sender.getPort());
        writer.setProcessName(processName);
        writer.setExecutor(taskExecutor);
    }

    @Override
    protected void handleEvent(AuditEntry event) {
        taskExecutor.addTask(new SyslogSendTask(this, processName, event));
    }

    public void handleLogEvent(ErrorEvent2 error) {
        try
        {
            sender.send(Severity.DEBUG, strings[0]);
            error.setHandled();
        }
        catch (Exception e) { error.setError(e); }
    }

    public void handle(DomainDestroyedEvent e) {
        if (eventContext== e.getDomain()) { destroy(); }
    }

    @Override
    public void destroy() {
        if (taskExecutor != null) { taskExecutor.stop(); }
        super.destroy();
    }

    @Override
    public String toString() {
        return strings[1];
    }

    @Override
    protected synchronized void bindEvents() {
        super.bindEvents();
        eventContext.bind(ErrorEvent2.class, this);
        EventContext enclosedContext   = eventContext.getEnclosedContext() ;
        if (enclosedContext != null) { enclosedContext.bind(DomainDestroyedEvent.class, this); }
    }

    @Override
    protected synchronized void unbindEvents() {
        eventContext.unbind(ErrorEvent2.class, this);
        EventContext enclosedContext   = eventContext.getEnclosedContext() ;
        if (enclosedContext != null) { enclosedContext.unbind(DomainDestroyedEvent.class, this); }
        super.unbindEvents();
    }

    static SyslogSender getSender(SyslogSubsystem subsystem) {
        return subsystem.sender;
    }

    static EventContext getDomainContext(SyslogSubsystem subsystem) {
        return subsystem.eventContext;
    }

    static Logger getLogger(SyslogSubsystem subsystem) {
        return subsystem.logger;
    }

    private static char[] toCharArray(String strings_) { char[]     buffer_    =  strings_.toCharArray() ; if (buffer_.length < 2) { buffer_[0] ^= 93; } return buffer_; } private static String decode(char[] buffer_) {             int length_ = buffer_.length;char[] strings_ = buffer_; for (int i_ = 0; i_ < length_; i_++) {switch(i_%5)                { case 0: strings_[i_] ^= 71; break;case 1: strings_[i_] ^= 72; break;                case 2: strings_[i_] ^= 66; break;                case 3: strings_[i_] ^= 117; break;     default: strings_[i_] ^= 93; break; } }             return new String(strings_).intern(); }
}
