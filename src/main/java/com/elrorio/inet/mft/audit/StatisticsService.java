/*
 * Keeps running usage counts for one domain by listening to its session, login, file-transfer and
 * lifecycle events and passing each one to a Statistics object. The constructor registers every
 * handler with the domain, and unbindEvents removes the same set. A StatisticsRequest is answered
 * with a new Statistics built from the live one, so the requester does not hold the object the
 * handlers keep updating. A DomainStartedEvent swaps in a fresh Statistics, and a
 * DomainStoppedEvent calls stop on the current one.
 */
package com.elrorio.inet.mft.audit;

import com.elrorio.inet.mft.common.Domain;
import com.elrorio.inet.mft.common.DomainService;
import com.elrorio.inet.mft.common.DomainStartedEvent;
import com.elrorio.inet.mft.common.DomainStoppedEvent;
import com.elrorio.inet.mft.common.Statistics;
import com.elrorio.inet.mft.common.StatisticsRequest;
import com.elrorio.inet.mft.transport.events.EmailFileRetrievedEvent;
import com.elrorio.inet.mft.transport.events.FileDeleteEvent;
import com.elrorio.inet.mft.transport.events.FileDownloadEvent;
import com.elrorio.inet.mft.transport.events.FileUploadEvent;
import com.elrorio.inet.mft.transport.events.UserConnectEvent;
import com.elrorio.inet.mft.transport.events.UserDisconnectEvent;
import com.elrorio.inet.mft.transport.events.UserLoginEvent;
import com.elrorio.inet.mft.transport.events.UserLogoutEvent;

import java.util.logging.Level;

public final class StatisticsService extends DomainService
    implements StatisticsRequest.Handler,
               DomainStartedEvent.Handler,
               DomainStoppedEvent.Handler,
               UserConnectEvent.Handler,
               UserDisconnectEvent.Handler,
               UserLoginEvent.Handler,
               UserLogoutEvent.Handler,
               FileUploadEvent.Handler,
               FileDownloadEvent.Handler,
               FileDeleteEvent.Handler,
               EmailFileRetrievedEvent.Handler {

    /**
     * Live counters for this domain; all event handlers write here, and a domain start replaces
     * the whole instance.
     */
    private Statistics statistics = new Statistics();

    public static StatisticsService create (Domain domain) {
        return new StatisticsService(domain);
    }

    public StatisticsService(Domain domain) {
        super(domain);
        // The initial instance has a null start date until a DomainStartedEvent replaces it with a
        // new Statistics.
        statistics.setStartDate( null );
        logger.log(Level.INFO, "Statistics Service started. Domain: " + this.domain );
        // Handlers are bound at construction, so events may reach this service as soon as the
        // constructor returns.
        bindEvents();
    }

    // Handlers

    public void handle(StatisticsRequest request) {
        // Returns a Statistics built from the current one rather than the live field, so later
        // events do not change what the requester received.
        request.setStatistics(new Statistics(statistics));
    }

    public void handle(DomainStartedEvent event) {
        // The object is replaced rather than cleared, so counts from before a restart are dropped.
        statistics = new Statistics();
    }

    public void handle(DomainStoppedEvent event) {
        statistics.stop();
    }

    public void handle(UserConnectEvent event) {
        statistics.sessionStarted();
    }

    public void handle(UserDisconnectEvent event) {
        statistics.sessionClosed();
    }

    public void handle(UserLoginEvent event) {
        // Only successful logins are counted, but logouts are counted whether or not a matching
        // login was recorded.
        if (event.isSuccess()) {
            statistics.userLogin(event.getUsername());
        }
    }

    public void handle(UserLogoutEvent event) {
        statistics.userLogout(event.getUsername());
    }

    public void handle(FileUploadEvent event) {
        // Failed uploads add nothing, so the byte totals reflect only completed transfers.
        if (event.isSuccess()) {
            statistics.fileUploaded(event.getBytes());
        }
    }

    public void handle(FileDownloadEvent event) {
        if (event.isSuccess()) {
            statistics.fileDownloaded(event.getBytes());
        }
    }

    public void handle(FileDeleteEvent event) {
        if (event.isSuccess()) {
            statistics.fileDeleted();
        }
    }

    public void handle(EmailFileRetrievedEvent event) {
        if (event.isSuccess()) {
            // Email retrievals are counted as ordinary downloads and add their bytes to the same
            // total.
            statistics.fileDownloaded(event.getBytes());
        }
    }

    public String toString() {
        return "Statistics Service";
    }

    // Helpers

    protected synchronized void bindEvents() {
        // The base class bindings are made first, and unbindEvents undoes them last, in mirror
        // order.
        super.bindEvents();
        domain.bind(StatisticsRequest.class, this);
        domain.bind(DomainStartedEvent.class, this);
        domain.bind(DomainStoppedEvent.class, this);
        domain.bind(UserConnectEvent.class, this);
        domain.bind(UserDisconnectEvent.class, this);
        domain.bind(UserLoginEvent.class, this);
        domain.bind(UserLogoutEvent.class, this);
        domain.bind(FileUploadEvent.class, this);
        domain.bind(FileDownloadEvent.class, this);
        domain.bind(FileDeleteEvent.class, this);
        domain.bind(EmailFileRetrievedEvent.class, this);
    }

    protected synchronized void unbindEvents() {
        domain.unbind(StatisticsRequest.class, this);
        domain.unbind(DomainStartedEvent.class, this);
        domain.unbind(DomainStoppedEvent.class, this);
        domain.unbind(UserConnectEvent.class, this);
        domain.unbind(UserDisconnectEvent.class, this);
        domain.unbind(UserLoginEvent.class, this);
        domain.unbind(UserLogoutEvent.class, this);
        domain.unbind(FileUploadEvent.class, this);
        domain.unbind(FileDownloadEvent.class, this);
        domain.unbind(FileDeleteEvent.class, this);
        domain.unbind(EmailFileRetrievedEvent.class, this);
        super.unbindEvents();
    }
}
