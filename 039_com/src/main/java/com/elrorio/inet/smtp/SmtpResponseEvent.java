package com.elrorio.inet.smtp;

import java.util.EventObject;

public class SmtpResponseEvent extends EventObject
{

	public SmtpResponseEvent(Object source, String message)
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
