package com.elrorio.inet.mft.subsystems.gui.domain.logging;

class LogException
	extends Exception
{
	private LogException()
	{
	}
}
