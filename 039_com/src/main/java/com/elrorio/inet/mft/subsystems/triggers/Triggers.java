package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.Repository;
import com.elrorio.util.WrappedException;

import java.util.List;

public interface Triggers extends Repository {

    List<Trigger> triggersOf(String domain) throws WrappedException;

    List<Trigger> triggersFor(String domain, Class eventClass) throws WrappedException;

    Trigger triggerFor(String domain, String triggerName) throws WrappedException;

    Trigger triggerFor(String domain, String triggerName, String...eventIds) throws WrappedException;

    Page<Trigger> triggersFor(String domain, PageRequest pageRequest, String...query) throws WrappedException;

    int totalTriggersIn(String domain) throws WrappedException;

    List<TriggerOrder> ordersOf(String domain) throws WrappedException;

    TriggerOrder orderFor(String domain, Class eventClass) throws WrappedException;

    Trigger add(String domain, Trigger trigger) throws WrappedException;

    Trigger update(String domain, Trigger trigger) throws WrappedException;

    TriggerOrder update(String domain, TriggerOrder triggerOrder) throws WrappedException;

    void remove(String domain, String triggerName, String...eventIds) throws WrappedException;

    void clear(String domain) throws WrappedException;

    void clear() throws WrappedException;
}
