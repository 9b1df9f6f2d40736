package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface AdHocRequestVisitor2 extends RequestVisitor {

    void visit(AdHocTransferRequest request);
}
