package com.elrorio.inet.util;

import com.elrorio.util.StreamUtils;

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
    private static boolean noThreads = false;
    private static final String[] strings;
    
    static {
        setNoThreads(false);
        strings = unpackStrings(15, new int[] {21, 58, 30, 80, 79, 10, 72}, "", 12, 22, "", 22, 98);
    }
    
    // Unpacks a string table made of two packed blocks; in each block the first segment has the
    // given length and every later segment is prefixed by its length character.
    private static String[] unpackStrings(int count, int[] mask, String first, int firstLength, int firstKey,
            String second, int secondLength, int secondKey) {
        String[] result = new String[count];
        int index = unpackBlock(first, firstLength, firstKey, mask, result, 0);
        unpackBlock(second, secondLength, secondKey, mask, result, index);
        return result;
    }
    
    private static int unpackBlock(String data, int segmentLength, int key, int[] mask, String[] result, int index) {
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
                j++;
            } while (j < chars.length);
            result[index++] = new String(chars).intern();
            pos += segmentLength;
            if (pos >= data.length()) {
                return index;
            }
            segmentLength = data.charAt(pos);
        }
    }
    
    public static Socket getSocket(InetAddress inet, int port, InetAddress local, int localPort, long timeout) throws IOException {
        if (versionWithThreads(System.getProperty(strings[8]))) {
            SocketThread thread = new SocketThread(inet, port, local, localPort, timeout);
            
            return waitForANewSocket(timeout, thread);
        } else
            return createSpecialSocket(inet, port, timeout, 0, 0, local, localPort);
    }
    
    private static boolean versionWithThreads(String versionName) {
        return versionName.startsWith(strings[1]) || versionName.startsWith(strings[5]) || versionName.startsWith(strings[10]) || versionName.startsWith(strings[9]);
    }
    
    public static Socket getSocket(InetAddress inet, int port, InetAddress local, int localPort, long timeout, int sendBuffer, int receiveBuffer) throws IOException {
        if (versionWithThreads(System.getProperty(strings[8]))) {
            SocketThread thread = new SocketThread(inet, port, local, localPort, timeout, sendBuffer, receiveBuffer);
            
            return waitForANewSocket(timeout, thread);
        } else
            return createSpecialSocket(inet, port, timeout, sendBuffer, receiveBuffer, local, localPort);
    }
    
    public static Socket getSocket(InetAddress inet, int port, long timeout) throws IOException {
        if (versionWithThreads(System.getProperty(strings[8]))) {
            SocketThread thread = new SocketThread(inet, port, timeout);
            
            return waitForANewSocket(timeout, thread);
        } else
            return createSpecialSocket(inet, port, timeout, 0, 0, null, 0);
    }
    
    private static Socket waitForANewSocket(long timeout, SocketThread thread) throws IOException {
        SleepThread sleeper = new SleepThread(false, timeout);
        thread.setSleepThread(sleeper);
        thread.start();
        sleeper.start();
        // busy-wait until the sleeper times out or the connect thread stops it
        while (sleeper.getStop() == false);
        if (thread.isConnected()) {
            return thread.getSocket();
        } else if (thread.isError()) {
            IOException ex = thread.getException();
            
            thread.setRunning(false);
            throw ex;
        } else {
            thread.setRunning(false);
            throw new InterruptedIOException(strings[13] + timeout + strings[2]);
        }
    }
    
    public static Socket getSocket(InetAddress inet, int port, long timeout, int sendBuffer, int receiveBuffer) throws IOException {
        if (versionWithThreads(System.getProperty(strings[0]))) {
            SocketThread thread = new SocketThread(inet, port, timeout, sendBuffer, receiveBuffer);
            
            return waitForANewSocket(timeout, thread);
        } else
            return createSpecialSocket(inet, port, timeout, sendBuffer, receiveBuffer, null, 0);
    }
    
    public static Socket getSocket(String hostname, int port, long timeout, String proxyHostname, int proxyPort, String proxyUserName, String proxyPassword, String proxyType) throws IOException {
        if (versionWithThreads(System.getProperty(strings[8]))) {
            SocketThread thread;
            
            try {
                InetAddress inet = InetAddress.getByName(hostname);
                thread = new SocketThread(inet, port, timeout, proxyHostname, proxyPort, proxyUserName, proxyPassword, proxyType);
            } catch (Exception e) {
                thread = new SocketThread(hostname, port, timeout, proxyHostname, proxyPort, proxyUserName, proxyPassword, proxyType);
            }
            return waitForANewSocket(timeout, thread);
        } else {
            InetAddress inet = InetAddress.getByName(hostname);
            SocketThread thread = new SocketThread(inet, port, timeout, proxyHostname, proxyPort, proxyUserName, proxyPassword, proxyType);
            
            try {
                Socket socket = thread.getSocketUsingProxy();
                
                if (socket != null)
                    return socket;
                throw new Exception(strings[6]);
            } catch (Exception e) {
                throw new IOException(e.getMessage());
            }
        }
    }
    
    public static Socket getSocket(String inet, int port, long timeout) throws IOException {
        InetAddress ip = InetAddress.getByName(inet);
        
        return getSocket(ip, port, timeout);
    }
    
    public static Socket getSocket(String inet, int port, long timeout, int sendBuffer, int receiveBuffer) throws IOException {
        InetAddress ip = InetAddress.getByName(inet);
        
        return getSocket(ip, port, timeout, sendBuffer, receiveBuffer);
    }
    
    private static Socket createSpecialSocket(InetAddress inet, int port, long timeout, int sendBuffer, int receiveBuffer, InetAddress local, int localPort) throws IOException {
        try {
            Class socketClass = Class.forName(strings[7]);
            Socket socket = (Socket) socketClass.newInstance();
            Class proxyClass = Class.forName(strings[12]);
            Class[] argTypes = {
                proxyClass, int.class
            };
            Constructor ctquiresor = Class.forName(strings[11]).getConstructor(new Class[] {Class.forName(strings[14]), int.class});
            Object[] ctorArgs = new Object[2];
            
            if (local != null) {
                ctorArgs[0] = local;
                ctorArgs[1] = new Integer(localPort);
                Object localInstance = ctquiresor.newInstance(ctorArgs);
                
                socketClass.getMethod(strings[4], new Class[] {proxyClass}).invoke(socket, new Object[] {localInstance});
            }
            ctorArgs[0] = inet;
            ctorArgs[1] = new Integer(port);
            Object proxy = ctquiresor.newInstance(ctorArgs);
            Object[] args = new Object[2];
            
            args[0] = proxy;
            args[1] = new Integer((int) timeout);
            Method socketCtor = socketClass.getMethod(strings[3], argTypes);
            
            socketCtor.invoke(socket, args);
            if (sendBuffer > 0)
                socket.setSendBufferSize(sendBuffer);
            if (receiveBuffer > 0)
                socket.setReceiveBufferSize(receiveBuffer);
            return socket;
        } catch (InvocationTargetException e) {
            throw StreamUtils.toIOException(e.getTargetException());
        } catch (Exception e) {
            throw StreamUtils.toIOException(e);
        }
    }
    
    private TimedSocket() {
    }
    
    //
    // When set to true, connect threads give up at once instead of connecting.
    //
    public static void setNoThreads(boolean disableThreads) {
        TimedSocket.noThreads = disableThreads;
    }
    
    public static boolean isNoThreads() {
        return noThreads;
    }
    
    //
    // Return true unless threads were turned off with setNoThreads(true).
    //
    public static boolean isThreadingEnabled() {
        return noThreads ? false : true;
    }
    
    static class SleepThread extends Thread {
        private volatile boolean stop = false;
        private long delay = 0;
        
        SleepThread(boolean b, long l) {
            stop = b;
            delay = l;
        }
        
        public void setStop(boolean b) {
            stop = b;
            if (stop) {
                try {
                    this.interrupt();
                } catch (Exception e) {
                }
            }
        }
        
        public boolean getStop() {
            return stop;
        }
        
        public long getDelay() {
            return delay;
        }
        
        public void setDelay(long l) {
            delay = l;
        }
        
        public void run() {
            try {
                this.sleep(delay);
                stop = true;
            } catch (InterruptedException e) {
                stop = true;
            }
        }
        
    }
    
    static class SocketThread extends Thread {
        private static final String[] strings = unpackStrings(4, new int[] {15, 13, 70, 3, 57, 25, 94}, "", 4, 64, "", 6, 97);
        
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
        private String proxyType = strings[1];
        private String host = null;
        private SleepThread sleepThread = null;
        
        SocketThread(InetAddress inet, int port, long timeout) {
            this.inet = inet;
            this.port = port;
            this.timeout = timeout;
        }
        
        SocketThread(String ip, int port, long timeout) {
            this.host = ip;
            this.port = port;
            this.timeout = timeout;
        }
        
        SocketThread(InetAddress inet, int port, long timeout, int sendBuffer, int receiveBuffer) {
            this.inet = inet;
            this.port = port;
            this.timeout = timeout;
            this.sendBuffer = sendBuffer;
            this.receiveBuffer = receiveBuffer;
        }
        
        SocketThread(InetAddress inet, int port, InetAddress local, int localPort, long timeout) {
            this.inet = inet;
            this.port = port;
            this.local = local;
            this.localPort = localPort;
            this.timeout = timeout;
            proxyType = strings[2];
        }
        
        SocketThread(InetAddress inet, int port, InetAddress local, int localPort, long timeout, int sendBuffer, int receiveBuffer) {
            this.inet = inet;
            this.port = port;
            this.local = local;
            this.localPort = localPort;
            this.timeout = timeout;
            this.sendBuffer = sendBuffer;
            this.receiveBuffer = receiveBuffer;
        }
        
        SocketThread(InetAddress inet, int port, long timeout, String proxyHostname, int proxyPort, String proxyUserName, String proxyPassword, String proxyType) {
            this(inet, port, timeout);
            this.useProxy = true;
            this.proxyHostname = proxyHostname;
            this.proxyUsername = proxyUserName;
            this.proxyPort = proxyPort;
            this.proxyPassword = proxyPassword;
            this.proxyType = proxyType;
        }
        
        SocketThread(String hostname, int port, long timeout, String proxyHostname, int proxyPort, String proxyUserName, String proxyPassword, String proxyType) {
            this(hostname, port, timeout);
            this.useProxy = true;
            this.proxyHostname = proxyHostname;
            this.proxyUsername = proxyUserName;
            this.proxyPort = proxyPort;
            this.proxyPassword = proxyPassword;
            this.proxyType = proxyType;
        }
        
        @Override
        public void run() {
            Socket socket = null;
            boolean threaded = TimedSocket.isThreadingEnabled();
            
            running = true;
            while (true) {
                if (running) {
                    try {
                        if (!threaded)
                            break;
                        if (local == null) {
                            if (useProxy)
                                socket = getSocketUsingProxy();
                            else
                                socket = new Socket(inet, port);
                        } else {
                            socket = new Socket(inet, port, local, localPort);
                        }
                        // a null socket from the proxy means retry while still running
                        if (socket != null) {
                            setBufferSizes(socket);
                            running = false;
                        }
                    } catch (ConnectException e) {
                    
                    } catch (IOException e) {
                        exception = e;
                        running = false;
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        exception = new IOException(e.getMessage());
                        running = false;
                        break;
                    }
                } else
                    break;
            }
            connection = socket;
            sleepThread.setStop(true);
        }
        
        public Socket getSocketUsingProxy() throws Exception {
            try {
                if (proxyType == null)
                    proxyType = strings[1];
            } catch (Exception e) {
                throw e;
            }
            Proxy proxy;
            if (proxyType.equals(strings[0])) {
                ProxyHTTP proxyHTTP = new ProxyHTTP(proxyHostname, proxyPort);
                
                proxyHTTP.setUserPasswd(proxyUsername, proxyPassword);
                proxy = proxyHTTP;
            } else if (proxyType.equals(strings[1])) {
                ProxySOCKS5 proxySOCKS5 = new ProxySOCKS5(proxyHostname, proxyPort);
                
                proxySOCKS5.setUserPasswd(proxyUsername, proxyPassword);
                proxy = proxySOCKS5;
            } else {
                throw new Exception(strings[3]);
            }
            String destination = (inet == null) ? host : inet.getHostAddress();
            
            try {
                proxy.connect(null, destination, port, timeout);
                return proxy.getSocket();
            } catch (Exception e) {
                return null;
            }
        }
        
        public boolean isConnected() {
            return connection != null;
        }
        
        public boolean isRunning() {
            return running;
        }
        
        public void setRunning(boolean b) {
            running = b;
        }
        
        public boolean isError() {
            return exception != null;
        }
        
        public Socket getSocket() {
            return connection;
        }
        
        public IOException getException() {
            return exception;
        }
        
        private void setBufferSizes(Socket socket) throws SocketException {
            if (sendBuffer > 0)
                socket.setSendBufferSize(sendBuffer);
            if (receiveBuffer > 0)
                socket.setReceiveBufferSize(receiveBuffer);
        }
        
        private void setSleepThread(SleepThread sleeper) {
            this.sleepThread = sleeper;
        }
        
    }
}
