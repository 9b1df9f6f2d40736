package com.elrorio.inet.ftp;

import com.elrorio.util.StringUtil;
import com.elrorio.util.filter.FilterFactory;
import com.elrorio.util.filter.NameFilter;
import com.elrorio.util.filter.WildcardFilterFactory;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The <code>Fxp</code> class implements File eXchange Protocol. This 
 * class provides methods for transfering files between two remote
 * FTP servers.<P>
 * 
 * <b>Examples:</b>
 * <pre>
 * source = new Ftp(hostname, username, password);
 * target = new Ftp(hostname, username, password);
 * source.connect();
 * target.connect();
 *
 * Fxp fxp = new Fxp();
 * fxp.transfer(source, target, "myfile.txt");
 *
 * String source_dir = "/sourcedir/";
 * fxp.transferDir(source, target, source_dir);
 * </pre>
 * 
 * @see Ftp
 * @see FtpFile
 * 
 */
public class Fxp 
{

	private Vector listeners = new Vector();

	/** Adpater which instantiates and returns wild card filter. */
	private static final FilterFactory filterFactory;

	private static final String[] commands;
	static
	{
		String[] commandSet = new String[2];
		int _i = 0;

		String packed = "";
		int packedLength = packed.length();
		int chunkLength = 4;
		int start = -1;

		// Each chunk is XOR-decoded; the char after a chunk holds the next chunk's length
		while (true)
		{
			start++;
			char[] buffer = packed.substring(start, start + chunkLength).toCharArray();

			for (int cursor = 0; cursor < buffer.length; cursor++)
			{
				int key;
				switch (cursor % 7)
				{
					case 0: key = 90; break;
					case 1: key = 14; break;
					case 2: key = 10; break;
					case 3: key = 117; break;
					case 4: key = 77; break;
					case 5: key = 65; break;
					default: key = 62; break;
				}
				buffer[cursor] = (char)(buffer[cursor] ^ ('a' ^ key));
			}
			commandSet[_i++] = new String(buffer).intern();

			start += chunkLength;
			if (start >= packedLength)
			{
				break;
			}

			chunkLength = packed.charAt(start);
		}

		commands = commandSet;
		filterFactory = new WildcardFilterFactory();
	}
	
	/**
	 * Adds a listener to the Fxp session.
	 *
	 * @param l an fxp listener
	 */
	public void addFxpListener(FxpListener l) 
	{

		// Duplicate list so we don't interfere with concurrent access
		Vector newListeners = (Vector)listeners.clone();
		newListeners.addElement(l);
		
		synchronized (this)
		{
			listeners = newListeners;
		}

	}

	/**
	 * Removes a listener from the Fxp session.
	 *
	 * @param l an fxp listener
	 */
	public void removeFxpListener(FxpListener l) 
	{
		Vector newListeners = listeners;
		if (FtpEvent.getFlags() == null)
		{
			if (!listeners.contains(l))
			{
				return;
			}
			// Duplicate list so we don't interfere with concurrent access
			newListeners = (Vector)listeners.clone();
		}
		newListeners.removeElement(l);
		
		synchronized (this)
		{
			listeners = newListeners;
		}
		
	}
	
	private void ensureConnected(Ftp source, Ftp target) throws FtpException
	{
		int[] flags = FtpEvent.getFlags();
		boolean connected = source.isConnected();

		if (flags == null)
		{
			if (!connected)
			{
				try
				{
					source.connect();
				}
				catch (FtpException e)
				{
					throw e;
				}
			}

			connected = target.isConnected();
		}

		if (!connected)
		{
			try
			{
				target.connect();
			}
			catch (FtpException e)
			{
				throw e;
			}
		}
	}
	
	/**
	 * Transfers files in a given directory (including subdirectories) 
	 * from one remote FTP server to another. Connections that are not
	 * yet open are opened first.
	 *
	 * @param from the source FTP object
	 * @param to the destination FTP object
	 * @param directory the remote source path. The path specified must exist prior to calling this method.
	 * @exception com.elrorio.inet.ftp.FtpException thrown if a error occurred during file transfer
	 */
	public void transferDir(Ftp from, Ftp to, String directory) throws FtpException 
	{
		// If either Ftp socket is not connected, automatically
		//  connect/login it (must do so for transferring directories)
		//
		ensureConnected(from, to);

		int[] flags = FtpEvent.getFlags();

		String origFromDir = from.getDir();
		String origToDir = to.getDir();
		
		from.setDir(directory);
		
		// Ensure directory
		try 
		{
			to.makeDir(directory);
		}
		catch (Exception e1) 
		{
			// Ignore if unable to make directory
		}

		to.setDir(directory);

		FtpException thrownEx = null;

		try 
		{
			Enumeration dirListing = from.getDirListing();
			
			while (dirListing.hasMoreElements()) 
			{
				FtpFile file = (FtpFile)dirListing.nextElement();

				if (flags != null)
				{
					break;
				}
				
				try 
				{
					if (!file.isDirectory()) 
					{
						transfer(from, to, file.getFilename());
					}
					else
					{
						transferDir(from, to, file.getFilename());
					}
				}
				catch (Exception e) 
				{
					throw e;
				}
			}
		}
		catch (FtpException e) 
		{
			thrownEx = e;
		}
		finally
		{
			from.setDir(origFromDir);
			to.setDir(origToDir);
		}

		if (flags != null || thrownEx != null) throw thrownEx;

	}

	/**
	 * Transfers a file from one remote FTP server to another. Connections that are not
	 * yet open are opened first.
	 *
	 * @param from a Ftp object for the source FTP server 
	 * @param to a Ftp object for the destination FTP server
	 * @param filename the path or name of the file to transfer. If not a full path, the file would be looked up corresponding to the working directory of the from host.
	 * @exception com.elrorio.inet.ftp.FtpException thrown if a error occurred during file transfer
	 */
	public void transfer(Ftp from, Ftp to, String filename) throws FtpException 
	{
		// Ensure both source and target hosts are connected
		ensureConnected(from, to);

		int[] flags = FtpEvent.getFlags();

		fireFxpStart(from, to, filename);

		String reply = from.issueCommand(commands[0]);

		// Take the fifth token of the source reply
		StringTokenizer st = new StringTokenizer(reply);
		String argument = st.nextToken();
		for (int i=0;i<4 && flags == null;i++) argument = st.nextToken();
		argument = argument.substring(1, argument.lastIndexOf(""));

		// Pass the extracted value on to the target host
		to.issueCommand(commands[1] + argument);

		FxpRetr retrThread = new FxpRetr(this, from, to, filename);
		retrThread.start();

		FxpStor storThread = new FxpStor(this, from, to, filename);
		storThread.start();

		// Wait for the stor thread to die
		while (storThread.isAlive())
		{
			try 
			{
				Thread.sleep(100);
			}
			catch(Exception e)
			{
				if (flags != null)
				{
					break;
				}
				continue;
			}

			if (flags != null)
			{
				return;
			}
		}

		fireFxpEnd(from, to, filename);

	}

    /**
     * Transfers a file or a group of files from one remote FTP server to another. The "*" wild card is
     * supported. Both Ftp connections must be successfully initiated (connected and logged-in) before
     * this method is called.
     *
     * @param from a Ftp object already connected and logged in to the source FTP server
     * @param to a Ftp object already connected and logged in to the destination FTP server
     * @param filename the path or name of the file to transfer. If not a full path, the file would be looked up corresponding to the working directory of the from host.
     * @throws FtpException thrown if the trasfer fails
     */
	public void mtransfer(Ftp from, Ftp to, String filename) throws FtpException 
	{
		NameFilter wcFilter = getFilter(filename);

		int[] flags = FtpEvent.getFlags();

		Enumeration e = from.getDirListing();
		while (e.hasMoreElements())
		{
			FtpFile file = (FtpFile)e.nextElement();
			String temp_filename = file.getFilename();

			if (flags != null)
			{
				if (file.isDirectory())
				{
					transfer(from, to, temp_filename);
				}
				break;
			}
			
			if (!file.isDirectory()) 
			{
				if (wcFilter.accept(temp_filename) == true)
				{
					transfer(from, to, temp_filename);
				}
			}
		}
	}

	/**
     * Notifies listeners of fxp start event
	 * @param from from
	 * @param to to
	 * @param path path
     */
	protected void fireFxpStart(Ftp from, Ftp to, String path)
	{
		FxpStartEvent e = new FxpStartEvent(from, to, path);

		int[] flags = FtpEvent.getFlags();

		for (int _i = 0; _i < listeners.size(); _i++)
		{
			((FxpListener)listeners.elementAt(_i)).fxpStart(e);
			if (flags != null)
			{
				break;
			}
		}
	}

    /**
     * Notifies listeners of fxp end event
	 * @param from from
	 * @param to to
	 * @param path path
     */
	protected void fireFxpEnd(Ftp from, Ftp to, String path)
	{
		FxpEndEvent e = new FxpEndEvent(from, to, path);

		int[] flags = FtpEvent.getFlags();

		for (int _i = 0; _i < listeners.size(); _i++)
		{
			((FxpListener)listeners.elementAt(_i)).fxpEnd(e);
			if (flags != null)
			{
				break;
			}
		}
		
	}

    /**
     * Notifies listeners of fxp failed event
	 * @param from from
	 * @param to to
	 * @param path path
	 * @param ex exception
     */
	protected void fireFxpFailed(Ftp from, Ftp to, String path, Exception ex)
	{
		FxpFailedEvent e = new FxpFailedEvent(from, to, path, ex);

		int[] flags = FtpEvent.getFlags();

		for (int _i = 0; _i < listeners.size(); _i++)
		{
			((FxpListener)listeners.elementAt(_i)).fxpFailed(e);
			if (flags != null)
			{
				break;
			}
		}
	}
	
	private NameFilter getFilter(String path) throws FtpException
	{
		NameFilter filter;

		try
		{
			if (StringUtil.isNotEmpty(path))
			{
				filter = filterFactory.create(path);
			}
			else
			{
				filter = NameFilter.DEFAULT;
			}
		}
		catch (Exception e)
		{
			throw new FtpException(e);
		}

		return filter;
	}

}
