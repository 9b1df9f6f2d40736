package com.elrorio.inet.mft.subsystems.transport.http.uploadforms;

public interface FormElement<T extends FormElement$ElementVisitor> {
	
	public String getName();

	public boolean isRequired();
	
	public void accept(T visitor);
}
