package com.elrorio.inet.mftserver.operation;

import com.elrorio.inet.mftserver.operation.trigger.TriggerEventOperations;
import com.elrorio.inet.mftserver.operation.trigger.TriggerOperations;

public interface TriggerServiceOperations
extends TriggerOperations,
TriggerEventOperations,
DataJsonCodec,
ListJsonCodec,
ContactListSerializer,
EntityJsonSerializer,
ServerKeyDataJsonCodec,
CertificateJsonSerializer,
PgpKeyDataJsonCodec {
}
