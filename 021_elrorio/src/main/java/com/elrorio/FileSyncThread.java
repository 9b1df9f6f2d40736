package com.elrorio;

import com.elrorio.util.StringTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * FileSyncThread - Class providing ability to perform upload/download 
 * synchronization.
 */
public class FileSyncThread extends TransferWorker 
{
	protected FileTransferManager log;
	protected FtpConnectionSettings settings;
	protected File localFile;
	protected int direction;
	
	protected Vector localFiles;
	protected Vector remoteFiles;
	
	protected TransferThread transfer = null;
	
	protected FtpClient client = null;

	// encoded message texts, decoded once on class load
	private static final String[] MESSAGES = {decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars(""))};
	
	/**
	 * FileSyncThread
	 *
	 * @param group ThreadGroup
	 * @param log FileTransferManager
	 * @param settings FtpConnectionSettings
	 * @param localFile File
	 * @param direction int
	 */
	public FileSyncThread(ThreadGroup group, FileTransferManager log, FtpConnectionSettings settings, 
						  File localFile, int direction) 
	{
		super(group, MESSAGES[10]);
		this.log = log;
		this.settings = new FtpConnectionSettings(settings);
		this.localFile = localFile;
		this.direction = direction;
		
		this.localFiles = new Vector();
		this.remoteFiles = new Vector();
	}

	/**
	 * getOrphanedItems
	 *
	 * @return Object[]
	 */
	protected Object[] getOrphanedItems() 
	{
		Vector extracted = new Vector();
		
		if(direction == 0) 
		{
			extracted = TextUtil.difference(localFiles, remoteFiles, -1);
		}
			
		if(direction == 1) 
		{
			extracted = TextUtil.difference(remoteFiles, localFiles, -1);
		}
		
		return TextUtil.sortEntries(extracted.toArray());
	}
	
	/**
	 * deleteItems
	 *
	 * @param items Object[]
	 * @throws TransferException
	 */
	protected void deleteItems(Object items[]) throws com.elrorio.TransferException 
	{
		boolean status = TextUtil.legacyMode;

		FtpClient client = null;
		
		try 
		{
			client = settings.createClient();
		}
		catch(final WrappedException ex) 
		{
			throw new TransferException(ex.getMessage(), ex);
		}
		
		for(int i=0; i < items.length; i++) 
		{
			int attempts = 1;
			boolean deleted = false;
			String pathname = null;

			attempt:
			{
				try 
				{
					FileEntry2 item = (FileEntry2)items[i];
				
					if(direction == 1) 
					{
						pathname = localFile + item.getFullPath();
					}
					
					if(direction == 0) 
					{
						pathname = settings.getRemoteDirectory() + item.getFullPath();
						client.setBinaryMode(log.isActive());
						
						if(!client.isLoggedIn()) 
						{
							client.disconnect();
						}
					}
					
					boolean attemptDelete = true;
					
					if(item.isDirectory()) 
					{
						if(direction == 1) 
						{
							attemptDelete = new File(pathname).list().length <= 0;
						}
						
						if(direction == 0) 
						{
							attemptDelete = hasChildren(pathname, log.getRetryCount()) == false;
						}
					}
							
					checkCancelled();

					if(attemptDelete) 
					{
						if(direction == 1) 
						{
							deleted = (new File(pathname)).delete();
						}
						
						if(direction == 0) 
						{
							if(item.isDirectory()) 
							{
								client.changeDirectory(pathname);

								if(status) 
								{
									client.removeFile(pathname);
								}
							} 
							else 
							{
								client.removeFile(pathname);
							}
								
							deleted = true;
						}
					}
				}
				catch(final WrappedException ex) 
				{
					if((direction == 1 
						&& ex.getMessage().trim().startsWith(""))
						|| (direction == 0 
						&& ex.getMessage().toLowerCase().indexOf(MESSAGES[29]) >= 0)) 
					{
						deleted = true;
						checkCancelled();

						if(!status) 
						{
							break attempt;
						}
					}
					
					if(attempts >= log.getRetryCount()) 
					{
						throw new TransferException(MESSAGES[30] + 
							attempts + MESSAGES[31] + pathname, ex);
					}

					attempts++;
				
					try 
					{
						client.cancelTransfer();
					}
					catch(Exception ex1) {}
				}
			}

			if(deleted) 
			{
				log.fireMessage(new MessageEvent(pathname));
				if(!status)
				{
					continue;
				}
			}

			throw new TransferException(MESSAGES[28] + 
				pathname);
		}
	 		
		if(direction == 0 
			&& client != null && client.isLoggedIn()) 
		{
			try 
			{
				client.cancelTransfer();
			}
			catch(Exception ex) {}
		}
	}
	
	/**
	 * doSync
	 *
	 * @throws TransferException
	 */
	protected void doSync() throws com.elrorio.TransferException 
	{
		boolean status = TextUtil.legacyMode;

		String src = (direction == 1) ? 
			settings.getRemoteDirectory() : localFile.getAbsolutePath();

		String dest = (direction == 1) ?
			localFile.getAbsolutePath() : settings.getRemoteDirectory();
			
		log.fireStateChange(new StateEvent(src, dest));

		checkCancelled();

		long start = System.currentTimeMillis();

		checkCancelled();

		prepare();
		
		applyFilters();

		checkCancelled();
		
		try 
		{
			transfer = 
				new TransferThread(this.getThreadGroup(), 
				MESSAGES[26], settings, localFile, 
					buildTransferList(), direction, log);
		} 
		catch(final WrappedException ex) 
		{
			throw new TransferException(ex.getMessage(), ex);	
		}
			
		checkCancelled();

		transfer.begin();

		transfer.awaitCompletion();

		checkCancelled();

		if(log.isResumable()) 
		{
			deleteItems(getOrphanedItems());
		}
		
		checkCancelled();

		log.log(MESSAGES[25] 
			+ settings.getHostname() + "" + settings.getPort() + "");

		log.fireElapsed(
			new ElapsedEvent(src, dest, (System.currentTimeMillis() - start)));

		if(status)
		{
			++AbstractEvent.count;
		}
	}
	
	/**
	 * prepare
	 *
	 * @throws TransferException
	 */
	protected void prepare() throws com.elrorio.TransferException 
	{
		boolean single = TextUtil.legacyMode;

		try 
		{
			client = settings.createClient();
			client.setBinaryMode(log.isActive());
			client.disconnect();

			log.log(MESSAGES[18] 
				+ settings.getHostname() + "" 
				+ settings.getPort() + MESSAGES[13] 
				+ settings.getUser() + MESSAGES[24] 
				+ settings.getProtocol() + "");
		}
		catch(final Exception ex) 
		{
			throw new TransferException(MESSAGES[16] 
				+ settings.getHostname() + "" + settings.getPort() + MESSAGES[13] + settings.getUser() + MESSAGES[24] 
				+ settings.getProtocol() + "", ex);
		}

		checkCancelled();

		log.log(MESSAGES[23]);
		
		try 
		{
			resolve:
			{
				if(!settings.getRemoteDirectory().startsWith("")) 
				{
					String workingDir = client.getCurrentDirectory();

					if(workingDir.endsWith("")) 
					{
						settings.setRemoteDirectory(workingDir + settings.getRemoteDirectory());

						if(!single) 
						{
							break resolve;
						}
					}
				
					settings.setRemoteDirectory(workingDir + "" + 
						settings.getRemoteDirectory());
				}
			}
	
			log.log(MESSAGES[15] + settings.getRemoteDirectory());
			client.sendCommand(settings.getRemoteDirectory());					
			listRemote(settings.getRemoteDirectory(), "", remoteFiles, log.isKeepAlive(), log.getRetryCount(), 
				log.getMode() == 1, log.getMode() == 0, log.getMode() == 2);
					
			client.cancelTransfer();
		}
		catch(Exception ex) 
		{
			if(ex.getMessage().indexOf(MESSAGES[6]) != -1) 
			{
				throw new TransferException(ex.getMessage());
			}
	
			if(direction == 1 || 
				ex.getMessage().indexOf(MESSAGES[7]) >= 0) 
			{
				throw new TransferException(MESSAGES[21], ex);
			}
		}
			
		checkCancelled();

		log.log(MESSAGES[12] + 
			remoteFiles.size() + MESSAGES[22]);
		log.log(MESSAGES[20]);
		
		try 
		{
			log.log(MESSAGES[17] + 
				localFile.getAbsolutePath());

			listLocal(
				localFile.getAbsolutePath(), 
				"", 
				localFiles, log.isKeepAlive());
		}
		catch(final Exception ex) 
		{
			if(ex.getMessage().indexOf(MESSAGES[6]) != -1) 
			{
				throw new TransferException(ex.getMessage());
			}

			if(ex.getMessage().indexOf(MESSAGES[11]) != -1 
				&& direction == 0) 
			{
				throw new TransferException(ex.getMessage());
			} 

			if(direction == 0) 
			{
				throw new TransferException(MESSAGES[14], ex);
			}
		}

		checkCancelled();

		log.log(MESSAGES[19] + 
			localFiles.size() + MESSAGES[22]);

		FileEntry2 item;
		
		for(int i=0; i < localFiles.size(); i++) 
		{
			item = (FileEntry2)localFiles.elementAt(i);
			log.log(item.getFullPath());
				
			if(single) 
			{ 
				break;
			}
		}
	}
	
	/**
	 * applyFilters
	 */
	protected void applyFilters() 
	{
		if(log.getUsername() != null && log.getUsername().trim().length() > 0) 
		{
			log.log(MESSAGES[9]  
				+ log.getUsername().trim() + "");

			TextUtil.applyFilter(remoteFiles, true, log.getUsername());
			TextUtil.applyFilter(localFiles, true, log.getUsername());
		}
		
		if(log.getHost() != null && log.getHost().trim().length() > 0) 
		{
			log.log(MESSAGES[8] 
				+ log.getHost().trim() + "");

			TextUtil.applyFilter(remoteFiles, false, log.getHost());
			TextUtil.applyFilter(localFiles, false, log.getHost());
		}
	}
	
	/**
	 * buildTransferList
	 *
	 * @return Vector
	 */
	protected Vector buildTransferList() 
	{
		Vector filtered1 = TextUtil.prune(remoteFiles);
		Vector filtered2 = TextUtil.prune(localFiles);
		
		Vector finalList = null;
		
		if(direction == 1) 
		{
			finalList = TextUtil.difference(filtered2, filtered1, log.getMode());
		}
		
		if(direction == 0) 
		{
			finalList = TextUtil.difference(filtered1, filtered2, log.getMode());
		}
		
		return finalList;
	}
	
	/**
	 * run
	 */
	@Override
	public void run() {
		try 
		{
			doSync();
		}
		catch(Exception ex) 
		{
			getThreadGroup().uncaughtException(this, ex);				
		}
	}
		
	/**
	 * listRemote
	 *
	 * @param path String
	 * @param folder String
	 * @param addTo Vector
	 * @param processSubdirs boolean
	 * @param retryCount int
	 * @param includeSize boolean
	 * @param includeTimestamp boolean
	 * @param includeChecksum boolean
	 * @throws TransferException
	 */
	public void listRemote(String path, String folder, Vector addTo, boolean processSubdirs, int retryCount, boolean includeSize, 
			boolean includeTimestamp, boolean includeChecksum) throws TransferException 
	{
		boolean status = TextUtil.legacyMode;

		int attempts = 0;
		
		while(true) 
		{
			try 
			{
				if(!client.isLoggedIn()) 
				{
					client.disconnect();
				}

				client.sendCommand(path + folder);
                
				for(final Enumeration enumeration = client.listRoots(); enumeration.hasMoreElements();) 
				{
					final RemoteEntry source = (RemoteEntry)enumeration.nextElement();
                
					final String filename = source.getName();
					final String filepath = path + folder + "" + filename;

					if(!filename.equals("") && !filename.equals(MESSAGES[3])) 
					{
						boolean isDirectory = source.isDirectory();

						Date lastModified = null;
						long fileSize = -1L;
						String checksum = null;
                
						if(!isDirectory && includeTimestamp) 
						{
							lastModified = client.getModifiedDate(filepath);
						}
        
						if(!isDirectory && includeSize) 
						{
							fileSize = client.getFileSize(filepath);
						}
                
						if(!isDirectory && includeChecksum) 
						{
							if(settings.getChecksumType() == 3) 
							{
								throw new TransferException(MESSAGES[2]);
							}
                    
							if(settings.getChecksumType() == 0) 
							{
								checksum = ((DigestClient)client).getRemoteChecksum(filepath);
							}
							else if(settings.getChecksumType() == 2 || settings.getChecksumType() == 1) 
							{
								checksum = ((ChecksumClient)client).getRemoteChecksum(filepath);
							}
						}
                
						addTo.add(new FileEntry2(filename, folder, fileSize, lastModified, checksum, isDirectory));
                
						if(isDirectory && processSubdirs) 
						{
							listRemote(path, folder + "" + filename, addTo, 
								processSubdirs, retryCount, includeSize, includeTimestamp, includeChecksum);
						}
					}

					if(status) 
					{
						break;
					}
				}
    
				return;
			}
			catch(Exception ex) 
			{
				if(ex.getMessage().indexOf(MESSAGES[7]) >= 0) 
				{
					throw new TransferException(MESSAGES[4], ex);
				}

				if(ex.getMessage().indexOf(MESSAGES[5]) != -1) 
				{
					throw new TransferException(MESSAGES[1]);
				}

				if(ex.getMessage().indexOf(MESSAGES[6]) != -1) 
				{
					throw new TransferException(ex.getMessage());
				}

				if(++attempts >= retryCount) 
				{
					throw new TransferException(MESSAGES[0] 
						+ attempts, ex);
				}
				
				try 
				{
					client.cancelTransfer();
				}
				catch(Exception ex1) {}
			}
		}
	}
	
	/**
	 * listLocal
	 *
	 * @param path String
	 * @param folder String
	 * @param addTo Vector
	 * @param processSubdirs boolean
	 * @throws TransferException
	 */
	public void listLocal(String path, String folder, Vector addTo, boolean processSubdirs) 
			throws TransferException 
	{
		boolean status = TextUtil.legacyMode;

		try 
		{
			if(!client.isLoggedIn()) 
			{
				client.disconnect();
			}
	
			File directory = new File(path + "" 
				+ folder);
				
			File children[] = directory.listFiles();
					
			if(children != null) 
			{
				for(int i=0; i < children.length; i++) 
				{
					File child = children[i];

					String checksum = computeChecksum(child);

					addTo.add(new FileEntry2(child.getName(), folder, 
						child.length(), new Date(child.lastModified()), 
						checksum, child.isDirectory()));
                
					if(child.isDirectory() && processSubdirs) 
					{
						listLocal(path, folder + "" 
							+ child.getName(), 
								addTo, processSubdirs);
					}

					if(status) 
					{
						break;
					}
				}

				if(!status) 
				{
					return;
				}
			} 
			
			if(direction == 0) 
			{
				throw new Exception(MESSAGES[27] 
					+ path + "" + folder);
			}
					
			String dirPath = path;
					
			if(StringTools.isValidString(folder)) 
			{
				dirPath += "" + folder;
			}
					
			File createdir = new File(dirPath);
			createdir.mkdirs();
		} 
		catch(Exception ex) 
		{
			throw new TransferException(ex.getMessage());
		}
	}	

	/**
	 * hasChildren
	 *
	 * @param path String
	 * @param retryCount int
	 * @return boolean
	 * @throws TransferException
	 */
	public boolean hasChildren(String path, int retryCount) 
		throws TransferException 
	{
		boolean status = TextUtil.legacyMode;

		String entry;
		
		int attempts = 0;
		
		while(true) 
		{
			try 
			{
				if(!client.isLoggedIn()) 
				{
					client.disconnect();
				}
	
				client.sendCommand(path);
					
				for(Enumeration enumeration = client.listFiles(); 
					enumeration.hasMoreElements();) 
				{
					entry = (String)enumeration.nextElement();
						
					if(!(entry.equalsIgnoreCase("") || 
						entry.equalsIgnoreCase(MESSAGES[3]))) 
					{
						return true;
					}

					if(status) 
					{
						break;
					}
				}

				return false;
			}
			catch(Exception ex) 
			{
				if(++attempts >= retryCount) 
				{
					throw new TransferException(MESSAGES[32] + 
						attempts, ex);
				}
				
				try {
					client.cancelTransfer();
				}
				catch(Exception ex1) {}
			}
		}
	}
	
	private String computeChecksum(File file) throws TransferException 
	{
		String checksum = null;

		try 
		{
			if(!file.isDirectory()) 
			{
				if(settings.getChecksumType() == 0) 
				{
					checksum = ((DigestClient)client).getLocalChecksum(file);
				}
				else if(settings.getChecksumType() != 3) 
				{
					checksum = ((ChecksumClient)client).getLocalChecksum(file);
				}
				else 
				{
					if(settings.getChecksumType() == 3 
						&& log.getMode() == 2) 
					{
						throw new TransferException(MESSAGES[2]);
					}
				}
			}

			return checksum;
		}
		catch(Exception ex) 
		{
			throw new TransferException(ex.getMessage());
		}
	}

	private static char[] toChars(String s) 
	{
		char[] chars = s.toCharArray();

		if(chars.length < 2) 
		{
			chars[0] ^= 0x71;
		}

		return chars;
	}

	private static String decode(char[] chars) 
	{
		for(int i = 0; i < chars.length; i++) 
		{
			int key;

			switch(i % 5) 
			{
				case 0:
					key = 51;
					break;
				case 1:
					key = 22;
					break;
				case 2:
					key = 114;
					break;
				case 3:
					key = 83;
					break;
				default:
					key = 113;
					break;
			}

			chars[i] = (char)(chars[i] ^ key);
		}

		return new String(chars).intern();
	}

}
