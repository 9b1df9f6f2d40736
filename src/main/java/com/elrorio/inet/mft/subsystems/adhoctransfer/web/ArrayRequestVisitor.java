package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface ArrayRequestVisitor extends RequestVisitor {

    void visit(AdHocTransferArrayRequest request);
}
