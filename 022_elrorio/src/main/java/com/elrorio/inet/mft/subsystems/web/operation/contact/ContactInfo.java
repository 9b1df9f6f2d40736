package com.elrorio.inet.mft.subsystems.web.operation.contact;

import com.elrorio.inet.filetransfer.Contact;
import com.elrorio.util.Parameters;

public class ContactInfo {

	public static ContactInfo infoOf(Contact contact) {
		return new ContactInfo(contact.getId(), contact.getName(), contact.getEmail(), contact.getCompany(), contact.getOwner());
	}

	public final String id;
	public final String name;
	public final String email;
	public final String company;
	public final String owner;

	public ContactInfo(String id, String name, String email, String company, String owner) {
		int offset = ContactData.guardOffset();
		Parameters.assertStringValid(id);
		this.id = id;
		Parameters.assertNotNull(name); this.name = name;
		Parameters.assertNotNull(email); this.email = email;
		this.company = company;
		this.owner = owner;
		if (Parameters.guardState() != null) ContactData.setGuard(offset + 1);
	}
}
