package com.elrorio.inet.mftserver.operation;

public interface TriggerAndKeyOperations
        extends com.elrorio.inet.mftserver.operation.TriggerOperations,
                com.elrorio.inet.mftserver.operation.trigger.TriggerActionOperations,
                ServerResourceOperations,
                ServerServiceOperations,
                ServerDataOperations,
                com.elrorio.inet.mftserver.operation.KeyOperations,
                com.elrorio.inet.mftserver.operation.key.KeyStoreOperations,
                com.elrorio.inet.mftserver.operation.key.KeyImportOperations {

}
