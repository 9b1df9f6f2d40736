package com.elrorio.inet.smtp;

import java.util.EventObject;

public class SmtpErrorEvent extends EventObject
{

	public SmtpErrorEvent(Object source, String message)
	{
		super(source);
		this.message = message;
	}

	public String getMessage()
	{
		return message;
	}

	private String message;
}
