/*
 * Handles one DomainCreatedEvent for a FailoverManager. It logs the event, pushes the new domain
 * using the configured IP substitutor and force-start flag, and then fires synchronization events.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.events.DomainCreatedEvent;

class DomainCreatedTask implements Runnable {

    //~ Instance fields ----------------------------------------------------------------------------

    final DomainCreatedEvent event;
    final Domain domain;
    final FailoverManager subsystem;

    //~ Constructors -------------------------------------------------------------------------------

    DomainCreatedTask(FailoverManager subsystem, DomainCreatedEvent event, Domain domain) {
        this.subsystem = subsystem;
        this.event = event;
        this.domain = domain;
    }

    //~ Methods ------------------------------------------------------------------------------------

    public void run() {
        try {
            subsystem.logDebugEvent(event);
            subsystem.pushDomain(
                    domain, subsystem.configuration.getIpSubstitutor(),
                    subsystem.configuration.isForceStart());
            // Reached only when pushDomain returns normally, so synchronization events never
            // follow a failed push.
            subsystem.fireSynchronizationEvents();

        } catch (Exception e) {
            // Any exception is handed to the manager instead of escaping run.
            subsystem.handleManagerError(e);
        }
    }
}
