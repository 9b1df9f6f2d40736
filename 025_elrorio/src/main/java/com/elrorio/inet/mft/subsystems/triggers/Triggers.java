package com.elrorio.inet.mft.subsystems.triggers;

import com.elrorio.inet.mft.operation.Page;
import com.elrorio.inet.mft.operation.PageRequest;
import com.elrorio.inet.mft.workflow.Trigger;
import com.elrorio.util.OperationException2;
import com.elrorio.util.NameArgument;

import java.util.List;

public interface Triggers extends NameArgument {

    List<Trigger> triggersOf(String orderName) throws OperationException2;

    List<Trigger> triggersFor(String orderName, Class type) throws OperationException2;

    Trigger triggerFor(String orderName, String triggerName) throws OperationException2;

    Trigger triggerFor(String orderName, String triggerName, String... filters) throws OperationException2;
    
    Page<Trigger> triggersFor(
        String orderName,
        PageRequest pageRequest,
        String... filters
    ) throws OperationException2;
    
    int totalTriggersIn(String orderName) throws OperationException2;

    List<TriggerOrder> ordersOf(String domainName) throws OperationException2;

    TriggerOrder orderFor(String domainName, Class type) throws OperationException2;

    Trigger add(String triggerName, Trigger trigger) throws OperationException2;

    Trigger update(String triggerName, Trigger trigger) throws OperationException2;
    
    void updateLastRunDate(String orderId, String triggerName, long lastRunDate) throws OperationException2;

    TriggerOrder update(String triggerOrderName, TriggerOrder triggerOrder) throws OperationException2;

    void remove(String orderName, String type, String... ids) throws OperationException2;

    void clear(String name) throws OperationException2;

    void clear() throws OperationException2;
}
