package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface AdHocTransferVisitor extends RequestVisitor {

    void visit(SendAdviceRequest request);
}
