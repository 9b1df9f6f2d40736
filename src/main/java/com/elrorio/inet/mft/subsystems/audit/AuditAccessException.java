package com.elrorio.inet.mft.subsystems.audit;

public class AuditAccessException extends AuditException {
}
