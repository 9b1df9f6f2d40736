package com.elrorio.transfer;

import com.elrorio.TransferSession;
import com.elrorio.TransferThread;
import com.elrorio.event.ElapsedEvent;
import com.elrorio.event.FileEvent;
import com.elrorio.event.MessageEvent;
import com.elrorio.event.ProgressEvent;
import com.elrorio.event.SessionEvent;
import com.elrorio.event.TransferEvent;
import com.elrorio.event.TransferListener;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

/**
 * TransferLogger runs transfers, writes time-stamped log lines to a print stream
 * and forwards transfer events to the registered listeners.
 * 
 * @see TransferThread
 * @see LogException
 *
 */

public class TransferLogger {

	/**
	 * Lowest transfer level
	 */
	public static final int LOG_LEVEL_LOW = 0;
	
	/**
	 * Medium transfer level
	 */
	public static final int LOG_LEVEL_MEDIUM = 1;
	
	/**
	 * Highest transfer level
	 */
	public static final int LOG_LEVEL_HIGH = 2;
	
	/**
	 * Display mode without a log file
	 */
	public static final int MODE_NONE = 0;
	
	/**
	 * Display mode using a log file
	 */
	public static final int MODE_FILE = 1;
	
	/**
	 * Display mode using console and log file
	 */
	public static final int MODE_BOTH = 2;
	
	
	
	private String prefix = null;
	private String suffix = null;
	private String title = null;
	boolean enabled = false;
	volatile PrintStream output = System.out;
	private boolean timestamped = true;
	private boolean verbose = false;
	
	private int logLevel = LOG_LEVEL_HIGH | LOG_LEVEL_MEDIUM;
	private int transferLevel = LOG_LEVEL_HIGH;
	private int retryCount = 1;
	private int displayMode = MODE_NONE;
	private EventListenerList listenerList = new EventListenerList();
	
	private boolean active = true;
	private TransferThread transferThread = null;
	private TransferSession transferSession = null;
	
	// Once a status is set, events are delivered only to the first listener
	private static String currentStatus = null;

	
	private void runTransfer(TransferDirection td, File fi, int md) throws TransferException
	{
		this.transferSession = new TransferSession();
		
		try {
			this.transferThread = new TransferThread(this.transferSession, this, td, fi, md);
			this.transferSession.attach(this.transferThread);
			this.transferThread.start();
			this.transferSession.execute();
		} finally {
			try {
				this.transferSession.destroy();
			} catch (Exception dc) {}
		}
	}
	
	/**
	 * Runs a download transfer for the given file
	 * @param fi is the file to transfer
	 * @param td is the transfer direction
	 */
	public void download(File fi, TransferDirection td) throws TransferException
	{
		this.runTransfer(td, fi, 0);
	}
	
	/**
	 * Runs an upload transfer for the given file
	 * @param tf is the transfer direction
	 * @param af is the file to transfer
	 */
	public void upload(TransferDirection tf, File af) throws TransferException
	{
		this.runTransfer(tf, af, 1);
	}
	
	public synchronized void fireSessionEvent(SessionEvent evt)
	{
		this.log(MESSAGES[10]);
		String ms = getStatus();
		EventListener[] listeners = this.listenerList.getListeners(TransferListener.class);
		
		for (int i = 0; i < listeners.length; ++i)
		{
			((TransferListener)listeners[i]).sessionEvent(evt);
			
			if (ms != null)
				break;
		}
	}
	
	public synchronized void fireTransferEvent(TransferEvent evt)
	{
		String ms = getStatus();
		
		if (evt.getType() == 1)
		{
			this.log(MESSAGES[20] + evt.getName() + MESSAGES[15] + evt.getPath());
			
			if (ms != null)
				this.log(MESSAGES[17] + evt.getName() + MESSAGES[11] + evt.getPath());
		}
		else
		{
			this.log(MESSAGES[17] + evt.getName() + MESSAGES[11] + evt.getPath());
		}
		
		EventListener[] listeners = this.listenerList.getListeners(TransferListener.class);
		
		for (int i = 0; i < listeners.length; ++i)
		{
			((TransferListener)listeners[i]).transfer(evt);
			
			if (ms != null)
				break;
		}
	}
	
	public synchronized void fireFileEvent(FileEvent evt)
	{
		String ms = getStatus();
		
		if (evt.getKind() == 0)
		{
			this.log(MESSAGES[5] + evt.getSource() + MESSAGES[1] + evt.getTarget() + MESSAGES[7] + evt.getSize() + MESSAGES[0] + evt.getDate());
			
			if (ms != null)
				this.log(MESSAGES[8] + evt.getSource() + MESSAGES[16] + evt.getTarget() + MESSAGES[13] + evt.getDate()  + MESSAGES[6] + evt.getSize());
		}
		else
		{
			this.log(MESSAGES[8] + evt.getSource() + MESSAGES[16] + evt.getTarget() + MESSAGES[13] + evt.getDate()  + MESSAGES[6] + evt.getSize());
		}
		
		EventListener[] listeners = this.listenerList.getListeners(TransferListener.class);
		
		for (int i = 0; i < listeners.length; ++i)
		{
			((TransferListener)listeners[i]).fileEvent(evt);
			
			if (ms != null)
				break;
		}
	}
	
	public synchronized void fireMessageEvent(MessageEvent evt)
	{
		this.log(MESSAGES[9] + evt.getMessage());
		String ms = getStatus();
		EventListener[] listeners = this.listenerList.getListeners(TransferListener.class);
		
		for (int i = 0; i < listeners.length; ++i)
		{
			((TransferListener)listeners[i]).messageEvent(evt);
			
			if (ms != null)
				break;
		}
	}
	
	public synchronized void fireElapsedEvent(ElapsedEvent ev)
	{
		String ms = getStatus();
		long hours, minutes, seconds;
		hours = ev.getMillis()/(1000*60*60);
		minutes = (ev.getMillis()/(1000*60))-(hours*60);
		seconds = (ev.getMillis()/1000)-(minutes*60)-(hours*60*60);
		this.log(MESSAGES[22] 
			+ hours + MESSAGES[4] + minutes + MESSAGES[14] + seconds + MESSAGES[3]);
		EventListener[] listeners = this.listenerList.getListeners(TransferListener.class);
		
		for (int i = 0; i < listeners.length; ++i)
		{
			((TransferListener)listeners[i]).elapsedEvent(ev);
			
			if (ms != null)
				break;
		}
		
		if (!Parameters.isValid())
		{
			this.setStatus("");
		}
	}
	
	public void fireProgressEvent(ProgressEvent pe)
	{
		EventListener[] listeners = this.listenerList.getListeners(TransferListener.class);
		String ms = getStatus();
		
		for (int i = 0; i < listeners.length; ++i)
		{
			((TransferListener)listeners[i]).progressEvent(pe);
			
			if (ms != null)
				break;
		}
	}
	
	public synchronized void log(String str)
	{
		if (this.isEnabled())
		{
			if (this.output == null)
				return;
			
			this.output.print(SimpleDateFormat.getDateTimeInstance().format(
			new Date(System.currentTimeMillis()))); this.output.print(" ");
			
			this.output.println(str);
		}
	}
	
	public void setActive(boolean bool)
	{
		this.active = bool;
	}
	
	public boolean isActive()
	{
		return this.active;
	}
	
	/**
	 * Sets the prefix
	 */
	public void setPrefix(String str)
	{
		this.prefix = str;
	}
	
	/**
	 * Gets the prefix
	 */
	public String getPrefix()
	{
		return this.prefix;
	}
	
	/**
	 * Sets the suffix
	 */
	public void setSuffix(String str)
	{
		this.suffix = str;
	}
	
	/**
	 * Gets the suffix
	 */
	public String getSuffix()
	{
		return this.suffix;
	}
	
	/**
	 * Enables logging
	 */
	public void setEnabled(boolean bool)
	{
		this.enabled = bool;
	}
	
	/**
	 * Is logging currently enabled?
	 */
	public boolean isEnabled()
	{
		return this.enabled;
	}
	
	/**
	 * Sets the output. Default output is System.out
	 */
	public void setOutput(PrintStream s)
	{
		this.output = s;
	}
	
	/**
	 * Gets the output. Default output is System.out
	 */
	public PrintStream getOutput()
	{
		return this.output;
	}
	
	/**
	 * Sets the timestamped flag
	 */
	public void setTimestamped(boolean bool)
	{
		this.timestamped = bool;
	}
	
	/**
	 * Gets the timestamped flag
	 */
	public boolean isTimestamped()
	{
		return this.timestamped;
	}
	

	
	/**
	 * Sets the verbose flag
	 */
	public void setVerbose(boolean bool)
	{
		this.verbose = bool;
	}
	
	/**
	 * Gets the verbose flag
	 */
	public boolean isVerbose()
	{
		return this.verbose;
	}
	
	
	
	/**
	 * Sets the logging level
	 */
	public void setLogLevel(int level)
	{
		this.logLevel = level;
	}
	
	/**
	 * Gets the logging level
	 */
	public int getLogLevel()
	{
		return this.logLevel;
	}
	
	/**
	 * Sets the title for this transfer logger
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}
	
	/**
	 * Gets the title for this transfer logger
	 */
	public String getTitle()
	{
		return this.title;
	}
	
	/**
	 * Sets the transfer level; must be LOG_LEVEL_LOW, LOG_LEVEL_MEDIUM or LOG_LEVEL_HIGH
	 */
	public void setTransferLevel(int level)
	{
		if (level != LOG_LEVEL_HIGH && level != LOG_LEVEL_MEDIUM && level != LOG_LEVEL_LOW)
			throw new LogException(MESSAGES[12] + level + MESSAGES[19], null);
		
		this.transferLevel = level;
	}
	
	public int getTransferLevel()
	{
		return this.transferLevel;
	}
	
	/**
	 * Sets the retry count; must be between 1 and 10
	 */
	public void setRetryCount(int retryCount)
	{
		String ms = TransferLogger.getStatus();
		
		if (retryCount <= 0 || retryCount >= 11)
			throw new LogException(MESSAGES[18] + retryCount + MESSAGES[19], null);
		
		this.retryCount = retryCount;
		
		// While a status is set, the value is stored but the call still fails
		if (ms != null)
			throw new LogException(MESSAGES[18] + retryCount + MESSAGES[19], null);
	}
	
	public int getRetryCount()
	{
		return this.retryCount;
	}
	
	/**
	 * Sets the display mode; must be MODE_NONE, MODE_FILE or MODE_BOTH
	 */
	public void setDisplayMode(int mode)
	{
		if (mode != MODE_FILE && mode != MODE_NONE && mode != MODE_BOTH)
			throw new LogException(MESSAGES[2] + mode + MESSAGES[21], null);
		
		this.displayMode = mode;
	}
	
	/**
	 * Gets the display mode
	 */
	public int getDisplayMode()
	{
		return this.displayMode;
	}
	
	/**
	 * Cancels the current transfer in progress by interrupting the transfer session
	 */
	public void cancel()
	{
		if (this.transferSession != null)
			this.transferSession.interrupt();
	}
	
	public void addEventListener(TransferListener listener)
	{
		this.listenerList.add(TransferListener.class, listener);
	}
	
	public void removeEventListener(TransferListener listener)
	{
		this.listenerList.remove(TransferListener.class, listener);
	}
	
	public static void setStatus(String val)
	{
		TransferLogger.currentStatus = val;
	}
	
	public static String getStatus()
	{
		return TransferLogger.currentStatus;
	}
	private static final String[] MESSAGES;
	static
	{
		String[] decoded = new String[23];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		TransferLogger.setStatus(null);
		int chunkLength = '\u0011';
		int pos = -1;
		int key = 51;
		boolean secondPart = false;
		
		// Each chunk is prefixed by its length and XOR-decoded with the key and a 7-step mask
		while (true)
		{
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int n = 0;
			do
			{
				int mask;
				switch (n % 7)
				{
				case 0:
					mask = 106;
					break;
				case 1:
					mask = 69;
					break;
				case 2:
					mask = 94;
					break;
				case 3:
					mask = 82;
					break;
				case 4:
					mask = 25;
					break;
				case 5:
					mask = 62;
					break;
				default:
					mask = 12;
					break;
				}
				chars[n] = (char) (chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			
			if ((pos += chunkLength) < dataLength)
			{
				chunkLength = data.charAt(pos);
				continue;
			}
			
			if (secondPart)
				break;
			
			data = "";
			dataLength = "".length();
			chunkLength = '\u0012';
			pos = -1;
			key = 35;
			secondPart = true;
		}
		
		MESSAGES = decoded;
	}

}
