/*
 * Holds the encryption settings for PDF output as properties: a security level picked from an
 * enumeration, user and owner passwords, and eight permission flags. The no-argument constructor
 * offers the none, low and high levels, and the boolean constructor adds the AES level as well.
 * Getters read the current property values. getPropertyList builds a new list of the seven base
 * properties, and its overload appends the four other flags.
 */
package com.pelvonia.asteria.flowlibrary2.component.format;

import com.pelvonia.asteria.flowlibrary2.property.BooleanProperty;
import com.pelvonia.asteria.flowlibrary2.property.EnumProperty;
import com.pelvonia.asteria.flowlibrary2.property.PasswordProperty;
import com.pelvonia.asteria.flowlibrary2.property.PropertyException;

import java.util.ArrayList;
import java.util.List;

class PDFSecurityProperties
{
	/**
	 * Level values are compared as strings; only the constructors' addEnumeration calls decide
	 * which of them an instance accepts.
	 */
	static final String V_SECURITY_HIGH_AES = "3";
	static final String V_SECURITY_NONE = "2";
	static final String V_SECURITY_HIGH = "1";
	static final String V_SECURITY_LOW = "0";

	private EnumProperty _securityStrength = new EnumProperty("SecurityLevel", false, true, V_SECURITY_NONE);
	String getSecurityStrength()
	{
		try
		{
			return _securityStrength.strValue();
		}
		catch (PropertyException e)
		{
			// When the level cannot be read, encryption falls back to none instead of the error
			// reaching the caller.
			return V_SECURITY_NONE;
		}
	}

	private PasswordProperty _userPassword = new PasswordProperty("UserPassword", false, true, "");
	String getUserPassword() { return _userPassword.strValue(); }

	private PasswordProperty _ownerPassword = new PasswordProperty("OwnerPassword", false, true, "");
	String getOwnerPassword() { return _ownerPassword.strValue(); }

	private BooleanProperty _allowPrint = new BooleanProperty("AllowPrint", false, true, true);
	boolean allowPrint() { return _allowPrint.booleanValue(); }

	private BooleanProperty _allowCopy = new BooleanProperty("AllowCopy", false, true, true);
	boolean allowCopy() { return _allowCopy.booleanValue(); }

	private BooleanProperty _allowEdit = new BooleanProperty("AllowEdit", false, true, false);
	boolean allowEdit() { return _allowEdit.booleanValue(); }

	private BooleanProperty _allowAnnotate = new BooleanProperty("AllowAnnotate", false, true, false);
	boolean allowAnnotate() { return _allowAnnotate.booleanValue(); }

	private BooleanProperty _allowFillInForm = new BooleanProperty("AllowFillInForm", false, true, false);
	boolean allowFillInForm() { return _allowFillInForm.booleanValue(); }

	private BooleanProperty _allowExtractForAccessibility =
		new BooleanProperty("AllowExtractForAccessibility", false, true, true);
	boolean allowExtractForAccessibility() { return _allowExtractForAccessibility.booleanValue(); }
	
	private BooleanProperty _allowAssemble = new BooleanProperty("AllowAssemble", false, true, false);
	boolean allowAssemble() { return _allowAssemble.booleanValue(); }

	private BooleanProperty _allowPrintQuality =
		new BooleanProperty("AllowHighQualityPrinting", false, true, true);
	boolean allowPrintQuality() { return _allowPrintQuality.booleanValue(); }


	PDFSecurityProperties()
	{
		_securityStrength.addEnumeration(V_SECURITY_NONE);
		_securityStrength.addEnumeration(V_SECURITY_LOW);
		_securityStrength.addEnumeration(V_SECURITY_HIGH);
	}


	PDFSecurityProperties(boolean withaes)
	{
		// The value of withaes is not read: calling this constructor at all adds the AES level,
		// after the three base levels from this().
		this();
		_securityStrength.addEnumeration(V_SECURITY_HIGH_AES);
	}


	List getPropertyList()
	{
		// A new list is built on every call, so the overload below can append to it without
		// changing what later callers get.
		List list = new ArrayList();
		list.add(_securityStrength);
		list.add(_userPassword);
		list.add(_ownerPassword);
		list.add(_allowPrint);
		list.add(_allowCopy);
		list.add(_allowEdit);
		list.add(_allowAnnotate);
		return list;
	}


	List getPropertyList(boolean pdfRev3)
	{
		// The flag is not read; the result is the seven base properties followed by fill-in-form,
		// accessibility extraction, assembly and high-quality printing, eleven in all.
		List list = getPropertyList();
		list.add(_allowFillInForm);
		list.add(_allowExtractForAccessibility);
		list.add(_allowAssemble);
		list.add(_allowPrintQuality);
		return list;
	}
}
