package com.elrorio.inet.smtpssh;

import com.elrorio.inet.ipclientssh.IpClientSsh;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.inet.ssh.util.SshParameters;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;

/**
 * SMTP client whose command stream runs through an SSH connection instead of a direct socket. The
 * SMTP dialogue itself is inherited from Smtp.
 */
public class SmtpSsh extends Smtp
{
	private SshParameters sshParameters;

	private IpClientSsh sshClient;

	/**
	 * Returns an instance of an SmtpSsh object for the specified SSH Host
	 * and with default port number and default timeout.
	 * @param hostname the host name.
	 */
	public SmtpSsh(String hostname)
	{
		super(hostname);
	}

	/**
	 * Returns an instance of an SmtpSsh object and with default port number and default timeout.
	 * @param sshParameters the SSH Parameters.
	 * @param hostname the host name.
	 */
	public SmtpSsh(SshParameters sshParameters, String hostname)
	{
		super(hostname);
		this.sshParameters = sshParameters;
	}

	/**
	 * Returns an instance of an SmtpSsh object with no default host name.
	 */
	public SmtpSsh()
	{
	}

	/**
	 * Connects to an Smtp server.
	 * @exception SmtpException if an error occurs while connecting.
	 */
	public void connect() throws SmtpException
	{
		try {

			// A new SSH client is built on every connect, so SSH parameters set after construction
			// take effect at the next connect.
			sshClient = new IpClientSsh(sshParameters, hostname, port, timeout);
			sshClient.connect();
			// ISO-8859-1 maps every byte to one char, so any reply bytes can be read without a
			// decoding error.
			smtpIn = new BufferedReader(new InputStreamReader(sshClient.getInputStream(),
																"8859_1"));
			smtpOut = new BufferedOutputStream(sshClient.getOutputStream());

			fireSmtpConnected(hostname);

			// The server greeting must be read before EHLO is sent.
			readResponse();

			// Say Hello to SMTP

			String ip = InetAddress.getLocalHost().getHostAddress();

			// see if server supports EHLO, if not, use less welcomed HELO
			try {
				// EHLO cmd
				writeCommand(smtpOut, "EHLO " + ip);
				// Any exception in the EHLO exchange falls back to HELO on the same stream.
				readResponse();
			} catch(Exception ez) {
				// HELO cmd
				writeCommand(smtpOut, "HELO " + ip);
				readResponse();
			}

		} catch(Exception e) {
			e.printStackTrace();
			if(sshClient != null) {
				try {
					sshClient.disconnect();
				} catch(Exception ignore) {
				}
			}
			throw new SmtpException(e.getMessage(), e);
		}
	}

	/**
	 * Disconnects from the Smtp server.
	 * @exception SmtpException if an error occurs while disconnecting.
	 */
	public void disconnect() throws SmtpException
	{
		synchronized(this) {
			try {
				// Only an open connection gets QUIT. A second disconnect skips straight to the
				// disconnected event.
				if(smtpOut != null) {

					// Say goodbye to SMTP

					try {
						writeCommand(smtpOut, "QUIT");
						readResponse();
					} finally {
						smtpOut  = null;
						smtpIn   = null;
						smtpConn = null;

						sshClient.disconnect();
					}
				}
			} catch(Exception ioe) {
				throw new SmtpException(ioe.getMessage(), ioe);
			}
		}

		// This event fires even when nothing was open.
		fireSmtpDisconnected(hostname);
	}

	/**
	 * Returns the SSH Parameters
	 */
	public SshParameters getSshParameters()
	{
		return sshParameters;
	}

	/**
	 * Sets the SSH Parameters
	 */
	public void setSshParameters(SshParameters sshParameters)
	{
		this.sshParameters = sshParameters;
	}
}
