package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

public interface RadioElement$Visitor extends FormElement$ElementVisitor {

    void visit(RadioElement radioelement);
}
