/*
 * Synchronizes a local directory tree with a remote server directory on its own thread, in the
 * direction given by mode: 1 copies remote to local, 0 copies local to remote. runSync drives the
 * steps: scanBothSides connects and fills remoteEntries and localEntries, applyFilters prunes both
 * lists, and a TransferGroup copies the entries that computeChanges selects. After that,
 * deleteEntries optionally removes the entries that getActionList selects on the destination side.
 * The shared transfer connection is created in scanBothSides and then reused by listRemote,
 * listLocal, computeLocalChecksum and hasRemoteEntries, so those calls depend on scanBothSides
 * having run first.
 */
package com.elrorio;

import com.elrorio.thread.StoppableThread;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferRemoteFile;
import com.elrorio.filetransfer.FtpTransfer;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.util.StringTools;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

public class FtpSyncThread extends StoppableThread
{
	/**
	 * Supplies logging, retry count, resume mode, filter strings and the deletion switch, and
	 * receives status, message and elapsed-time events.
	 */
	protected FileTransferClient settings;
	/**
	 * Built from the caller's parameters; scanBothSides may rewrite its remote directory, and
	 * later remote paths are formed as that directory plus an entry's relative path.
	 */
	protected ConnectionParameters2 connection;
	protected File localRoot;
	/**
	 * Only the values 1 and 0 enter the direction branches; any other value skips them, so
	 * computeChanges returns null.
	 */
	protected int mode;
	/**
	 * Lists of FileEntry objects; scanBothSides appends to them and never clears them.
	 */
	protected Vector localEntries;
	protected Vector remoteEntries;

	protected TransferGroup worker = null;
	/**
	 * Opened in scanBothSides and left for the listing helpers, which reconnect it whenever it
	 * reports not connected.
	 */
	protected FileTransfer transfer = null;

	/**
	 * Constructor accepts executor/control class instance, connection parameters, local root path and
	 * sync mode.
	 *
	 * @param parent Thread parent group
	 * @param client Executor/control class
	 * @param parms Connection parameters
	 * @param localRoot Local root directory
	 * @param mode Sync mode
	 */
	public FtpSyncThread(ThreadGroup parent, FileTransferClient client, ConnectionParameters2 parms, File localRoot, int mode) {
		super(parent, _messages[29]);
		this.settings = client;
		this.connection = new ConnectionParameters2(parms);
		this.localRoot = localRoot;
		this.mode = mode;
		this.localEntries = new Vector();
		this.remoteEntries = new Vector();
	}

	protected void scanBothSides() throws TransferException
	{
		try
		{
			// Any failure in creating or connecting is rethrown with host, port, protocol name and
			// user in the message.
			transfer = connection.createTransfer();
			transfer.setPassive(settings.isActive());
			transfer.connect();
			settings.log(_messages[11] + connection.getHost() + "" + connection.getPort()
					+ _messages[17] + connection.getProtocolName() + _messages[22] + connection.getUsername() + "");
		}
		catch (Exception t)
		{
			throw new TransferException(_messages[15] + connection.getHost() + "" + connection.getPort()
					+ _messages[17] + connection.getProtocolName() + _messages[22] + connection.getUsername()
					+ "", t);
		}

		// checkStopped is called between phases so a stop request is noticed before the next
		// network or disk step.
		checkStopped();
		settings.log(_messages[16]);

		try
		{
			if (!connection.getRemoteDirectory().startsWith(""))
			{
				String currentDir = transfer.getDir();
				if (currentDir.endsWith(""))
				{
					connection.setRemoteDirectory(currentDir + connection.getRemoteDirectory());
				}
				else
				{
					connection.setRemoteDirectory(currentDir + "" + connection.getRemoteDirectory());
				}
			}

			settings.log(_messages[13] + connection.getRemoteDirectory());

			transfer.setDir(connection.getRemoteDirectory());
			// The three resume-mode tests choose which metadata is fetched: 1 fetches sizes, 0
			// fetches timestamps, 2 fetches checksums, and any other value fetches none. Recursion
			// follows settings.isVerbose().
			listRemote(connection.getRemoteDirectory(), "",
					remoteEntries, settings.isVerbose(), settings.getMaxRetries(),
					settings.getResumeMode() == 1,
					settings.getResumeMode() == 0,
					settings.getResumeMode() == 2);

			// The connection is closed after listing; listLocal reconnects it because computing
			// local checksums goes through the transfer object.
			transfer.disconnect();
		}
		catch (Exception x)
		{
			// Messages containing _messages[6] are rethrown unchanged. In mode 1, or when
			// _messages[7] appears, the failure is wrapped. Otherwise the error is swallowed and a
			// mode 0 run continues with whatever remote entries were collected.
			if (x.getMessage().indexOf(_messages[6]) != -1)
			{ throw new TransferException(x.getMessage()); }
			else if (mode == 1 || x.getMessage().indexOf(_messages[7]) >= 0)
			{ throw new TransferException(_messages[21], x); }
		}

		checkStopped();
		settings.log(_messages[12] + remoteEntries.size() + _messages[23]);
		settings.log(_messages[19]);

		try
		{
			settings.log(_messages[20] + localRoot.getAbsolutePath());

			listLocal(localRoot.getAbsolutePath(), "", localEntries, settings.isVerbose());
		}
		catch (Exception x)
		{
			// This mirrors the remote case: in mode 0 every local failure ends the run, while in
			// other modes only the _messages[6] case does.
			if (x.getMessage().indexOf(_messages[6]) != -1)
			{ throw new TransferException(x.getMessage()); }
			else if (x.getMessage().indexOf(_messages[10]) != -1 && mode == 0)
			{ throw new TransferException(x.getMessage()); }
			else if (mode == 0)
			{ throw new TransferException(_messages[14], x); }
		}

		checkStopped();
		settings.log(_messages[18] + localEntries.size() + _messages[23]);

		for (int i = 0; i < localEntries.size(); i++)
		{
			FileEntry e = (FileEntry)localEntries.elementAt(i);
			settings.log(e.getRelativePath());
		}
	}

	/**
	 * Non-blank getLogDirectory and getLogFilePath values are applied to both lists, with flags
	 * true and false respectively, so the two sides are filtered alike before they are compared.
	 */
	protected void applyFilters()
	{
		if (settings.getLogDirectory() != null && settings.getLogDirectory().trim().length() > 0)
		{
			settings.log(_messages[9] + settings.getLogDirectory().trim() + "");
			PathUtil.filter(remoteEntries, true, settings.getLogDirectory());
			PathUtil.filter(localEntries, true, settings.getLogDirectory());
		}

		if (settings.getLogFilePath() != null && settings.getLogFilePath().trim().length() > 0)
		{
			settings.log(_messages[8] + settings.getLogFilePath().trim() + "");
			PathUtil.filter(remoteEntries, false, settings.getLogFilePath());
			PathUtil.filter(localEntries, false, settings.getLogFilePath());
		}
	}

	/**
	 * Results of PathUtil.copy, not the fields, are handed to compare, and getActionList later
	 * compares the fields themselves. The argument order depends on mode, and the resume mode is
	 * passed through.
	 */
	protected Vector computeChanges()
	{
		Vector targetCopy = PathUtil.copy(remoteEntries);
		Vector localCopy = PathUtil.copy(localEntries);

		Vector matches = null;

		if (mode == 1)
		{
			matches = PathUtil.compare(localCopy, targetCopy, settings.getResumeMode());
		}

		if (mode == 0)
		{
			matches = PathUtil.compare(targetCopy, localCopy, settings.getResumeMode());
		}

		return matches;
	}

	/**
	 * Compares the fields in the opposite order to computeChanges, with -1 as the resume mode, and
	 * sorts the result. deleteEntries walks this array in order, and because directories are
	 * removed only when empty, the order decides whether parent directories can be deleted.
	 */
	protected Object[] getActionList()
	{
		Vector nonMatches = new Vector();
		if (mode == 0)
		{
			nonMatches = PathUtil.compare(localEntries, remoteEntries, -1);
		}
		if (mode == 1)
		{
			nonMatches = PathUtil.compare(remoteEntries, localEntries, -1);
		}

		Object[] actionList = PathUtil.sort(nonMatches.toArray());
		return actionList;
	}

	/**
	 * Mode 1 deletes through java.io.File; mode 0 uses a separate FileTransfer named current and
	 * connects it lazily. Any entry that is not deleted throws and ends the loop.
	 */
	protected void deleteEntries(Object[] nonMatches) throws TransferException
	{
		String msg = null;

		FileTransfer current;
		try
		{
			current = connection.createTransfer();
		}
		catch (FileTransferException e)
		{
			throw new TransferException(e.getMessage(), e);
		}

		for (int i = 0; i < nonMatches.length; i++)
		{
			int retries = 1;
			boolean deleted = false;
			String path = null;
			try
			{
				FileEntry e = ((FileEntry)nonMatches[i]);
				if (mode == 1)
				{
					// localRoot is concatenated through its toString with the entry's relative
					// path.
					path = localRoot + e.getRelativePath();
				}

				if (mode == 0)
				{
					path = connection.getRemoteDirectory() + e.getRelativePath();

					current.setPassive(settings.isActive());
					if (!current.isConnected())
					{
						current.connect();
					}
				}

				boolean safeToDelete = true;

				// Directories are only deleted when empty.
				if (e.isDirectory())
				{
					if (mode == 1)
					{
						// A local directory qualifies only when its listing has zero names.
						safeToDelete = (new File(path).list().length == 0);
					}

					if (mode == 0)
					{
						// The emptiness check runs on the shared transfer, not on current, and
						// leaves that connection's directory at path.
						safeToDelete = !hasRemoteEntries(path, settings.getMaxRetries());
					}
				}

				checkStopped();

				if (safeToDelete)
				{
					if (mode == 1)
					{
						// File.delete returns false on failure, which leads to the throw after the
						// try block.
						deleted = new File(path).delete();
					}

					if (mode == 0)
					{
						if (e.isDirectory())
						{
							current.deleteDir(path);
						}
						else
						{
							current.deleteFile(path);
						}

						// A remote delete counts as done when it returns without an exception.
						deleted = true;
					}
				}
			}
			catch (FileTransferException e)
			{
				// Some failures are treated as successful deletions; in mode 0, these are ones
				// whose lowercased message contains _messages[28].
				if ((mode == 1 && e.getMessage().trim().startsWith(""))
							|| (mode == 0 && e.getMessage().toLowerCase()
									.indexOf(_messages[28]) >= 0))
				{
					deleted = true;
					checkStopped();
				}
				else
				{
					// If getMaxRetries() is 1 or less, the first other failure throws here.
					// Otherwise deleted stays false and the check after the try block throws for
					// this path.
					if (retries >= settings.getMaxRetries())
					{
						throw new TransferException(_messages[26] + retries + _messages[25] + path, e);
					}
					retries++;
					try
					{
						// Disconnecting makes isConnected false, so the next mode 0 entry
						// reconnects.
						current.disconnect();
					}
					catch (Exception x)
					{
					}
				}
			}

			if (deleted)
			{
				// Every deleted path is reported once through fireStatus.
				settings.fireStatus(new NamedValue(path));
			}
			else
			{
				msg = _messages[27] + path;
				throw new TransferException(msg);
			}
		}
		// Mode 0 closes current at the end and ignores any error from doing so.
		if (mode == 0 && current != null && current.isConnected())
		{
			try
			{
				current.disconnect();
			}
			catch (Exception x)
			{

			}

		}
	}

	protected void runSync() throws TransferException
	{
		String sourceAlias = mode == 1 ?
												 connection.getRemoteDirectory() :
												 localRoot.getAbsolutePath();
		String destAlias = mode == 1 ?
											 localRoot.getAbsolutePath() :
											 connection.getRemoteDirectory();
		settings.fireMessage(new PathPair(sourceAlias, destAlias));

		checkStopped();
		// t1 is taken before scanning, so the reported time covers scanning, copying and deletion.
		long t1 = System.currentTimeMillis();

		checkStopped();
		scanBothSides();
		applyFilters();

		checkStopped();
		try
		{
			worker = new TransferGroup(getThreadGroup(), _messages[32], connection,
					localRoot, computeChanges(), mode, settings);
		}
		catch (FileTransferException e)
		{
			throw new TransferException(e.getMessage(), e);
		}

		checkStopped();
		// awaitCompletion blocks until every copy ends, so deletion never overlaps copying.
		worker.startAll();
		worker.awaitCompletion();

		checkStopped();
		// Deletion runs only when settings.isPassiveMode() returns true.
		if (settings.isPassiveMode())
		{
			deleteEntries(getActionList());
		}

		checkStopped();
		settings.log(_messages[31] + connection.getHost() + "" + connection.getPort() + "");
		long t2 = System.currentTimeMillis();
		// The elapsed value is in milliseconds; for example, t1 = 1000 and t2 = 4500 give 3500.
		settings.fireElapsedTime(new FileInfo2(sourceAlias, destAlias, t2 - t1));
	}

	/**
	 * Thread run entry point. Wraps core execution in exception handler.
	 */
	@Override
	public void run()
	{
		try
		{
			runSync();
		}
		catch (Exception x)
		{
			// Exceptions are not propagated; they are passed to the thread group's
			// uncaughtException handler along with this thread.
			getThreadGroup().uncaughtException(this, x);
		}
	}

	/**
	 * Recursively generates a list of files in the specified directory on the server, retrying on failures.
	 *
	 * @param path Remote root path
	 * @param alias Path relative to the root
	 * @param listing List the entries are added to
	 * @param recurse Whether to descend into subdirectories
	 * @param retries Number of allowed retries
	 * @param size Whether to fetch file sizes
	 * @param date Whether to fetch file timestamps
	 * @param checksum Whether to fetch file checksums
	 * @throws TransferException on transfer errors
	 */
	public void listRemote(String path, String alias, Vector listing, boolean recurse, int retries, boolean size, boolean date, boolean checksum) throws
			TransferException
	{
		// rep counts failed attempts at this directory level; each recursive call keeps its own
		// counter.
		int rep = 0;
		do
		{
			try
			{
				if (!transfer.isConnected())
					transfer.connect();

				// Changes to path plus alias, and builds each entry's full key from path, alias
				// and name for the metadata calls.
				transfer.setDir(path + alias);
				for (Enumeration e = transfer.getDirListing(); e.hasMoreElements();)
				{
					FileTransferRemoteFile r = (FileTransferRemoteFile)e.nextElement();
					String name = r.getFilename();
					String key = path + alias + "" + name;

					// Skips empty names and one reserved name from the table.
					if (name.equals("") || name.equals(_messages[2]))
						continue;

					boolean isDir = r.isDirectory();
					Date lm = null;
					long fileLen = -1;
					String cs = null;

					// Metadata is fetched only for files; directories keep length -1, a null date
					// and a null checksum.
					if (!isDir && date)
						lm = transfer.getFileTimestamp(key);

					if (!isDir && size)
						fileLen = transfer.getFilesize(key);

					if (!isDir && checksum)
					{
						// Protocol 3 rejects checksum comparison. Protocol 0 casts to FtpTransfer
						// and protocols 1 and 2 cast to FtpsTransfer, so transfer must be that
						// class.
						if (connection.getProtocol() == 3)
							throw new TransferException(_messages[3]);

						if(connection.getProtocol() == 0)
							cs = ((FtpTransfer)transfer).getRemoteFileChecksum(key);
						else if(connection.getProtocol() == 2
							|| connection.getProtocol() == 1)
							cs = ((FtpsTransfer)transfer).getRemoteFileChecksum(key);
					}

					// The entry stores its parent's relative path in alias; the recursive call
					// extends alias with the directory name.
					listing.add(new FileEntry(name, alias, fileLen, lm, cs, isDir));

					if (isDir && recurse)
					{
						listRemote(path, alias + "" + name, listing, recurse, retries,
								size, date, checksum);
					}
				}
				// A full pass with no exception leaves the retry loop.
				break;
			}
			catch (Exception x)
			{
				// These three message markers end the listing immediately, without any retry.
				if (x.getMessage().indexOf(_messages[7]) >= 0)
				{
					throw new TransferException(_messages[5], x);
				}
				else if (x.getMessage().indexOf(_messages[1]) != -1)
				{
					throw new TransferException(_messages[0]);
				}
				else if (x.getMessage().indexOf(_messages[6]) != -1)
				{
					throw new TransferException(x.getMessage());
				}

				rep++;
				// With retries = 3, the first two failures disconnect and try again, and the third
				// sets rep to 3 and throws. With retries of 1 or less, the first failure throws.
				if (rep >= retries)
				{
					throw new TransferException(_messages[4] + rep,
							x);
				}

				try
				{
					transfer.disconnect();
				}
				catch (Exception y)
				{
				}
			}
		}
		while (true);
	}

	/**
	 * Recursively generates a list of files in the specified directory on local drive. A missing directory
	 * is an error in mode 0 and is created otherwise.
	 *
	 * @param path Local root path
	 * @param alias Path relative to the root
	 * @param vec List the entries are added to
	 * @param recurse Whether to descend into subdirectories
	 * @throws TransferException on transfer errors
	 */
	public void listLocal(String path, String alias, Vector vec, boolean recurse) throws TransferException
	{
		try
		{
			// Connects because computeLocalChecksum calls methods on the transfer object.
			if (!transfer.isConnected())
				transfer.connect();

			File tmp = new File(path + "" + alias);
			// listFiles returns null when the path is not a readable directory. Mode 0 then fails;
			// other modes create the directory and add no entries.
			File[] files = tmp.listFiles();
			if (files != null)
			{
				for (int i = 0; i < files.length; i++)
				{
					File f = files[i];
					String cs = computeLocalChecksum(f);
					vec.add(new FileEntry(f.getName(), alias, f.length(), new Date(f.lastModified()),
							cs, f.isDirectory()));

					if (f.isDirectory() && recurse)
					{
						listLocal(path, alias + "" + f.getName(), vec, recurse);
					}
				}
			}
			else
			{
				if (mode == 0)
				{
					throw new Exception(_messages[24] + path + "" + alias);
				}
				else
				{
					String dirPath = path;
					if (StringTools.isValidString(alias))
					{
						dirPath += "" + alias;
					}
					File dir = new File(dirPath);
					dir.mkdirs();
				}
			}
		}
		catch (Exception e)
		{
			// Every error, including those from recursive calls, is rethrown with only its message
			// and without the original cause.
			throw new TransferException(e.getMessage());
		}
	}

	/**
	 * Directories get null. Protocol 0 uses FtpTransfer. Protocol 3 gets null, but throws when
	 * resume mode is 2. Any other protocol uses FtpsTransfer.
	 */
	private String computeLocalChecksum(File file) throws TransferException
	{
		String cs = null;
		try
		{
			if (!file.isDirectory())
			{
				if(connection.getProtocol() == 0)
					cs = ((FtpTransfer)transfer).getLocalChecksum(file);
				else if (connection.getProtocol() == 3)
				{
					if (connection.getProtocol() == 3 && settings.getResumeMode() == 2)
						throw new TransferException(_messages[3]);
				}
				else
					cs = ((FtpsTransfer)transfer).getLocalChecksum(file);
			}

			return cs;
		}
		catch(Exception e)
		{
			throw new TransferException(e.getMessage());
		}
	}

	/**
	 * Used internally by synchronizer to check if a directory has any children.
	 *
	 * @param path Directory path
	 * @param retries Number of allowed retries
	 * @return Indicates whether directory has children (true) or not (false)
	 * @throws TransferException on transfer errors
	 */
	public boolean hasRemoteEntries(String path, int retries) throws TransferException
	{
		// Lists names in path and returns true at the first name that is neither empty nor the
		// reserved name; it returns false when the listing runs out. Retries follow the same
		// counting as listRemote.
		int rep = 0;
		do
		{
			try
			{
				if (!transfer.isConnected())
				{
					transfer.connect();
				}

				transfer.setDir(path);
				for (Enumeration e = transfer.getNameListing(); e.hasMoreElements(); )
				{
					String name = (String)e.nextElement();
					if (name.equalsIgnoreCase("") || name.equalsIgnoreCase(_messages[2]))
					{
						continue;
					}
					else
					{
						return true;
					}
				}
				return false;
			}
			catch (Exception x)
			{
				rep++;
				if (rep >= retries)
				{ throw new TransferException(_messages[30] + rep, x); }
				try
				{
					transfer.disconnect();
				}
				catch (Exception y)
				{ }
			}
		}
		while (true);
	}

	/**
	 * Decrypted messages.
	 */
	private static final String[] _messages =
	{
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
		decryptString(toCharBuffer("")),
	};

	/**
	 * Arrays shorter than two characters get an extra XOR on element 0 before decryptString
	 * processes them.
	 */
	private static char[] toCharBuffer(String s)
	{
		char[] a = s.toCharArray();
		if (a.length < 2) a[0] ^= 'e';
		return a;
	}

	/**
	 * XORs each character in place with one of five constants chosen by index mod 5; for example,
	 * index 7 gives 7 % 5 = 2, so that character is XORed with '4'.
	 */
	private static String decryptString(char[] a)
	{
		int i = 0;
		for (int n = a.length; n > i; i++)
		{
			switch (i % 5)
			{
				case 0:
					a[i] ^= '$';
					break;
				case 1:
					a[i] ^= '7';
					break;
				case 2:
					a[i] ^= '4';
					break;
				case 3:
					a[i] ^= 'Y';
					break;
				default:
					a[i] ^= 'e';
			}
		}
		// intern returns the canonical shared instance of the result.
		return new String(a).intern();
	}

}
