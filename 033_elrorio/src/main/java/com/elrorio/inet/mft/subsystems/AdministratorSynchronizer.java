/*
 * Keeps the administrator repository in line with a received set of administrators and tells every
 * domain what changed. synchronize stores the set, reads back what the repository then holds, and
 * fetches the domains once. It then compares the incoming and persisted sets three ways to find
 * added, changed and deleted administrators. For each one it fires an event on every domain, and
 * each event carries the two listen addresses and the referring administrator's username.
 */
package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.inet.mft.AdministratorRepository;
import com.elrorio.inet.mft.Domain;
import com.elrorio.inet.mft.DomainService;
import com.elrorio.inet.mft.events.AdministratorAddedEvent;
import com.elrorio.inet.mft.events.AdministratorChangedEvent;
import com.elrorio.inet.mft.events.AdministratorDeletedEvent;
import com.elrorio.util.CollectionUtil;
import com.elrorio.util.Debug;
import com.elrorio.util.ListUtil;
import com.elrorio.util.Pair;
import com.elrorio.util.functor.adapters.BoundPredicate;
import com.elrorio.util.net.TransportAddress;

import java.util.Collection;
import java.util.List;
import java.util.Set;

public class AdministratorSynchronizer {

    //~ Instance fields ----------------------------------------------------------------------------

    private final AdministratorRepository administratorRepository;
    private final DomainService domainService;

    //~ Constructors -------------------------------------------------------------------------------

    public AdministratorSynchronizer(AdministratorRepository administratorRepository, DomainService domainService) {
        // Both collaborators are checked with Debug.checkNotNull before being kept, and every
        // method later uses them without further checks.
        Debug.checkNotNull(administratorRepository);
        this.administratorRepository = administratorRepository;
        Debug.checkNotNull(domainService);
        this.domainService = domainService;
    }

    //~ Methods ------------------------------------------------------------------------------------

    public Set<Administrator> getAdministrators() throws AdministratorRepository.OperationException {
        // Delegates directly to the repository, so its failures reach the caller as
        // OperationException.
        return administratorRepository.administrators();
    }

    public Administrator findAdministrator(String orgId, String username) throws AdministratorRepository.OperationException {
        return administratorRepository.administratorFor(orgId, username);
    }

    /**
     * Being synchronized makes store, read-back and notification one unit per instance, so two
     * concurrent calls cannot interleave their stores with each other's reads.
     * referringAdministrator is dereferenced only when an event is built, so a null one gets
     * through only if all three comparisons come out empty.
     */
    public synchronized void synchronize(
            Set<Administrator> administrators, TransportAddress peerCoreListenAddress,
            TransportAddress p2pListenAddress, Administrator referringAdministrator)
            throws Exception {
        // stores the given administrators and publishes added, changed and deleted events to all domains
        storeAdministrators(administrators);
        // Read after the store, not before, so the comparisons below run against whatever the
        // repository holds once the incoming set has been stored.
        Set<Administrator> persistedAdministrators = administratorRepository.administrators();
        // Fetched once, so every event of this call is fired on the same domain collection.
        Collection<Domain> domains = domainService.domains();
        notifyAdded(
                administrators, persistedAdministrators, domains, peerCoreListenAddress,
                p2pListenAddress, referringAdministrator);
        notifyChanged(
                administrators, persistedAdministrators, domains, peerCoreListenAddress,
                p2pListenAddress, referringAdministrator);
        notifyDeleted(
                administrators, persistedAdministrators, domains, peerCoreListenAddress,
                p2pListenAddress, referringAdministrator);
    }

    private void storeAdministrators(Set<Administrator> administrators)
            throws AdministratorRepository.OperationException {
        administratorRepository.store(administrators);
    }

    private void notifyAdded(
            Set<Administrator> administrators, Collection<Administrator> persistedAdministrators,
            Collection<Domain> domains, TransportAddress peerCoreListenAddress, TransportAddress p2PListenAddress,
            Administrator referringAdministrator) {
        // Additions are incoming administrators with no persisted counterpart under
        // AdministratorUsernamePredicate; notifyDeleted takes the same difference with the
        // arguments swapped.
        for (Administrator added : CollectionUtil.difference(administrators, persistedAdministrators, new AdministratorUsernamePredicate())) {
            publishEvent(
                    new AdministratorAddedEvent(
                            peerCoreListenAddress, p2PListenAddress, referringAdministrator.getUsername(), added),
                    domains);
        }
    }

    private void notifyChanged(
            Set<Administrator> administrators,
            Collection<Administrator> persistedAdministrators,
            Collection<Domain> domains,
            TransportAddress peerCoreListenAddress,
            TransportAddress p2PListenAddress,
            Administrator referringAdministrator) {
        for (Pair<Administrator, Administrator> changed : pairAdministrators(
                administrators, persistedAdministrators)) {
            // Each pair is (persisted, incoming), and that order is passed on to the event as the
            // first and second administrator.
            publishEvent(
                    new AdministratorChangedEvent(
                            peerCoreListenAddress, p2PListenAddress, referringAdministrator.getUsername(), changed.first,
                            changed.second), domains);
        }
    }

    protected void notifyDeleted(
            Set<Administrator> administrators,
            Collection<Administrator> persistedAdministrators,
            Collection<Domain> domains,
            TransportAddress peerCoreListenAddress,
            TransportAddress p2PListenAddress,
            Administrator referringAdministrator) {
        // Deletions are persisted administrators with no incoming counterpart, the mirror of
        // notifyAdded; the method is protected, so subclasses can override it.
        for (Administrator deleted : CollectionUtil.difference(persistedAdministrators, administrators, new AdministratorUsernamePredicate())) {
            publishEvent(
                    new AdministratorDeletedEvent(
                            peerCoreListenAddress, p2PListenAddress, referringAdministrator.getUsername(), deleted),
                    domains);
        }
    }

    private Collection<Pair<Administrator, Administrator>> pairAdministrators(
            Set<Administrator> administrators, Collection<Administrator> persistedAdministrators) {
        List<Pair<Administrator, Administrator>> paired = ListUtil.newList();
        AdministratorChangedPredicate changedPredicate = new AdministratorChangedPredicate();
        for(Administrator persistedAdministrator : persistedAdministrators) {
            // For each persisted administrator, the incoming one that CollectionUtil.find returns
            // for AdministratorChangedPredicate bound to it becomes its partner. A null result
            // produces no pair. Because persisted administrators drive the loop, each yields at
            // most one pair, while one incoming administrator may pair with several persisted
            // ones.
            Administrator match = CollectionUtil.find(administrators,
                    new BoundPredicate(changedPredicate, persistedAdministrator));
            if (match != null) {
                paired.add(Pair.of(persistedAdministrator, match));
            }
        }

        return paired;
    }

    private void publishEvent(com.elrorio.util.Event event, Collection<Domain> domains) {
        // Every domain receives the same event object in iteration order; with no domains the
        // event is built but never fired.
        for(Domain domain : domains) {
            domain.fireEvent(event);
        }
    }
}
