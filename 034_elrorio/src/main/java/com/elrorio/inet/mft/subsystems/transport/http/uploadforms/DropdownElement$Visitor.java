package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

public interface DropdownElement$Visitor extends FormElement$ElementVisitor {

    void visit(DropdownElement dropdownelement);
}
