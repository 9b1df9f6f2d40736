package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.WrappedException;
import com.elrorio.util.Repository;

import java.util.List;

public interface Triggers extends Repository {

    List<Trigger> triggersOf(String orderName) throws WrappedException;

    List<Trigger> triggersFor(String orderName, Class type) throws WrappedException;

    Trigger triggerFor(String orderName, String triggerName) throws WrappedException;

    Trigger triggerFor(String orderName, String triggerName, String... filters) throws WrappedException;
    
    Page<Trigger> triggersFor(
        String orderName,
        PageRequest pageRequest,
        String... filters
    ) throws WrappedException;
    
    int totalTriggersIn(String orderName) throws WrappedException;

    List<TriggerOrder> ordersOf(String domainName) throws WrappedException;

    TriggerOrder orderFor(String domainName, Class type) throws WrappedException;

    Trigger add(String triggerName, Trigger trigger) throws WrappedException;

    Trigger update(String triggerName, Trigger trigger) throws WrappedException;
    
    void updateLastRunDate(String orderId, String triggerName, long lastRunDate) throws WrappedException;

    TriggerOrder update(String triggerOrderName, TriggerOrder triggerOrder) throws WrappedException;

    void remove(String orderName, String type, String... ids) throws WrappedException;

    void clear(String name) throws WrappedException;

    void clear() throws WrappedException;
}
