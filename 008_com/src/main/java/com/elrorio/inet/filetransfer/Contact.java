package com.elrorio.inet.filetransfer;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class Contact {

	private String name;
	private String email;
	private String company;
	private String owner;
	
	public Contact(String name, String email, String company, String owner) {
		Assert.notNull(name);
		this.name = name;
		Assert.notNull(email);
		this.email = email;
		this.company = company;
		this.owner = owner;
	}
	
	public Contact(String name, String email) {
		this(name, email, null, null);
	}
	
	public Contact() {
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		Assert.isValidString(name);
		this.name = name;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		Assert.isValidString(email);
		this.email = email;
	}
	
	public String getCompany() {
		return company;
	}
	
	public void setCompany(String company) {
		this.company = company;
	}
	
	public String getOwner() {
		return owner;
	}
	
	public void setOwner(String owner) {
		this.owner = owner;
	}

	public boolean isPublic() {
		return (owner == null);
	}
	
	public void setPublic() {
		owner = null;
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Contact contact = (Contact) o;
		return name.equals(contact.name) &&
				email.equals(contact.email) &&
				(owner != null ? owner.equals(contact.owner) : contact.owner == null);
	}

	@Override
	public int hashCode() {
		int result = name.hashCode();
		result = 31 * result + email.hashCode();
		result = 31 * result + (owner != null ? owner.hashCode() : 0);
		return result;
	}

	@Override
	public String toString() {
		return literals[0] + name + '\'' + literals[3] + email + '\'' + literals[1] + company + '\'' + literals[2] + owner + '\'' + '}';
	}

	private static char[] toCharArrayMasked(String value) {
		final char[] chars = value.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x5;
		}
		return chars;
	}

	private static String unmaskToString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			char c = chars[i];
			int mask;
			switch (i % 5) {
				case 0:
					mask = 0x74;
					break;
				case 1:
					mask = 0x47;
					break;
				case 2:
					mask = 0x7e;
					break;
				case 3:
					mask = 0x35;
					break;
				default:
					mask = 0x5;
					break;
			}
			chars[i] = (char) (c ^ mask);
		}
		return new String(chars).intern();
	}

	private static final String[] literals = {unmaskToString(toCharArrayMasked("")), unmaskToString(toCharArrayMasked("")), unmaskToString(toCharArrayMasked("")), unmaskToString(toCharArrayMasked(""))};
}
