package com.elrorio.inet.ftps;

import com.elrorio.inet.ftp.FtpErrorEvent;
import com.elrorio.inet.ftp.FtpErrorListener;
import com.elrorio.inet.ftp.FtpException;
import com.elrorio.inet.ftp.FtpListener;
import com.elrorio.util.Directories;

import java.io.File;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * <p>
 * Thread that downloads a list of files over its own connection.  
 * When run, a connection is created and each of the files are downloaded.
 * </p>
 */
class Ftps$FtpsDownloadItem extends Thread
{
	private Ftps source = null; //the original Ftps object
	private Ftps client = null; //the Ftps object that does the actual downloading
	private Vector files = null; //the files to download
	private boolean overwrite = false; //whether downloaded files are verified by checksum
	private String remoteDir = null; //the remote directory to download from
	private File localDir = null; //the local directory to download to
	private boolean connected = true; //is the downloader connected
	private boolean cancelled = false; //whether to cancel the operation
	private boolean failed = false; //whether the transfer failed
	private String errorMessage = null; //the last error message
	final Ftps owner;
	
	/**
	 * 
	 * @param owner The owning Ftps object.
	 * @param source The original Ftps object whose settings are copied
	 * @param files A Vector of the files to download
	 * @param overwrite Whether downloaded files are verified by checksum
	 * @param remoteDir The remote directory to download from
	 * @param localDir The local directory to download to
	 */
	private Ftps$FtpsDownloadItem(final Ftps owner, Ftps source, Vector files, boolean overwrite, String remoteDir, File localDir)
	{
		this.owner = owner;
		
		this.source = source;
		this.files = files;
		this.overwrite = overwrite;
		this.remoteDir = remoteDir;
		this.localDir = localDir;
		
		client = new Ftps(source.getHostname(), source.getUsername(), source.getPassword());
		client.setPreserveDownloadTimestamp(source.getPreserveDownloadTimestamp());
		client.setPreserveUploadTimestamp(source.getPreserveUploadTimestamp());
		client.setTimezone(source.getTimeZone());
		client.setConnectionType(source.getConnectionType());
		client.setPassive(source.getPassive());
		client.setPort(source.getPort());
		client.setBlockTransferSize(source.getBlockTransferSize());
		client.setCompression(source.getCompression());
		client.setDataPortRange(source.getDataPortStart(), source.getDataPortEnd());
		client.setErrorOnSizeCommand(source.getErrorOnSizeCommand());
		client.setFtpFileParser(source.getFtpFileParser());
		client.setLocalDir(source.getLocalDir());
		client.setLinger(source.getLinger());
		client.setPortAddress(source.getPortAddress());
		client.setProxyAuthentication(source.getProxyUsername(), source.getProxyPassword());
		client.setProxyHost(source.getProxyHostname(), source.getProxyPort());
		client.setProxyType(source.getProxyType());
		client.setTimeout(source.getTimeout());
		client.setListeners(source.getListeners());
	}
	
	/**
	 * Returns whether we have a valid connection to the server
	 * @return true if we are connected
	 */
	public boolean getConnected()
	{
		return connected;
	}
	
	/**
	 * Interrupts the downloading of the current file
	 */
	public void interruptTransfer()
	{
		//just interrupt the Ftps object that is doing the work
		try
		{
			client.interrupt();
		} catch (Exception e) {}
	}
	
	/**
	 * Cancels the downloading.  This stops the current operation and doesn't continue downloading
	 * the rest of the files.
	 */
	public void cancelTransfer()
	{
		//cancel the download operation and interrupt the Ftps object that is doing the work
		try
		{
			cancelled = true;
			client.interrupt();
		} catch (Exception e) {}
	}
	
	/**
	 * Returns whether an error occurred when downloading
	 * @return true if an error occurred
	 */
	public boolean error()
	{
		return failed;
	}
	
	/**
	 * Returns the error message that occurred (if any)
	 * @return the error message or null if no error occurred
	 */
	public String getErrorMessage()
	{
		return errorMessage;
	}
	
	/**
	 * Connects and downloads each of the files.
	 */
	@Override
	public void run()
	{
		try
		{
			//connect to the remote server
			client.connect();
			
			if(client.getMode() == 1) //ascii
				client.setAscii();
			else if(client.getMode() == 2) //binary
				client.setBinary();
			else if(client.getMode() == 0) //auto
				client.setAuto(true);
			
			connected = true;
			
			//now we process each of the files
			Enumeration e = files.elements();
			
			while(e.hasMoreElements())
			{
				//see if the operation was cancelled
				if(cancelled)
					break;
				
				client.reset();
				client.setDir(remoteDir);
				client.setLocalDir(localDir);
				
				//the file to download
				String file = (String)e.nextElement();
				
				File f = new File(file);
				
				//change into the file's remote directory and create the local one if necessary
				String dir = Directories.relativeDirectory(new File(remoteDir), f);
				if(dir != null && !dir.equals(""))
				{
					client.setDir(dir);
					client.setLocalDir(client.makeLocalDir(dir));
				}
				
				try
				{
					//do the download
					client.download(f.getName());
					
					//let's check if they matched
					File uploaded = new File(client.getLocalDir() + "" + f.getName());
					
					boolean checksum = true;
					
					if(uploaded.length() > 0)
					{
						if(overwrite)
						{
							if(source.isFeatureSupported(stringTable[1]))
							{
								String fdir = client.getDir();
								if(!fdir.endsWith("") && !fdir.endsWith(""))
									fdir += "";
								
								fdir += f.getName();
								
								checksum = client.checksum(uploaded, fdir);
							}
						}
					}
					
					if(!checksum)
						throw new FtpException(stringTable[0]);
					
				} catch(FtpException fe) {
					if(client.interrupted()) //this was interrupted, go on with the next file
						continue;
					
					failed = true;
					errorMessage = fe.getMessage();
					
					//we know we have a problem
					for (final Iterator it = Ftps.listenersOf(owner).iterator(); it.hasNext();) {
						final FtpListener listener = (FtpListener) it.next();
						if (listener instanceof FtpErrorListener)
							((FtpErrorListener)listener).error(new FtpErrorEvent(this, f.getName(), remoteDir+"" +dir, localDir+File.separator+dir+File.separator+f.getName(),1));
					}
					fe.printStackTrace();
					
				}
			}
		}
		catch(Exception ex)
		{
			//any other failure ends the transfer
		}
		finally
		{
			client.disconnect();
			
			connected = false;
		}
	}
	
	private static final String[] stringTable;
	static
	{
		String[] table = new String[2];
		int tableIndex = 0;
		String encoded = "";
		
		int encodedLength = encoded.length();
		int chunkLength = 23;
		int offset = -1;
		while (true)
		{
			offset++;
			char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
			
			for(int pos = 0, length = chars.length; length > pos; pos++)
			{
				 chars[pos] ^= 31^((pos % 7) == 0 ? 5 : ((pos % 7) == 1 ? 'B' : ((pos % 7) == 2 ? 25 : ((pos % 7) == 3 ? 'T' : ((pos % 7) == 4 ? 'K' : ((pos % 7) == 5 ? 'i' : 101 ))))));
			}
			
			table[tableIndex++] = new String(chars).intern();
			
			if((offset += chunkLength) >= encodedLength) break;
			chunkLength = encoded.charAt(offset);
		}
		stringTable = table;
		
	}
}
