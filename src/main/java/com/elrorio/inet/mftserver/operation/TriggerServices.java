package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.trigger.TriggerConfigurationStore;
import com.elrorio.inet.mftserver.operation.trigger.TriggerEventStore;

public interface TriggerServices extends TriggerConfigurationStore, TriggerEventStore, AccountSerializer
{
}
