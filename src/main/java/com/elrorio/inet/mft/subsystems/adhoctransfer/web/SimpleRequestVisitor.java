package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface SimpleRequestVisitor extends RequestVisitor {

    void visit(AdHocTransferSimpleRequest request);
}
