package com.elrorio;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class	ThrowableUtil
{
	public static String	getStackTrace(
		Throwable	t)
	{
		StringWriter	sw	= new StringWriter();

		t.printStackTrace(
			new PrintWriter(
				sw));

		return	sw.toString();
	}

	public static IOException	toIOException(
		Throwable	t)
	{
		return	t instanceof IOException	?
			(IOException)t	:
				new IOException(
					getMessageOrString(t),
					t);
	}

	public static String	getMessageOrString(
		Throwable	t)
	{
		return	t.getMessage() != null	?
			t.getMessage()	:
				t.toString();
	}

	private	ThrowableUtil()
	{
	}
}
