package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

public interface MultiselectElement$Visitor extends FormElement$ElementVisitor {

    void visit(MultiselectElement multiselectelement);
}
