package com.elrorio.inet.ftps;
import com.elrorio.inet.ftp.FtpErrorEvent;
import com.elrorio.inet.ftp.FtpErrorListener;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpListener;
import com.elrorio.inet.util.ConnectionParameters;
import com.elrorio.util.m.h;
import com.elrorio.util.wb;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;
import java.util.logging.Logger;
import javax.net.ssl.SSLContext;

public class Ftps
{

    private static final int BUFFER_SIZE = 8*1024;

    private static final h dataHandler;

    private static final int DEFAULT_PROXY_PORT = 1080;

    private static final String tag;

    private ContextFactory contextFactory = new ContextFactory();

    private String hostname = null;

    private String username = null;

    private String password = null;

    private ConnectionStrategy connectionType = Ftps.AUTH_TLS;

    private LinkedList listeners = new LinkedList<>();

    private String account = null;

    private volatile boolean interrupted = false;

    public static int flowFlag;
	
	private static class DefaultStrategy implements ConnectionStrategy
	{

		public void authenticate(FtpsClient client, String user, String password, String account) throws FtpException 
		{
			if (client.userName(user).getCode() > 300)
			{
				client.password(password);
			}

			if (account != null)
			{
				client.account(account);
			}
		}

		public FtpsClient createClient(Ftps ftps, ConnectionParameters params, SSLContext context, String[] enableCipherSuites, Logger logger) throws FtpException 
		{
			return FtpsClient.openPlain(ftps, params, context, enableCipherSuites, logger);
		}
		
	}
	
	private static class AuthSslStrategy extends DefaultStrategy
	{

		private static final String[] messages = new String[]
		{
			decode(""),
			decode("")
		};

		private static String decode(String s)
		{
			char[] cs = s.toCharArray();
			for (int i = 0; i < cs.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
						key = 48;
						break;
					case 1:
						key = 126;
						break;
					case 2:
						key = 58;
						break;
					case 3:
						key = 71;
						break;
					default:
						key = 53;
						break;
				}
				cs[i] = (char) (cs[i] ^ key);
			}
			return new String(cs).intern();
		}

		public void authenticate(FtpsClient client, String user, String password, String account) throws FtpException 
		{
			
			client.authorize(messages[1]);
			
			boolean authorized = client.getFtpsCertificateVerifier() == null || client.getFtpsCertificateVerifier().authorized();
			
			if (!authorized)
			{
				throw new FtpException(messages[0]);
			}
			
			super.authenticate(client, user, password, account);
				
			client.bufferSize();
			
			try
			{

				client.protectionLevel('P');
				
			} catch (FtpException e)
			{
				client.protectionLevel('C');
			}
		}
		
	}

	
	
	private abstract class TransferMode
	{
		private TransferMode(int code)
		{
			this.code = code;
		}
		
		public int getCode()
		{
			return code;
		}
		
		
		public abstract long transmit(InputStream in, OutputStream out, String remoteName, int mode, long offset, long length) throws FtpException;

		private final int code;
	}

	public interface ConnectionStrategy
	{
		void authenticate(FtpsClient client, String user, String password, String account) throws FtpException;

		FtpsClient createClient(Ftps ftps, ConnectionParameters params, SSLContext context, String[] enableCipherSuites, Logger logger) throws FtpException;
	}

	private class FtpsUploadItem extends Thread
	{

		//------------------------------------------------------------------------
		// Public Methods
		//------------------------------------------------------------------------
		public boolean getConnected()
		{
			return connected;
		}

		public void interruptTransfer()
		{
			try
			{
				client.interrupt();
			} catch (Exception e) {}
		}

		public void cancelTransfer()
		{
			try
			{
				cancelled = true;
				client.interrupt();
			} catch (Exception e) {}
		}

		public boolean error()
		{
			return error;
		}

		public String getErrorMessage()
		{
			return errorMessage;
		}

		//------------------------------------------------------------------------
		// Private Methods
		//------------------------------------------------------------------------
		private FtpsUploadItem(Ftps owner, 
				String remotename,
				Vector files, 
				String dir, 
				File lcd, 
				boolean overwrite)
		{
			this.owner     = owner;
			this.remoteName  = remotename;
			this.files     = files;
			this.remoteDir = dir;
			this.localDir  = lcd;
			this.overwrite = overwrite;
			client	= new Ftps(owner.getHostname(), owner.getUsername(), owner.getPassword());

			client.setTimezone(owner.getTimeZone());
			client.setPreserveDownloadTimestamp(owner.getPreserveDownloadTimestamp());
			client.setPreserveUploadTimestamp(owner.getPreserveUploadTimestamp());
			client.setPassive(owner.getPassive());
			client.setPort(owner.getPort());
			client.setBlockTransferSize(owner.getBlockTransferSize());
			client.setCompression(owner.getCompression());
			client.setConnectionType(owner.getConnectionType());
			client.setDataPortRange(owner.getDataPortStart(), owner.getDataPortEnd());
			client.setErrorOnSizeCommand(owner.getErrorOnSizeCommand());
			client.setFtpFileParser(owner.getFtpFileParser());
			client.setLocalDir(owner.getLocalDir());
			client.setLinger(owner.getLinger());
			client.setPortAddress(owner.getPortAddress());
			client.setProxyAuthentication(owner.getProxyUsername(),
					owner.getProxyPassword());
			client.setProxyHost(owner.getProxyHostname(), 
					owner.getProxyPort());
			client.setProxyType(owner.getProxyType());
			client.setTimeout(owner.getTimeout());
			client.setListeners(owner.getListeners());
		}

		private String decode(String s)
		{
			return decodeMessage(s);
		}

		private static String decodeMessage(String s)
		{
			char[] cs = s.toCharArray();
			for (int i = 0; i < cs.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
						key = 51;
						break;
					case 1:
						key = 52;
						break;
					case 2:
						key = 127;
						break;
					case 3:
						key = 63;
						break;
					default:
						key = 81;
						break;
				}
				cs[i] = (char) (cs[i] ^ key);
			}
			return new String(cs).intern();
		}

		public void run()
		{

			try
			{
				int filestatus;

				client.connect();

				if (client.getMode() == 1)
				{
					client.setAscii();
				} else if (client.getMode() == 2)
				{
					client.setBinary();
				} else if (client.getMode() == 0)
				{
					client.setAuto(true);
				}

				connected = true;

				Enumeration enumeration = files.elements();

				while (enumeration.hasMoreElements())
				{

					if (cancelled)
					{
						break;
					}

					client.reset();
					client.setDir(remoteDir);
					String file    = (String)enumeration.nextElement();
					currentFile = new File(file);

					String lastdir = wb.d(localDir, currentFile);

					boolean success = true;

					if ((lastdir != null) && !lastdir.equals(""))
					{
						client.makeAndChangeDir(lastdir);
					}

					if (currentFile.isFile())
					{
						try
						{
							client.upload(remoteName, currentFile);
							long length = currentFile.length();
							filestatus = length < 0 ? -1 : length == 0 ? 0 : 1;

							if (filestatus > 0)
							{
								// verify the uploaded file by checksum
								if (overwrite && owner.isFeatureSupported(messages[0]))
								{
									String from = client.getDir();
									if (!from.endsWith("")) 
									{
										if(!from.endsWith("")) 
										{
											from += "";
										}
									}
									success = client.checksum(currentFile, from + currentFile.getName());
													
									if(!success)
									{
										throw new FtpException(messages[1]);
									}
								}
							}
						}
						catch (FtpException eux)
						{
							if (!client.interrupted())
							{
								error = true;
								errorMessage = eux.getMessage() ;

								Iterator iterator = Ftps.this.listeners.iterator();
								while (iterator.hasNext())
								{
									FtpListener listener = (FtpListener)iterator.next();
									if (listener instanceof FtpErrorListener)
									{
										((FtpErrorListener)listener).error(
												new FtpErrorEvent(this,
														currentFile.getName(), 
														client.getDir(), 
														currentFile.getPath(), 
														0));
									}
								}
								eux.printStackTrace();
							}
						}
					}
				}
			} catch (Exception eux)
			{
				// It doesn't matter now
			} finally
			{
				client.disconnect();
				connected = false;
			}
		}

		//------------------------------------------------------------------------
		// Private Variables
		//------------------------------------------------------------------------
		private Ftps owner   = null;
		private Ftps client      = null;
		private String remoteName  = null;
		private Vector files         = null;
		private String remoteDir = null;
		private boolean connected    = true;
		private File currentFile = null;
		private File localDir    = null;
		private boolean overwrite    = false;
		private boolean cancelled    = false;
		private boolean error        = false;
		private String errorMessage  = null;

		private static final String[] messages = new String[] 
		                                                   {
			decodeMessage(""),
			decodeMessage("")
		                                                   };
	}

	private class FtpsDownloadItem extends Thread
	{
		//------------------------------------------------------------------------
		// Public Methods
		//------------------------------------------------------------------------
		public boolean getConnected()
		{
			return connected;
		}

		public void interruptTransfer()
		{
			try
			{
				client.interrupt();
			} catch (Exception e) {}
		}

		public void cancelTransfer()
		{
			try
			{
				cancelled = true;
				client.interrupt();
			} catch (Exception e) {}
		}

		public boolean error()
		{
			return error;
		}

		public String getErrorMessage()
		{
			return errorMessage;
		}

		//------------------------------------------------------------------------
		// Private Methods
		//------------------------------------------------------------------------
		private FtpsDownloadItem(Ftps owner,
				Vector files,
				boolean overwrite,
				String remoteDir,
				File localDir)
		{
			this.owner    = owner;
			this.files    = files;
			this.overwrite  = overwrite;
			this.remoteDir = remoteDir;
			this.localDir  = localDir;
			client         = new Ftps(owner.getHostname(), owner.getUsername(), owner.getPassword());

			client.setPreserveDownloadTimestamp(owner.getPreserveDownloadTimestamp());
			client.setPreserveUploadTimestamp(owner.getPreserveUploadTimestamp());
			client.setTimezone(owner.getTimeZone());
			client.setConnectionType(owner.getConnectionType());
			client.setPassive(owner.getPassive());
			client.setPort(owner.getPort());
			client.setBlockTransferSize(owner.getBlockTransferSize());
			client.setCompression(owner.getCompression());
			client.setDataPortRange(owner.getDataPortStart(), owner.getDataPortEnd());
			client.setErrorOnSizeCommand(owner.getErrorOnSizeCommand());
			client.setFtpFileParser(owner.getFtpFileParser());
			client.setLocalDir(owner.getLocalDir());
			client.setLinger(owner.getLinger());
			client.setPortAddress(owner.getPortAddress());
			client.setProxyAuthentication(owner.getProxyUsername(),
					owner.getProxyPassword());
			client.setProxyHost(owner.getProxyHostname(), 
					owner.getProxyPort());
			client.setProxyType(owner.getProxyType());
			client.setTimeout(owner.getTimeout());
			client.setListeners(owner.getListeners());
		}

		private static String decodeMessage(String s)
		{
			char[] cs = s.toCharArray();
			for (int i = 0; i < cs.length; i++)
			{
				int key;
				switch (i % 5)
				{
					case 0:
						key = 36;
						break;
					case 1:
						key = 69;
						break;
					case 2:
						key = 11;
						break;
					case 3:
						key = 91;
						break;
					default:
						key = 67;
						break;
				}
				cs[i] = (char) (cs[i] ^ key);
			}
			return new String(cs).intern();
		}

		public void run()
		{

			try
			{
				client.connect();

				if (client.getMode() == 1)
				{
					client.setAscii();
				} else if (client.getMode() == 2)
				{
					client.setBinary();
				} else if (client.getMode() == 0)
				{
					client.setAuto(true);
				}

				connected = true;

				Enumeration enumeration     = files.elements();

				while (enumeration.hasMoreElements())
				{

					if (cancelled)
					{
						break;
					}

					client.reset();
					client.setDir(remoteDir);
					client.setLocalDir(localDir);
					String file    = (String)enumeration.nextElement();
					File f = new File(file);

					String lastdir = wb.d(new File(remoteDir), f);

					if ((lastdir != null) && !lastdir.equals(""))
					{
						client.setDir(lastdir);
						client.setLocalDir(client.makeLocalDir(lastdir));
					}

					try
					{
						client.download(f.getName());

						// Do the checks here (if required)
						File temp = new File(client.getLocalDir() + "" + f.getName());
						long pos = temp.length();
						int filestatus = pos < 0 ? -1 : pos == 0 ? 0 : 1;

						if (filestatus > 0)
						{
							boolean success = true;
									
							if (overwrite) 
							{
								if (owner.isFeatureSupported(messages[0]))
								{
									String from = client.getDir();
									if (!from.endsWith("")) 
									{
										if (!from.endsWith("")) 
										{
											from += "";
										}
									}
									success = client.checksum(temp, from + f.getName());
									if(!success)
									{
										throw new FtpException(messages[1]);
									}
								}
							}
						}
						} catch (FtpException eux)
						{
							if (!client.interrupted())
							{
								error = true;
								errorMessage = eux.getMessage();

								Iterator iterator = Ftps.this.listeners.iterator();
								while (iterator.hasNext())
								{
									FtpListener listener = (FtpListener)iterator.next();
									if (listener instanceof FtpErrorListener)
									{
										((FtpErrorListener)listener).error(
												new FtpErrorEvent(this,
														f.getName(), 
														remoteDir + "" + lastdir, 
														localDir + File.separator + lastdir + File.separator + f.getName(), 
														1));
									}
								}
								eux.printStackTrace();
							}
						}
					}

				} catch (Exception eux)
				{
					// It doesn't matter now
				} finally
				{
					client.disconnect();
					connected = false;
				}
			}

		//------------------------------------------------------------------------
		// Private Variables
		//------------------------------------------------------------------------
		private Ftps owner   = null;
		private Ftps client      = null;
		private Vector files         = null;
		private boolean overwrite    = false;
		private String remoteDir = null;
		private File localDir    = null;
		private boolean connected    = true;
		private boolean cancelled    = false;
		private boolean error        = false;
		private String errorMessage  = null;

		private static final String[] messages = new String[] 
		                                                   {
			decodeMessage(""),
			decodeMessage("")
		                                                   };
	}
}
