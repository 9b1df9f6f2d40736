package com.elrorio;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * DirectorySyncThread synchronizes the remote directory of a single
 * TransferSettings profile with a local directory.
 */
public class DirectorySyncThread extends CancellableThread
{
	/**
	 * Manager supplying the options, logging and events.
	 */
	protected TransferManager settings;
	
	/**
	 * Profile representing this connection's settings.
	 */
	protected TransferSettings profile;

	/**
	 * Local root directory.
	 */
	protected File localFile;
	
	/**
	 * Direction of the operation: 1 copies from the remote directory to the
	 * local one, 0 from the local directory to the remote one.
	 */
	protected int direction;
	
	/**
	 * Entries listed from the local directory.
	 */
	protected Vector remoteFiles;

	/**
	 * Entries listed from the remote directory.
	 */
	protected Vector localFiles;

	/**
	 * Reference to the transfer worker pool.
	 */
	protected TransferThreadGroup transferWorker = null;
	
	/**
	 * Connection used for the directory listings.
	 */
	protected FileTransfer transfer = null;

	public DirectorySyncThread(ThreadGroup tg, TransferManager settings, 
					   TransferSettings profile, File localFile, int direction)
	{
		super(tg, messages[4]);

		this.settings = settings;
		this.profile = new TransferSettings(profile);

		this.localFile = localFile;
		this.direction = direction;

		this.remoteFiles = new Vector();
		this.localFiles = new Vector();
	}

	/**
	 * Connects to the remote host and lists the remote and the local directory.
	 */
	protected void prepareRemoteFiles() throws TransferException
	{	
		// Connect to the remote host.
		try
		{
			transfer = profile.createTransfer();
			transfer.setPassive(settings.getActive());
			transfer.connect();
			settings.log(messages[24] + profile.getHost() + "" + profile.getPort() + 
						 messages[27] + profile.getProtocolName() + messages[22] + profile.getUser() + "");
		}
		catch (Exception ex)
		{
			throw new TransferException(messages[25] + profile.getHost() + ""
									 + profile.getPort() + messages[27] + profile.getProtocolName() 
									 + messages[22] + profile.getUser() + "", ex);
		}
		// Check for interruption.
		checkCancelled();	

		// GET list of remote files.
        settings.log(messages[23]);
		try
		{
			if (!profile.getPath().startsWith(""))
			{
				String dir = transfer.getDir();
				if (dir.endsWith(""))
				{
					profile.setPath(dir + profile.getPath());
				}
				else
				{
					profile.setPath(dir + "" + profile.getPath());
				}
			}
			settings.log(messages[18] + profile.getPath());
			transfer.setDir(profile.getPath());

			listRemoteDirectory(profile.getPath(), "",
								localFiles, settings.getVerbose(),
								settings.getRetries(), 
								settings.getSecurityMode() == 1,
								settings.getSecurityMode() == 0,
		    				    settings.getSecurityMode() == 2);
			transfer.disconnect();
		}
		catch (Exception ex)
		{
			String msg = ex.getMessage();
			if (msg.indexOf(messages[10]) != -1)
			{
				throw new TransferException(ex.getMessage());
			}
			
			if (direction == 1 || msg.indexOf(messages[8]) >= 0)
				throw new TransferException(messages[28], ex);
		}

		// Check for interruption.
		checkCancelled();	

		// GET list of local files.
		settings.log(messages[26] + localFiles.size() + messages[30]);
        settings.log(messages[17]);
		try
		{
			settings.log(messages[29] + localFile.getAbsolutePath());
			listLocalDirectory(localFile.getAbsolutePath(), "", remoteFiles, settings.getVerbose());
		}
		catch (Exception ex)
		{
			String msg = ex.getMessage();
			if (msg.indexOf(messages[10]) != -1)
			{
				throw new TransferException(ex.getMessage());
			}

			if (msg.indexOf(messages[19]) != -1 && direction == 0)
			{
				throw new TransferException(ex.getMessage());
			}

			if (direction == 0)
				throw new TransferException(messages[21], ex);
		}

		// Check for interruption.
		checkCancelled();	
		settings.log(messages[20] + remoteFiles.size() + messages[30]);
		for (int i=0; i < remoteFiles.size(); i++)
		{
			RemoteFile f = (RemoteFile)remoteFiles.elementAt(i);
			settings.log(f.getFullPath());
		}
	}

	protected void applyFilters()
	{
		if (settings.getLogSuffix() != null && settings.getLogSuffix().trim().length() > 0)
		{
			settings.log(messages[6] + settings.getLogSuffix().trim() + "");
			StringUtil.applyPattern(localFiles, true, settings.getLogSuffix());
			StringUtil.applyPattern(remoteFiles, true, settings.getLogSuffix());
		}

		if (settings.getLogPrefix() != null && settings.getLogPrefix().trim().length() > 0)
		{
			settings.log(messages[5] + settings.getLogPrefix().trim() + "");
			StringUtil.applyPattern(localFiles, false, settings.getLogPrefix());
			StringUtil.applyPattern(remoteFiles, false, settings.getLogPrefix());
		}
	}

	/**
	 * Compares two lists of files and determines the differences.
	 *
	 * @return objects Computed list of differences.
	 */
	protected Vector computeChanges()
	{
		// Transfer changes to create.
		Vector adjustFiles = null;

		// Copy vectors for the diff algorithms.
		Vector workLocal = StringUtil.copyVector(localFiles);
		Vector workRemote = StringUtil.copyVector(remoteFiles);

		// Compute changes using the security mode of the manager.
		if (direction == 1)
		{
			adjustFiles = StringUtil.diffVectors(workRemote, workLocal, settings.getSecurityMode());
		}
		if (direction == 0)
		{
			adjustFiles = StringUtil.diffVectors(workLocal, workRemote, settings.getSecurityMode());
		}
		return adjustFiles;
	}

	/**
	* Collects the list of files passed to deleteFiles().
	*
	* @return objects List of files.
	*/
	protected Object[] collectTransferList()
	{
		Vector tmp = new Vector();
		if (direction == 1)
		{
			tmp = StringUtil.diffVectors(localFiles, remoteFiles, -1);
		}
		if (direction == 0)
		{
			tmp = StringUtil.diffVectors(remoteFiles, localFiles, -1);
		}
		return StringUtil.copyArray(tmp.toArray());
	}

	/**
	* Deletes a list of files on the target side.
	*
	* @param files List of files to be deleted.
	*/
	protected void deleteFiles(Object[] files) throws TransferException
	{
		boolean deleted;

		FileTransfer d = null;
		try
		{
			d = profile.createTransfer();
		}
		catch (FileTransferException ex)
		{
			throw new TransferException(ex.getMessage(), ex);
		}

		for (int i=0; i < files.length; i++)
		{
			deleted = false;
			
			String f = null;
			int tries = 1;
			try
			{
				RemoteFile rf = (RemoteFile)files[i];
				f = null;
				
				if (direction == 1)
					f = localFile + rf.getFullPath();
				if (direction == 0)
					f = profile.getPath() + rf.getFullPath();

				// Don't forget to reconnect.
				if (direction == 0)
				{
					d.setPassive(settings.getActive());
					if (!d.isConnected())
						d.connect();
				}

				// Do not delete a directory unless it is empty.
				boolean pass = true;
				if (rf.getRelative())
				{
					if (direction == 1)
						pass = new File(f).list().length == 0;
					if (direction == 0)
						pass = !remoteDirExists(f, settings.getRetries());
				}
				
				// Check for interruption.
				checkCancelled();
				
				if (pass)
				{
					if (direction == 1)
						deleted = new File(f).delete();

					if (direction == 0)
					{
						if (rf.getRelative())
						{
							d.deleteDir(f);
							if (StringUtil.singlePass)
								d.deleteFile(f);
						}
						else
						{
							d.deleteFile(f);
						}
						deleted = true;
					}
				}
			}
			catch (FileTransferException ex)
			{
				String msg = ex.getMessage().toLowerCase();

				if ((direction == 1 &&
					 ex.getMessage().trim().startsWith("")) ||
					(direction == 0 &&
					 msg.indexOf(messages[2]) >= 0))
				{
					deleted = true;

					// Check for interruption.
					checkCancelled();
				}
				else
				{
					if (tries >= settings.getRetries())
						throw new TransferException(messages[0] + tries + messages[3] + f, ex);

					tries++;
					try { d.disconnect(); } catch (Exception fe) {}
				}
			}

	        if (deleted) 
				settings.fireReply(new DeletedFileEvent(f));
	        else
	            throw new TransferException(messages[1] + f);
		}

		// Disconnect from server.
		if (direction == 0)
		{
			if (d != null && d.isConnected())
			{
				try { d.disconnect(); }
				catch (Exception ex) {};
			}
		}
	}

	/**
	 * Executes the process - composes two lists of files and then takes actions
	 * to synchronize the two lists.
	 */
	protected void execute() throws TransferException
	{
		String src, dst;
		src = (direction == 1 ? profile.getPath() : localFile.getAbsolutePath());
		dst = (direction == 1 ? localFile.getAbsolutePath() : profile.getPath());
		settings.fireCompletion(new TransferPair(src, dst));

		// Check for interruption.
		checkCancelled();	

		// Timing information for the ElapsedTimeEvent.
		long timeStart = System.currentTimeMillis();

		// Check for interruption.
		checkCancelled();	
		
		prepareRemoteFiles();
		applyFilters();

		// Check for interruption.
		checkCancelled();	

		// Transfer changes in parallel.
		try
		{
			transferWorker = new TransferThreadGroup(getThreadGroup(), messages[31], profile,
													 localFile, computeChanges(),
													 direction, settings);
		}
		catch (FileTransferException ex)
		{
			throw new TransferException(ex.getMessage(), ex);
		}

		// Check for interruption.
		checkCancelled();	

		transferWorker.startWorkers();
		transferWorker.awaitCompletion();

		// Check for interruption.
		checkCancelled();	
		
		if (settings.getSilent())
			deleteFiles(collectTransferList());

		// Check for interruption.
		checkCancelled();	

		settings.log(messages[32] + profile.getHost() + "" + profile.getPort() + "");
		
		settings.fireElapsedTime(new ElapsedTimeEvent(src, dst,
													  System.currentTimeMillis() - timeStart));
        if (StringUtil.singlePass)
			AbstractEvent.flowFlag = !AbstractEvent.flowFlag;
	}

	/**
	 * The thread run() method is simply a wrapper around the execute().
	 */
	public void run()
	{
		try
		{
			execute();
		}
		catch (Exception ex)
		{
			getThreadGroup().uncaughtException(this, ex);
		}
	}

	public void listRemoteDirectory(String rootDir, String dir, Vector results, boolean recurse,
								    int retries, boolean checkSize, boolean checkDate, boolean checkChecksum)
		throws TransferException
	{
		int tries = 0;
		while (true)
		{
			try
			{
				if (!transfer.isConnected())
					transfer.connect();

				// Obtain directory listing (path relative to current root directory).
				transfer.setDir(rootDir + dir);
				Enumeration e = transfer.getDirListing();

				while (e.hasMoreElements())
				{
					FileTransferRemoteFile ee = (FileTransferRemoteFile) e.nextElement();
					String name = ee.getFilename();
					String fullPath = rootDir + dir + "" + name;

					if (name.equals("") || name.equals(messages[11]))
						continue;

					Date modified = null;
					long filesize = -1L;
					String checksum = null;
					boolean isDir = ee.isDirectory();
					if (!isDir && checkDate) {
						modified = transfer.getFileTimestamp(fullPath);
					}

					if (!isDir && checkSize) {
						filesize = transfer.getFilesize(fullPath);
					}		    				    
					
					if (!isDir && checkChecksum)
					{
						if (profile.getProtocol() == 3)
							throw new TransferException(messages[13]);
						
						if (profile.getProtocol() == 0)
							checksum = ((FtpTransfer) transfer).getRemoteFileChecksum(fullPath);
						else if ((profile.getProtocol() == 2) ||
						    (profile.getProtocol() == 1)) {
							checksum = ((FtpsTransfer) transfer).getRemoteFileChecksum(fullPath);
						}
					}
										
					results.add(new RemoteFile(name, dir, filesize, modified, checksum, isDir));
					if (isDir && recurse)
						listRemoteDirectory(rootDir, dir + "" + name, results, recurse,
						                    retries, checkSize, checkDate, checkChecksum);
				}
				break;
			}
			catch (Exception ex)
			{
				if (ex.getMessage().indexOf(messages[8]) >= 0)
				{
					throw new TransferException(messages[7], ex);
				}
				else if (ex.getMessage().indexOf(messages[12]) != -1)
				{
					throw new TransferException(messages[9]);
				}
				else if (ex.getMessage().indexOf(messages[10]) != -1)
				{
					throw new TransferException(ex.getMessage());
				}
				else if (++tries >= retries)
					throw new TransferException(messages[14] + tries, ex);

				try { transfer.disconnect(); } catch (Exception fe) {}
			}
		}
	}

	public void listLocalDirectory(String rootDir, String dir, Vector results, boolean recurse)
		throws TransferException
	{
		try
		{
			if (!transfer.isConnected())
				transfer.connect();
			
			File f = new File(rootDir + "" + dir);
			File[] listing = f.listFiles();
			if (listing == null)
			{
				// A missing directory fails for direction 0 and is created otherwise.
				if (direction == 0)
				{
					throw new Exception(messages[16] + rootDir + "" + dir);
				}
				String path = rootDir;
				if (StringTools.isValidString(dir))
					path = path + "" + dir;
				(new File(path)).mkdirs();
			}
			else
			{
				for (int i=0; i < listing.length; i++)
				{
					f = listing[i];
					String checksum = getChecksum(f);
					results.add(new RemoteFile(f.getName(), dir, f.length(),
											   new Date(f.lastModified()), checksum, f.isDirectory()));
					if (f.isDirectory() && recurse)
						listLocalDirectory(rootDir, dir + "" + f.getName(), results, recurse);
					if (StringUtil.singlePass)
						break;
				}
			}
		}
		catch (Exception ex)
		{
			throw new TransferException(ex.getMessage());
		}
	}

	private String getChecksum(File f) throws TransferException
	{
		String checksum = null;
		try
		{
			if (!f.isDirectory())
			{
				if (profile.getProtocol() == 0)
					checksum = ((FtpTransfer) transfer).getLocalChecksum(f);
				else if (profile.getProtocol() != 3)
					checksum = ((FtpsTransfer) transfer).getLocalChecksum(f);
				else if (profile.getProtocol() == 3 &&
				         settings.getSecurityMode() == 2)
					throw new TransferException(messages[13]);
			}
			return checksum;
		}
		catch (Exception ex)
		{
			throw new TransferException(ex.getMessage());
		}
	}
	
    /**
	 * Returns whether the remote directory holds entries other than the
	 * ignored names, retrying the listing up to the given number of attempts.
	 **/
    public boolean remoteDirExists(String dir, int retries) throws TransferException
	{
    	int tries = 0;
		while (true)
		{
			try
			{
				if (!transfer.isConnected())
					transfer.connect();
	
				transfer.setDir(dir);	
				Enumeration e = transfer.getNameListing();
	
				while (e.hasMoreElements())
				{
					String name = (String) e.nextElement();
					if (!name.equalsIgnoreCase("") && !name.equalsIgnoreCase(messages[11]))
					{
						return true;				
					}
					if (StringUtil.singlePass)
						break;
				}
				return false;
			}
			catch (Exception ex)
			{
	    		if (++tries >= retries)
	    			throw new TransferException(messages[15] + tries, ex);
	
				try { transfer.disconnect(); } catch (Exception fe) {}
			}
		}
	}
	
	// 
	// Private members.
	//

	// One index for each message.
	private static final String[] messages =
	{
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) ),
		sD( x( "" ) )
	};

	private static char[] x(String s) {char[] c =s.toCharArray(); if (c.length < 2) {c[0] ^= 51;} return c;}
    private static String sD(char[] c) {for (int i = 0, l = (c).length; i < l; ++i) c[i] ^= "{G5A3".charAt(i%5); return new String(c).intern();}
}
