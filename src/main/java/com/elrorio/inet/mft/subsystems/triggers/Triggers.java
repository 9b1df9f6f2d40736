package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Repository;

import java.util.List;
import java.util.Map;

public interface Triggers extends Repository {

    List<Trigger> triggersOf(String domainId) throws WrappedException;

    Map<String, List<Trigger>> triggerMapOf(String tradingPartnerUrn) throws WrappedException;

    List<Trigger> triggersFor(String domainId, String tradingPartnerUrn) throws WrappedException;

    Trigger triggerFor(String domainId, String tradingPartnerUrn) throws WrappedException;

    Trigger triggerFor(String domainId, String eventUrn, String... triggerUrns) throws WrappedException;

    Page<Trigger> triggersFor(String domainId, PageRequest pageRequest, String... uris) throws WrappedException;

    int totalTriggersIn(String domainId) throws WrappedException;

    List<TriggerOrder> ordersOf(String domainId) throws WrappedException;

    TriggerOrder orderFor(String domainId, String tradingPartnerUrn) throws WrappedException;

    Trigger add(String domainId, Trigger trigger) throws WrappedException;

    Trigger update(String domainId, Trigger trigger) throws WrappedException;

    void updateLastRunDate(String domainId, String urn, long lastRunDate) throws WrappedException;

    TriggerOrder update(String domainId, TriggerOrder order) throws WrappedException;

    void remove(String domainId, String eventUrn, String... triggerUrns) throws WrappedException;

    void clear(String domainId) throws WrappedException;

    void clear() throws WrappedException;

}
