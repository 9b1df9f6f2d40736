package com.elrorio.inet.vfs;

import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Assert;

@ApplicationMarker
public class Company
{
	private String name;

	private static final String toStringPrefix;

	static {
		toStringPrefix = decodePrefix("");
	}

	// Each char is XOR-ed with a fixed key and a mask rotating over 7 values.
	private static String decodePrefix(String encoded)
	{
		char[] chars = encoded.toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 104;
				break;
			case 1:
				mask = 127;
				break;
			case 2:
				mask = 109;
				break;
			case 3:
				mask = 11;
				break;
			case 4:
				mask = 8;
				break;
			case 5:
				mask = 54;
				break;
			default:
				mask = 16;
				break;
			}
			chars[index] = (char) (chars[index] ^ (39 ^ mask));
			index++;
		} while (index < chars.length);
		return new String(chars).intern();
	}

	public Company(String s)
	{
		this.setName(s);
	}

	public Company()
	{
	}

	public Company(Company company)
	{
		this(company.name);
	}

	public String getName()
	{
		return this.name;
	}

	public void setName(String name)
	{
		Assert.isValidString(name);
		this.name = name;
	}

	@Override
	public String toString()
	{
		return toStringPrefix + this.name + '\'' + '}';
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) {
			return true;
		}
		if (false == (o instanceof Company)) {
			return false;
		}
		Company company = (Company) o;
		return this.name != null ? this.name.equals(company.name) : company.name == null;
	}

	@Override
	public int hashCode()
	{
		return this.name != null ? this.name.hashCode() : 0;
	}
}
