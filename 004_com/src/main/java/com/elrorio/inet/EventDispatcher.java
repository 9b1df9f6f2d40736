package com.elrorio.inet;

import java.util.Enumeration;
import java.util.Vector;

public class EventDispatcher {
    
    private void connectSessions(FtpClient source, FtpClient target) throws InetException {
        if(!source.reconnectIfNeeded())
            source.reconnect();
        if(!target.reconnectIfNeeded())
            target.reconnect();
    }
    
    public void syncDirectory(FtpClient source, FtpClient target, String directory) throws InetException {
		    int mode = com.elrorio.inet.Message.enabled ? 1 : 0;
        connectSessions(source, target);
        InetException failure = null;
        String sourceDirectory = source.getCurrentDirectory();
        String targetDirectory = target.getCurrentDirectory();
        source.changeDirectory(directory);
        try {
            target.makeDirectory(directory);
        }
        catch(Exception exception) { }
        target.changeDirectory(directory);
        try {
            Enumeration enumeration = source.listCurrent();
            do {
                if (!enumeration.hasMoreElements())
                    break;
                FileEntry fileentry = (FileEntry)enumeration.nextElement();
                if (!fileentry.isDirectory()) {
                    transferFile(source, target, fileentry.getName());
                    if (mode == 0)
                        continue;
                }
                syncDirectory(source, target, fileentry.getName());
                if (mode != 0)
                    break;
            } while (true);
        }
        catch(InetException e) {
            failure = e;
        }
        finally {
        	source.changeDirectory(sourceDirectory);
        	target.changeDirectory(targetDirectory);
        }
        if (failure != null)
            throw failure;
        
    }
    
    public void transferFile(FtpClient source, FtpClient target, String fileName) throws InetException {
		    int mode = com.elrorio.inet.Message.enabled ? 1 : 0;
        connectSessions(source, target);
        boolean supported = true;
        try {
            source.readFile(strings[4]);
            target.readFile(strings[4]);
        }
        catch(InetException e) {
            supported = false;
        }
        if (supported) {
            source.readFile(strings[3]);
            if (mode != 0) {
                source.sendChar('C');
                target.sendChar('C');
            }
        } else {
            source.sendChar('C');
            target.sendChar('C');
        }
        fireStarted(source, target, fileName);
        String reply = source.readFile(strings[2]);
        reply = reply.substring(reply.indexOf("") + 1, reply.lastIndexOf(""));
        target.readFile(strings[1] + reply);
        NamedWorker namedworker = new NamedWorker(this, source, target, fileName);
        namedworker.start();
        RequestWorker requestworker = new RequestWorker(this, source, target, fileName);
        requestworker.start();
        while (requestworker.isAlive()) {
            try {
                Thread.sleep(100L);
                continue;
            }
            catch(Exception exception) {
                if (mode == 0)
                    continue;
            }
            break;
        }
        fireFinished(source, target, fileName);
        if (supported) {
        	source.readFile(strings[0]);
        	if (mode == 0)
        		return;
        }
	        
        source.sendChar('P');
        target.sendChar('P');
    }
    
    public void transferMatching(FtpClient source, FtpClient target, String pattern) throws InetException {
        
		    int mode = com.elrorio.inet.Message.enabled ? 1 : 0;
		    Enumeration enumeration = source.listCurrent();
        do {
            if (!enumeration.hasMoreElements())
                break;
            FileEntry fileentry = (FileEntry)enumeration.nextElement();
            String name = fileentry.getName();
            if (!fileentry.isDirectory() && matchesPattern(name, pattern))
                transferFile(source, target, name);
            if (mode != 0)
                break;
        } while (true);
    }
    
    public synchronized void addListener(StatusListener2 listener) {
        listeners.addElement(listener);
    }
    
    public synchronized void removeListener(StatusListener2 listener) {
        if (listeners.contains(listener))
            listeners.removeElement(listener);
    }
    
    protected void fireStarted(FtpClient source, FtpClient target, String fileName) {
  	    int mode = com.elrorio.inet.Message.enabled ? 1 : 0;
        TransferStartedEvent event = new TransferStartedEvent(source, target, fileName);
        Vector vector;
        
        synchronized(this)
        {
            vector = (Vector)listeners.clone();
        }
        for (int i = 0; i < vector.size(); i++) {
            StatusListener2 listener = (StatusListener2)vector.elementAt(i);
            listener.onEvent(event);
            if (mode != 0)
                break;
        }
    }
    
    protected void fireFinished(FtpClient source, FtpClient target, String fileName) {
		    int mode = com.elrorio.inet.Message.enabled ? 1 : 0;
        TransferFinishedEvent event = new TransferFinishedEvent(source, target, fileName);
        Vector vector;
        
        synchronized(this)
        {
            vector = (Vector)listeners.clone();
        }
        for (int i = 0; i < vector.size(); i++) {
            StatusListener2 listener = (StatusListener2)vector.elementAt(i);
            listener.onEvent(event);
            if (mode != 0)
                break;
        }
    }
    
    protected void fireError(FtpClient source, FtpClient target, String fileName, Exception exception) {
		    int mode = com.elrorio.inet.Message.enabled ? 1 : 0;
        ExceptionEvent exceptionevent = new ExceptionEvent(source, target, fileName, exception);
        Vector vector;
        
        synchronized(this)
        {
            vector = (Vector)listeners.clone();
        }
        for (int i = 0; i < vector.size(); i++) {
            StatusListener2 listener = (StatusListener2)vector.elementAt(i);
            listener.onEvent(exceptionevent);
            if (mode != 0)
                break;
        }
    }
    
    private static boolean matchesPattern(String name, String pattern) {
        return pattern.equals("") || name.equals(pattern) || pattern.startsWith("") && name.endsWith(pattern.substring(1)) || pattern.endsWith("") && name.startsWith(pattern.substring(0, pattern.lastIndexOf("")));
    }
    
    private Vector listeners = new Vector();
    private static final String[] strings = {
    	decodeString(toXorCharArray("")),
    	decodeString(toXorCharArray("")),
    	decodeString(toXorCharArray("")),
    	decodeString(toXorCharArray("")),
    	decodeString(toXorCharArray(""))
    };

    private static char[] toXorCharArray(String s)
    {
	    char[] cs = s.toCharArray();
	    if(cs.length < 2)
		    cs[0] ^= 0x1f;
	    return cs;
    }

    private static String decodeString(char[] cs)
    {
	    for(int i = 0, n = cs.length; i < n; i++)
	    {
		    char c = cs[i];
		    int k0;
		    switch(i % 5)
		    {
		    case 0:
			    k0 = 0x50;
			    break;

		    case 1:
			    k0 = 0x72;
			    break;

		    case 2:
			    k0 = 0x28;
			    break;

		    case 3:
			    k0 = 0x44;
			    break;

		    case 4:
		    default:
			    k0 = 0x1f;
			    break;
		    }
		    cs[i] = (char)(c ^ k0);
	    }

	    return (new String(cs)).intern();
    }
}
