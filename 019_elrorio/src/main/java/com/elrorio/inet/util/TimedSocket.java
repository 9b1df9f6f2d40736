package com.elrorio.inet.util;

import com.elrorio.util.IoUtils;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class TimedSocket {
    private static final String[] constants;

    // decodes the XOR-masked, length-prefixed string table
    static {
        String[] decoded = new String[15];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0003';
        setStrings(null);
        int index = -1;
        int key = 3;
        boolean lastPass = false;
        while (true) {
            index++;
            char[] chars = packed.substring(index, index + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 113;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 77;
                        break;
                    case 3:
                        mask = 35;
                        break;
                    case 4:
                        mask = 36;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 118;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += partLength) < packedLength) {
                partLength = packed.charAt(index);
                continue;
            }
            if (lastPass) {
                break;
            }
            packed = "";
            packedLength = "".length();
            partLength = '\u0004';
            index = -1;
            key = 59;
            lastPass = true;
        }
        constants = decoded;
    }

    private TimedSocket() { }

    public static Socket getSocket(InetAddress addr, int port, long timeout)
            throws IOException {
        Socket  socket = null;
        String  vers = System.getProperty(constants[2]);

        if (versionWithThreads(vers)) {
        	SocketThread thread = new SocketThread(addr, port, timeout);
        	socket = waitForANewSocket(timeout, thread);
        } 
        else {
        	socket = createSpecialSocket(addr, port, timeout, 0, 0, null, 0);
        }

        return socket;
    }

    public static Socket getSocket(InetAddress addr, int port,
            long timeout, int sendBuffer, int receiveBuffer)
            throws IOException {
        Socket  socket = null;
        String  vers = System.getProperty(constants[7]);

        if (versionWithThreads(vers)) {
            SocketThread thread =
                    new SocketThread(addr, port, timeout,
                            sendBuffer, receiveBuffer);
            socket = waitForANewSocket(timeout, thread);
        } 
        else {
            socket = createSpecialSocket(addr, port, timeout,
                    sendBuffer, receiveBuffer, null, 0);
        }

        return socket;
    }

    public static Socket getSocket(InetAddress addr, int port,
            InetAddress local, int localPort, long timeout)
            throws IOException {
        Socket  socket = null;
        String  vers = System.getProperty(constants[2]);

        if (versionWithThreads(vers)) {
            SocketThread thread =
                    new SocketThread(addr, port, local,
                            localPort, timeout);
            socket = waitForANewSocket(timeout, thread);
        } 
        else {
            socket = createSpecialSocket(addr, port, timeout, 0, 0,
                    local, localPort);
        }

        return socket;
    }

    public static Socket getSocket(InetAddress addr, int port,
            InetAddress local, int localPort, long timeout,
            int sendBuffer, int receiveBuffer)
            throws IOException {
        Socket  socket = null;
        String  vers = System.getProperty(constants[2]);

        if (versionWithThreads(vers)) {
            SocketThread thread =
                    new SocketThread(addr, port, local, localPort,
                            timeout, sendBuffer, receiveBuffer);
            socket = waitForANewSocket(timeout, thread);
        } 
        else {
            socket = createSpecialSocket(addr, port, timeout,
                    sendBuffer, receiveBuffer, local, localPort);
        }

        return socket;
    }


    public static Socket getSocket(String hostname, int port,
            long timeout, String proxyHostname, int proxyPort,
            String proxyUsername, String proxyPassword,
            String proxyType)
            throws IOException {
        Socket  socket = null;
        String  vers = System.getProperty(constants[2]);

        if (versionWithThreads(vers)) {
            SocketThread thread = null;

            try {
                InetAddress addr = InetAddress.getByName(hostname);
                thread = new SocketThread(addr, port, timeout,
                        proxyHostname, proxyPort, proxyUsername,
                        proxyPassword, proxyType);
            } 
            catch (Exception e) {
                thread = new SocketThread(hostname, port, timeout,
                        proxyHostname, proxyPort, proxyUsername,
                        proxyPassword, proxyType);
            }
            socket = waitForANewSocket(timeout, thread);
        } 
        else {
            InetAddress addr = InetAddress.getByName(hostname);
            SocketThread thread =
                    new SocketThread(addr, port, timeout,
                            proxyHostname, proxyPort, proxyUsername,
                            proxyPassword, proxyType);
            
            try {
            	socket = thread.getSocketUsingProxy();
            	if (socket == null)
            		throw new Exception(constants[11]);
            } 
            catch (Exception e) {
            	throw new IOException(e.getMessage());
            }
        }

        return(socket);
    }

    public static Socket getSocket(String hostname, int port,
            long timeout)
            throws IOException {
    	
        InetAddress addr = InetAddress.getByName(hostname);
        return getSocket(addr, port, timeout);
    }

    public static Socket getSocket(String hostname, int port,
            long timeout, int sendBuffer, int receiveBuffer)
            throws IOException {
    	
        InetAddress addr = InetAddress.getByName(hostname);
        return getSocket(addr, port, timeout, sendBuffer,
                receiveBuffer);
    }

    
    private static boolean versionWithThreads(String vers) {
        return (vers.startsWith(constants[4]) || vers.startsWith(constants[0]) || vers.startsWith(constants[3])
        		|| vers.startsWith(constants[6]));
    }

    
    private static Socket waitForANewSocket(long timeout,
            SocketThread thread) throws IOException {
        SleepThread sThread =
                new SleepThread(false, timeout);
        thread.setSleepThread(sThread);
        thread.start();
        sThread.start();
        
        // busy-wait until the sleep thread times out or the socket thread stops it
        while (!sThread.getStop()) {
        }

        if (thread.isConnected()) {
            return(thread.getSocket());
        }
        else if (thread.isError()) {
            IOException ioe = thread.getException();
            thread.setRunning(false);
            throw(ioe);
        }
        else {
        	thread.setRunning(false);
            String errMsg = constants[5] + timeout + constants[10];
            throw(new InterruptedIOException(errMsg));
        }
    }

    
    private static Socket createSpecialSocket(InetAddress addr,
            int port, long timeout, int sendBuffer,
            int receiveBuffer, InetAddress local, int localPort)
            throws IOException {
        try {
            Class<?>	specialSocketAddress = null;
            Class<?>	inetSocketAddress = null;
            Class<?>	socketFactory = null;
            Class<?>	socket = Class.forName(constants[1]);
            Socket      tempSocket = (Socket) socket.newInstance();

            socketFactory = Class.forName(constants[14]);
            inetSocketAddress = Class.forName(constants[9]);
            specialSocketAddress = Class.forName(constants[12]);
            Class<?>[]	classSet = 
            	{inetSocketAddress, Integer.TYPE};
            Constructor<?> con =
                    specialSocketAddress.getConstructor(classSet);
            Object[] setOfObjects = new Object[2];

            
            if (local != null) {
                setOfObjects[0] = local;
                setOfObjects[1] = new Integer(localPort);
                Object obj2 = con.newInstance(setOfObjects);
                Object[] parameters2 =
                	{obj2};
                Class<?>[] parameterTypes =
                    {socketFactory};
                Method m = socket.getMethod(constants[13], parameterTypes);
                m.invoke(tempSocket, parameters2);             
            }

            setOfObjects[0] = addr;
            setOfObjects[1] = new Integer(port);
            Object obj = con.newInstance(setOfObjects);
            Class<?>[]	parameterTypes =
                {socketFactory, Integer.TYPE};
            Object[] parameters2 =
            	{obj, new Integer((int) timeout)};
            Method m = socket.getMethod(
                    constants[8], 
                    parameterTypes);
            try {
                m.invoke(tempSocket, parameters2);

                if (sendBuffer > 0)
                    tempSocket.setSendBufferSize(sendBuffer);
            } 
            catch (InvocationTargetException e) {
                throw(e);
            }

            if (receiveBuffer > 0)
            	tempSocket.setReceiveBufferSize(receiveBuffer);

            return(tempSocket);
        } 
        catch (InvocationTargetException target) {
        	throw IoUtils.wrap(target.getTargetException());
        } 
        catch (Exception ge) {
        	throw IoUtils.wrap(ge);
        }
    }

    static class SocketThread
            extends Thread {
        SocketThread(InetAddress addr, int port, long timeout) {
            this.inet = addr;
            this.port = port;
            this.timeout = timeout;
        }

        SocketThread(String hostname, int port, long timeout) {
            this.host = hostname;
            this.port = port;
            this.timeout = timeout;
        }

        SocketThread(InetAddress addr, int port, long timeout,
                int sendBuffer, int receiveBuffer) {
            this.inet = addr;
            this.port = port;
            this.timeout = timeout;
            this.sendBuffer = sendBuffer;
            this.receiveBuffer = receiveBuffer;
        }

        SocketThread(InetAddress addr, int port,
                InetAddress local, int localPort, long timeout) {
            this.proxyType = proxyTypes[3];
            this.inet = addr;
            this.port = port;
            this.local = local;
            this.localPort = localPort;
            this.timeout = timeout;
        }

        SocketThread(InetAddress addr, int port,
                InetAddress local, int localPort, long timeout,
                int sendBuffer, int receiveBuffer) {
            this.inet = addr;
            this.port = port;
            this.local = local;
            this.localPort = localPort;
            this.timeout = timeout;
            this.sendBuffer = sendBuffer;
            this.receiveBuffer = receiveBuffer;
        }

        SocketThread(InetAddress addr, int port, long timeout,
                String proxyHostname, int proxyPort,
                String proxyUsername, String proxyPassword,
                String proxyType) {
            this(addr, port, timeout);
            useProxy = true;
            this.proxyHostname = proxyHostname;
            this.proxyUsername = proxyUsername;
            this.proxyPort = proxyPort;
            this.proxyPassword = proxyPassword;
            this.proxyType = proxyType;
        }

        SocketThread(String hostname, int port, long timeout,
                String proxyHostname, int proxyPort,
                String proxyUsername, String proxyPassword,
                String proxyType) {
            this(hostname, port, timeout);
            useProxy = true;
            this.proxyHostname = proxyHostname;
            this.proxyUsername = proxyUsername;
            this.proxyPort = proxyPort;
            this.proxyPassword = proxyPassword;
            this.proxyType = proxyType;
        }

        public void run() {
        	Socket tempSocket = null;
            running = true;

            while (running) {
                try {
                    if (local == null) {
                    	if (useProxy)
                        	tempSocket = getSocketUsingProxy();
                    	else
                    	{
                    		tempSocket = new Socket(inet, port);
                    	}
                    }
                    else {
                        tempSocket = new Socket(inet, port, local,
                                        localPort);
                    }

                    if (tempSocket != null) {
                    	setBufferSizes(tempSocket);
                        running = false;
                    }
                } 
                catch (ConnectException ce) {
                	// keep retrying until the waiting thread stops this one
                }
                catch (IOException ioe) {
                	exception = ioe;
                    running = false;
                } 
                catch (Exception ge) {
                	ge.printStackTrace();
                	exception = new IOException(ge.getMessage());
                    running = false;
                }
            }

            // if we get here, then we should notify the
            // sleepThread that it can stop...
            connection = tempSocket;
            sleepThread.setStop(true);
        }

        public Socket getSocketUsingProxy() throws Exception {
            Proxy proxy = null;
            Socket socket = null;
            try {
            	if(proxyType == null)
            		proxyType = proxyTypes[1];
            }
            catch (Exception e) {
            	throw e;
            }
            
            if (proxyType.equals(proxyTypes[0])) {
                proxy = new ProxyHTTP(proxyHostname, proxyPort);
                ((ProxyHTTP) proxy).setUserPasswd(proxyUsername, proxyPassword);
            }
            else if (proxyType.equals(proxyTypes[2])) {
                proxy = new ProxySOCKS4(proxyHostname, proxyPort);
                ((ProxySOCKS4) proxy).setUserPasswd(proxyUsername, proxyPassword);
            }
            else if (proxyType.equals(proxyTypes[1])) {
                proxy = new ProxySOCKS5(proxyHostname, proxyPort);
                ((ProxySOCKS5) proxy).setUserPasswd(proxyUsername, proxyPassword);
            }
            else
                throw new Exception(proxyTypes[4]);
            
            String hostname = inet == null ? host : inet.getHostAddress();
            try {
            	proxy.connect(null, hostname, port, timeout);
            	socket = proxy.getSocket();
            } 
            catch (Exception e) {
            }
            return socket;
        }

        public boolean isConnected() {
            return(connection != null);
        }

        public boolean isRunning() {
            return(running);
        }

        public void setRunning(boolean set) {
        	running = set;
        }

        public boolean isError() {
            return(exception != null);
        }

        public Socket getSocket() {
            return(connection);
        }

        public IOException getException() {
            return(exception);
        }

        private void setBufferSizes(Socket socket) throws SocketException {
        	
            try {
                if (sendBuffer > 0) {
                	socket.setSendBufferSize(sendBuffer);
                }
			} catch (SocketException e) {
				throw e;
			} 
            
        	try {
	            if (receiveBuffer > 0) {
	            	socket.setReceiveBufferSize(receiveBuffer);
	            }
			} catch (SocketException e) {
				throw e;
			}        
        }

        private void setSleepThread(SleepThread sThread) {
            sleepThread = sThread;
        }

        private volatile Socket connection = null;
        private InetAddress inet = null;
        private int port = 0;
        private IOException exception = null;
        private long timeout = 0;
        private InetAddress local = null;
        private int localPort = 0;
        private volatile boolean running = false;
        private int sendBuffer = -1;
        private int receiveBuffer = -1;
        private boolean useProxy = false;
        private String proxyHostname;
        private int proxyPort = 1080;
        private String proxyUsername;
        private String proxyPassword;
        private String proxyType = proxyTypes[1];
        private String host = null;
        private SleepThread sleepThread = null;
		
		private static final String proxyTypes[];
        
		// decodes the XOR-masked, length-prefixed string table
		static {
            String[] decoded = new String[5];
            int count = 0;
            String packed = "";
            int packedLength = "".length();
            char partLength = '\u0004';
            int index = -1;
            int key = 112;
            boolean lastPass = false;
            while (true) {
                index++;
                char[] chars = packed.substring(index, index + partLength).toCharArray();
                int pos = 0;
                do {
                    int mask;
                    switch (pos % 7) {
                        case 0:
                            mask = 8;
                            break;
                        case 1:
                            mask = 112;
                            break;
                        case 2:
                            mask = 75;
                            break;
                        case 3:
                            mask = 30;
                            break;
                        case 4:
                            mask = 25;
                            break;
                        case 5:
                            mask = 82;
                            break;
                        default:
                            mask = 117;
                            break;
                    }
                    chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < chars.length);
                decoded[count++] = new String(chars).intern();
                if ((index += partLength) < packedLength) {
                    partLength = packed.charAt(index);
                    continue;
                }
                if (lastPass) {
                    break;
                }
                packed = "";
                packedLength = "".length();
                partLength = '\u0006';
                index = -1;
                key = 123;
                lastPass = true;
            }
            proxyTypes = decoded;
		}
	}

    static class SleepThread
            extends Thread {
        SleepThread(boolean stop, long delay) {
            this.stop = stop;
            this.delay = delay;
        }

        public void setStop(boolean set) {
        	stop = set;
            
            if (stop) {
                try {
                    interrupt();
                } catch (Exception e) {}
            }
        }

        public boolean getStop() {
            return(stop);
        }

        public long getDelay() {
            return(delay);
        }

        public void setDelay(long delaySet) {
            delay = delaySet;
        }

        public void run() {
            try {
                sleep(delay);
                stop = true;
            } 
            catch (InterruptedException ie) {
                stop = true;
            }
        }

        private volatile boolean stop;
        private long delay;
    } 

    private static String[]  string;

	public static String[] tempGetStrings()
	{
		return string;
	}

	public static void setStrings(String[] strings)
	{
		string = strings;
	}

}
