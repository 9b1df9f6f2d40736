package com.elrorio.inet.smtp;

public class SmtpListenerAdapter implements SmtpListener
{

	@Override
	public void connected(SmtpConnectedEvent e)
	{
	}

	@Override
	public void disconnected(SmtpDisconnectedEvent e)
	{
	}

	@Override
	public void response(SmtpResponseEvent e)
	{
	}

	@Override
	public void error(SmtpErrorEvent e)
	{
	}
}
