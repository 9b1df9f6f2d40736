package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

public interface MemoElement$Visitor extends FormElement$ElementVisitor {

    void visit(MemoElement memoelement);
}
