package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface QueryRequestVisitor extends RequestVisitor {

    void visit(AdHocTransferQueryRequest request);
}
