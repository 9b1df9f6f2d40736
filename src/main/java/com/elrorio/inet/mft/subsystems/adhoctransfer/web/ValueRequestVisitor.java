package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface ValueRequestVisitor extends RequestVisitor {

    void visit(AdHocTransferValueRequest request);
}
