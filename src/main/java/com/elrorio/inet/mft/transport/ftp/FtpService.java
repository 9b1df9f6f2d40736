/*
 * Runs an FTP listener for one domain, opening and closing a passive socket when the domain starts
 * and stops. The constructor reads host, port, key alias and the protocol service from an
 * Importer, then registers for domain events. It hands the Importer a private event context, which
 * each connection task later shares. A start event runs a ServiceConnectionTask on a daemon thread
 * and fires ServiceStartEvent. A stop event cancels the task, closes sessions on the private
 * context and fires ServiceStopEvent; both handlers lock the instance and check task, so a
 * repeated event does nothing.
 */
package com.elrorio.inet.mft.transport.ftp;

import com.elrorio.inet.ftp.server.RegularService;
import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.transport.events.ServiceStartEvent;
import com.elrorio.inet.mft.transport.events.ServiceStopEvent;
import com.elrorio.inet.protocol.CloseSessionsEvent;
import com.elrorio.inet.protocol.ServiceConnectionTask;
import com.elrorio.inet.util.connection.ConnectionTask;
import com.elrorio.inet.util.connection.PassiveSocketConnector;
import com.elrorio.util.Assert;
import com.elrorio.util.event.CommonEventContext;
import com.elrorio.util.event.EventContext;
import com.elrorio.util.task.MultiThreadedExecutor;

import java.util.logging.Level;

public class FtpService extends DomainService implements DomainStartedEvent.Handler, DomainStoppedEvent.Handler {

    /**
     * Private to this instance: it is given to the imported service and to each connection task,
     * and CloseSessionsEvent is fired on it at stop.
     */
    private final EventContext eventContext = new CommonEventContext();

    private final String host;

    private final int port;

    private final String keyAlias;

    private final RegularService service;

    /**
     * Null while stopped; a non-null value marks a running listener and makes a repeated start or
     * stop event return at once.
     */
    private ConnectionTask task;

    public FtpService(Domain domain, Importer importer) {
        super(domain);
        this.host = importer.getHost();
        Assert.notNull(host);
        this.port = importer.getPort();
        // The bounds are inclusive, so 1 and 65535 pass while 0 or 70000 fail the assertion.
        Assert.inRangeInclusive(this.port, 1L, 65535L, "bad port");
        // The key alias is not checked here and may be null.
        this.keyAlias = importer.getKeyAlias();
        this.service = importer.getService(eventContext);
        Assert.notNull(service);
        logger.log(Level.INFO, new StringBuffer().append("FTP Service started. Domain: ").append(this.domain).toString());
        // Binding comes last, so a domain event can only reach a handler once every field has been
        // set.
        bindEvents();
    }

    public void export(Exporter exporter) {
        exporter.setHost(host);
        exporter.setPort(port);
        exporter.setKeyAlias(keyAlias);
        exporter.setService(service);
    }

    public synchronized void handle(DomainStartedEvent event) {
        if (task != null) return;
        try {
            // The FTP listener passes no receive or send buffer sizes.
            PassiveSocketConnector connector = new PassiveSocketConnector(host, port, null, null);
            task = new ServiceConnectionTask(connector, eventContext, new MultiThreadedExecutor(true));
            Thread thread = new Thread(task);
            // The daemon flag keeps the listener thread from holding the JVM open at exit.
            thread.setDaemon(true);
            thread.start();
            // On success the event reports the connector's address; the failure path falls back to
            // the configured host, since a connector may never have been built.
            new ServiceStartEvent(domain, toString(), task.getConnector().getAddress(), port, true).fire();
        } catch (Throwable e) {
            logger.log(Level.WARNING, "Error starting FTP service.", e);
            new ServiceStartEvent(domain, toString(), host, port, false).fire();
        }
    }

    public synchronized void handle(DomainStoppedEvent event) {
        if (task == null) return;

        try {
            // The address is read before cancel so the stop event can still report it.
            String address = task.getConnector().getAddress();
            task.cancel();
            // Clearing task lets a later DomainStartedEvent start a fresh listener.
            task = null;
            new CloseSessionsEvent(eventContext).fire();
            new ServiceStopEvent(domain, toString(), address, port).fire();
        } catch (Throwable e) {
            logger.log(Level.WARNING, "Error stopping FTP service.", e);
        }
    }

    public String toString() {
        StringBuffer s = new StringBuffer();
        s.append("FTP Service on ");
        s.append(host);
        s.append(":");
        s.append(port);
        return s.toString();
    }

    protected synchronized void bindEvents() {
        super.bindEvents();
        // On first use each event class is looked up by name and stored in its static field; later
        // calls reuse the stored class.
        domain.bind(domainStartedEventClass == null ? domainStartedEventClass = classForName("com.elrorio.inet.mft.common.DomainStartedEvent") : domainStartedEventClass, this);
        domain.bind(domainStoppedEventClass == null ? domainStoppedEventClass = classForName("com.elrorio.inet.mft.common.DomainStoppedEvent") : domainStoppedEventClass, this);
    }

    protected synchronized void unbindEvents() {
        domain.unbind(domainStartedEventClass == null ? domainStartedEventClass = classForName("com.elrorio.inet.mft.common.DomainStartedEvent") : domainStartedEventClass, this);
        domain.unbind(domainStoppedEventClass == null ? domainStoppedEventClass = classForName("com.elrorio.inet.mft.common.DomainStoppedEvent") : domainStoppedEventClass, this);
        // This reverses bindEvents: it removes its own handlers first, then the superclass's.
        super.unbindEvents();
    }

    // Event classes, resolved lazily by name.
    static Class domainStartedEventClass;

    static Class domainStoppedEventClass;

    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as NoClassDefFoundError, with the ClassNotFoundException
            // kept as its cause.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    /**
     * getService is called with this instance's private event context.
     */
    public static interface Importer {

        public String getHost();

        public int getPort();

        public String getKeyAlias();

        public RegularService getService(EventContext eventContext);
    }

    /**
     * Receives the same four values the constructor imported.
     */
    public static interface Exporter {

        public void setHost(String host);

        public void setPort(int port);

        public void setKeyAlias(String keyAlias);

        public void setService(RegularService service);
    }

}
