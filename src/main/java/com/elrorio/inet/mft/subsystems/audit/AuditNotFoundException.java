package com.elrorio.inet.mft.subsystems.audit;

public class AuditNotFoundException extends AuditException {
}
