package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.trigger.TriggerActionService;
import com.elrorio.inet.mftserver.operation.trigger.TriggerService;

public interface TriggerOperations
        extends TriggerService,
                TriggerActionService,
                ScheduledTaskService,
                NotificationService,
                ServerKeyService,
                JsonServerKeyStreamer,
                PgpKeyService,
                JsonPgpKeySerializer {}
