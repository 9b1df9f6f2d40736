package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

public interface TextElement$Visitor extends FormElement$ElementVisitor {

    void visit(TextElement textelement);
}
