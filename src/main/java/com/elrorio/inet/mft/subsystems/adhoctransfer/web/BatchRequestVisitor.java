package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface BatchRequestVisitor extends RequestVisitor {

    void visit(AdHocTransferBatchRequest request);
}
