package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.monitor.DirectoryMonitor;
import com.elrorio.inet.mft.monitor.MonitorSnapshotEvent;
import com.elrorio.inet.mft.monitor.MonitorConfig;
import com.elrorio.util.Assert;

public class DirectoryMonitorServiceDescriptor
	implements ServiceDescriptor, MonitorConfig, MonitorSnapshotEvent
{

	private DirectoryMonitor[] monitors;
	private static final String label;

	static
	{
		label = decryptString(stringToChars("")); //$NON-NLS-1$
	}


	public DirectoryMonitorServiceDescriptor(DirectoryMonitor[] monitors)
	{
		setMonitors(monitors);
	}

	public DirectoryMonitorServiceDescriptor()
	{
	}

	public DirectoryMonitorServiceDescriptor(DirectoryMonitorServiceDescriptor source)
	{
		monitors = source.monitors.clone();
	}

	public DirectoryMonitor[] getMonitors()
	{
		return (monitors != null) ? monitors : new DirectoryMonitor[0];
	}

	public void setMonitors(DirectoryMonitor[] monitors)
	{
		Assert.notNull(monitors);
		this.monitors = monitors;
	}

	public String toString()
	{
		return label;
	}

	private static char[] stringToChars(String string)
	{
		char[] charArray = string.toCharArray();
		if (charArray.length < 2)
			charArray[0] ^= 44;
		return charArray;
	}

	// Reverses the XOR obfuscation of string constants
	private static String decryptString(char[] source)
	{
		for (int i = 0, length = source.length; i < length; i++)
			source[i] ^= ((i % 5) == 0) ? 2 : (((i % 5) == 1) ? 12 : (((i % 5) == 2) ? 24 : (((i % 5) == 3) ? 54 : 44)));
		return (new String(source)).intern();
	}
}
