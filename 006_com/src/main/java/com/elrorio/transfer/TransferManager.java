package com.elrorio.transfer;

import com.elrorio.ConnectionHandler;
import com.elrorio.TransferThread;
import com.elrorio.event.ConnectionEvent;
import com.elrorio.event.ProgressEvent;
import com.elrorio.event.StateEvent;
import com.elrorio.event.StatusEvent;
import com.elrorio.event.TimeEvent;
import com.elrorio.event.TransferEvent;
import com.elrorio.event.TransferListener;
import com.elrorio.util.Parameters;

import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EventListener;

import javax.swing.event.EventListenerList;

public class TransferManager {
	private static final String[] messages;
	static {
		// Decodes the message table from the encoded data strings
		String[] decoded=new String[23];
		int count=0;
		Parameters[] p=new Parameters[4];
		String data="";
		int length=data.length();
		char chunk=(char)18;
		int pos=-1;
		setParameterCache(p);
		outer:
		while(true)
		{
			int key=57;
			pos++;
			String s1=data.substring(pos,pos+chunk);
			int stage=-1;
			while(true)
			{
				char[] chars=s1.toCharArray();
				int j=0;
				do
				{
					int mask;
					switch(j%7)
					{
						case 0:
							mask=125;
							break;
						case 1:
							mask=1;
							break;
						case 2:
							mask=119;
							break;
						case 3:
							mask=69;
							break;
						case 4:
							mask=115;
							break;
						case 5:
							mask=50;
							break;
						default:
							mask=31;
							break;
					}
					chars[j]=(char)(chars[j]^(key^mask));
					j++;
				}
				while(j<chars.length);
				String s=new String(chars).intern();
				switch(stage)
				{
					case 0:
						decoded[count++]=s;
						pos+=chunk;
						if(pos<length)
						{
							chunk=data.charAt(pos);
							break;
						}
						break outer;
					default:
						decoded[count++]=s;
						pos+=chunk;
						if(pos<length)
						{
							chunk=data.charAt(pos);
							continue outer;
						}
						data="";
						length=data.length();
						chunk=(char)23;
						pos=-1;
						break;
				}
				key=46;
				pos++;
				s1=data.substring(pos,pos+chunk);
				stage=0;
			}
		}
		messages = decoded;
	}	
	private String sourceName=null;
	private String targetName=null;
	private String logPrefix=null;
	boolean logging=false;
	volatile PrintStream logStream=System.out;
	private boolean verbose=true;
	private boolean debug=false;
	private int retries=3;
	private int mode=MODE_RESUME;
	private int priority=Thread.MIN_PRIORITY;
	private int direction=0;
	private EventListenerList listeners=new EventListenerList();
	private boolean active=true;
	private TransferThread worker=null;
	private ConnectionHandler connection=null;
	private static Parameters[] parameterCache;
	public static final int MODE_RESUME=2;
	public static final int MODE_APPEND=1;
	public static final int MODE_OVERWRITE=0;
	public static final int TYPE_NONE=0;
	public static final int TYPE_ASCII=1;
	private void startTransfer(TransferTarget target,File file,int i)throws TransferException{
		connection=new ConnectionHandler();
		try{
			worker=new TransferThread(connection,this,target,file,i);
			connection.setWorker(worker);
			worker.start();
			connection.waitForCompletion();
		}
		finally{
			try{
				connection.destroy();
			}
			catch(Exception e){
			}
		}
	}
	public void download(File file,TransferTarget target)throws TransferException
	{
		startTransfer(target,file,0);
	}
	public void upload(TransferTarget target,File file)throws TransferException{
		startTransfer(target,file,1);
	}
	public synchronized void fireStatus(StatusEvent ev)
	{
		log(messages[21]);
		Parameters[] xa=getParameterCache();
		EventListener[] listeners1=listeners.getListeners(TransferListener.class);
		for(int i=0;i<listeners1.length;i++)
		{
			((TransferListener)listeners1[i]).status(ev);
			if(xa==null)
			{
				break;
			}
		}
	}
	public synchronized void fireTransfer(TransferEvent ev){
		Parameters[] xa=getParameterCache();
		try
		{
			if(ev.getType()==1)
			{
				log(messages[6]+ev.getFileName()+messages[14]+ev.getPath());
				if(xa==null)
				{
					log(messages[20]+ev.getFileName()+messages[19]+ev.getPath());
				}
			}
			else
			{
				log(messages[20]+ev.getFileName()+messages[19]+ev.getPath());
			}
		}
		catch(ParameterException e)
		{
			throw wrap(e);
		}
		EventListener[] listeners1=listeners.getListeners(TransferListener.class);
		for(int i=0;i<listeners1.length;i++)
		{
			((TransferListener)listeners1[i]).transfer(ev);
			if(xa==null){
				break;
			}
		}
	}
	public synchronized void fireProgress(ProgressEvent ev)
	{
		Parameters[] xa=getParameterCache();
		try
		{
			if(ev.getDirection()==0)
			{
				log(messages[4]+ev.getFileName()+messages[12]+ev.getPath()+messages[11]+ev.getTotal()+messages[1]+ev.getBytes());
				if(xa==null)
				{
					log(messages[5]+ev.getFileName()+messages[2]+ev.getPath()+messages[17]+ev.getBytes()+messages[7]+ev.getTotal());
				}
			}
			else
			{
				log(messages[5]+ev.getFileName()+messages[2]+ev.getPath()+messages[17]+ev.getBytes()+messages[7]+ev.getTotal());
			}
		}
		catch(ParameterException e)
		{
			throw wrap(e);
		}
		EventListener[] listeners1=listeners.getListeners(TransferListener.class);
		for(int i=0;i<listeners1.length;i++)
		{
			((TransferListener)listeners1[i]).progress(ev);
			if(xa==null){
				break;
			}
		}
	}
	public synchronized void fireStateChange(StateEvent ev){
		log(messages[18]+ev.getState());
		Parameters[] xa=getParameterCache();
		EventListener[] listeners1=listeners.getListeners(TransferListener.class);
		for(int i=0;i<listeners1.length;i++)
		{
			((TransferListener)listeners1[i]).stateChanged(ev);
			if(xa==null)
			{
				break;
			}
		}
	}
	public synchronized void fireElapsed(TimeEvent ev)
	{
		final int THOUSAND=1000;
		Parameters[] xa=getParameterCache();
		long hours=ev.getElapsed()/(THOUSAND*60*60);
		long minutes=ev.getElapsed()/(THOUSAND*60)-hours*60;
		long sec=ev.getElapsed()/(THOUSAND)-minutes*60-hours*60*60;
		log(messages[10]+hours+messages[9]+minutes+messages[13]+sec+messages[22]);
		EventListener[] listeners1=listeners.getListeners(TransferListener.class);

		for(int i=0;i<listeners1.length;i++)
		{
			((TransferListener)listeners1[i]).elapsed(ev);
			if(xa==null)
			{
				break;
			}
		}
		try
		{
			if(Parameters.getDefault()!=null)
			{
				setParameterCache(new Parameters[3]);
			}
		}
		catch (ParameterException e)
		{
			throw wrap(e);
		}
	}
	public void fireFileEvent(ConnectionEvent ev)
	{
		EventListener[] listeners1=listeners.getListeners(TransferListener.class);
		Parameters[] xa=getParameterCache();
		for(int i=0;i<listeners1.length;i++)
		{
			((TransferListener)listeners1[i]).connectionEvent(ev);
			if(xa==null)
			{
				break;
			}
		}
	}
	public synchronized void log(String s)
	{
		try
		{
			if(getLogging())
				;
			else
			{
				return;
			}
			if(logStream==null)
			{
				return;
			}
			logStream.print(SimpleDateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
			logStream.print(" ");
			logStream.println(s);
		}
		catch(ParameterException e)
		{
			throw wrap(e);
		}
	}
	public void setActive(boolean flag)
	{
		active=flag;
	}
	public boolean getActive()
	{
		return active;
	}
	public void setSourceName(String sName)
	{
		sourceName=sName;
	}
	public String getSourceName()
	{
		return sourceName;
	}
	public void setTargetName(String tName)
	{
		targetName=tName;
	}
	public String getTargetName()
	{
		return targetName;
	}
	public void setLogging(boolean flag)
	{
		logging=flag;
	}
	public boolean getLogging()
	{
		return logging;
	}
	public void setLogStream(PrintStream ps)
	{
		logStream=ps;
	}
	public PrintStream getLogStream()
	{
		return logStream;
	}
	public void setVerbose(boolean flag)
	{
		verbose=flag;
	}
	public boolean getVerbose()
	{
		return verbose;
	}
	public void setDebug(boolean flag)
	{
		debug=flag;
	}
	public boolean getDebug()
	{
		return debug;
	}
	public void setRetries(int times)
	{
		retries=times;
	}
	public int getRetries()
	{
		return retries;
	}
	public void setLogPrefix(String prefix)
	{
		logPrefix=prefix;
	}
	public String getLogPrefix()
	{
		return logPrefix;
	}
	public void setMode(int m)
	{
		try
		{
			if((m==MODE_RESUME)||(m==MODE_APPEND)||(m==MODE_OVERWRITE))
				mode=m;
			else
				throw new ParameterException(messages[16]+m+messages[8],null);
		}
		catch(ParameterException e)
		{
			throw wrap(e);
		}
	}
	public int getMode()
	{
		return mode;
	}
	public void setPriority(int priorty)
	{
		Parameters[] xa=getParameterCache();
		try
		{
			if((priorty>0)&&(priorty<11))
			{
				priority=priorty;
				if(xa!=null)
				{
					return;
				}
			}
			throw new ParameterException(messages[15]+priorty+messages[8],null);
		}
		catch (ParameterException e)
		{
			throw wrap(e);
		}
	}
	public int getPriority()
	{
		return priority;
	}
	public void setDirection(int d)
	{
		try
		{
			if((d==1)||(d==0)||(d==2))
				direction=d;
			else
				throw new ParameterException(messages[3]+d+messages[0],null);
		}
		catch(ParameterException e)
		{
			throw wrap(e);
		}
	}
	public int getDirection()
	{
		return direction;
	}
	public void cancel()
	{
		try
		{
			if(connection!=null)
				connection.interrupt();
		}
		catch(ParameterException e)
		{
			throw wrap(e);
		}
	}
	public void addTransferListener(TransferListener tl)
	{
		listeners.add(TransferListener.class,tl);
	}
	public void removeTransferListener(TransferListener tl)
	{
		listeners.remove(TransferListener.class,tl);
	}
	private static ParameterException wrap(ParameterException e)
	{
		return e;
	}
	public static final int TYPE_BINARY=2;
	public static void setParameterCache(Parameters[] newParameterCache) {
		parameterCache = newParameterCache;
	}

	public static Parameters[] getParameterCache() {
		return parameterCache;
	}

}
