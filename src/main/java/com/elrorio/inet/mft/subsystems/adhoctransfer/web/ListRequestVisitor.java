package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface ListRequestVisitor extends RequestVisitor {

    void visit(AdHocTransferListRequest request);
}
