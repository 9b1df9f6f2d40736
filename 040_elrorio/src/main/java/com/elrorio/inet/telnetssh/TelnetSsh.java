package com.elrorio.inet.telnetssh;

import com.elrorio.inet.ipclientssh.IpClientSsh;
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.util.SshParameters;
import com.elrorio.inet.telnet.Telnet;
import com.elrorio.inet.telnet.TelnetException;
import com.elrorio.inet.telnet.TelnetInputStream;
import com.elrorio.inet.telnet.TelnetOutputStream;

public class TelnetSsh extends Telnet
{
	private SshParameters sshParameters;
	private IpClientSsh ipClient;

	public TelnetSsh(SshParameters sshParameters, String hostname)
	{
		super(hostname);
		this.sshParameters = sshParameters;
	}

	@Override
	public void connect() throws TelnetException
	{
		try
		{
			String[] s = getStrings();
			try
			{
				ipClient = new IpClientSsh(sshParameters,
						hostname, port, timeout);
					ipClient.setReadTimeout(readingTimeout);
					ipClient.connect();
					input = new TelnetInputStream(this,
							ipClient.getInputStream());
					output = new TelnetOutputStream(ipClient
							.getOutputStream());
					reader = new Thread(new TelnetReader(input));
					reader.start();
					
					fireTelnetConnected(hostname, port);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw new TelnetException(e.getMessage(), e);
			}

			boolean checksEnabled;
			try
			{
				if (s == null)
				{
					return;
				}
				checksEnabled = !Message.enabled;
			}
			catch (Exception e)
			{
				try
				{
					throw passThrough(e);
				}
				catch (Exception e1)
				{
					throw passThrough(e1);
				}
			}
			Message.enabled = checksEnabled;
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	@Override
	public void disconnect()
	{
		try
		{
			getStrings();

			try
			{
				ipClient.disconnect();
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}

			try
			{
				input = null;
				output = null;
				fireTelnetDisconnected(hostname, port);
			
				if(Message.enabled) 
				{
					setStrings(new String[5]);
				}
				return;
			}
			catch(Exception ex) 
			{
				throw passThrough(ex);
			}
		}
		catch (Throwable thrown)
		{
			throw sneakyThrow(thrown);
		}
	}

	/**
	 * @return Returns the sshParameters.
	 */
	public SshParameters getSshParameters()
	{
		return sshParameters;
	}
	/**
	 * @param sshParameters The sshParameters to set.
	 */
	public void setSshParameters(SshParameters sshParameters)
	{
		this.sshParameters = sshParameters;
	}
	/**
	 * @param strings The strings to set.
	 */
	public static void setStrings(String[] strings)
	{
		TelnetSsh.strings = strings;
	}
	/**
	 * @return Returns the strings.
	 */
	public static String[] getStrings()
	{
		return strings;
	}

	private static Exception passThrough(Exception e)
	{
		return e;
	}

	// rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
	
	private static String strings[];
	
	static 
	{
		if (getStrings() != null){
			setStrings(new String[3]);
		}
	}
}
