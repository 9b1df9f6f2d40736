package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

public interface FormElement$ElementVisitor {

}
