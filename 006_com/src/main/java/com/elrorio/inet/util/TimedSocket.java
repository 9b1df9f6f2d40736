package com.elrorio.inet.util;

import com.elrorio.util.Parameters;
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

/**
 * <p>Establishes a socket connection with timeout specified by user. <code>new Socket</code> method can wait indefinitely
 * if socket can't be created due to network problems.<p>
 * <p>See documentation for the <code>java.net.Socket</code> object to get details about <code>Socket</code> objects</p>
 */
public class TimedSocket {
    private static Parameters[] parameters;
    private static final String[] strings;

    static {
        String[] result = new String[15];
        int index = 0;
        setParameters(new Parameters[4]);
        String data = "";
        int length = data.length();
        int chunk = 12;
        int key = 95;
        boolean last = false;
        int offset = -1;
        // decodes the string table: each chunk is prefixed by its length and xored with a key and a position mask
        while (true)
        {
            offset++;
            char[] chars = data.substring(offset, offset + chunk).toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch (j % 7)
                {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 90;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 113;
                        break;
                    default:
                        mask = 37;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            result[index++] = new String(chars).intern();
            offset += chunk;
            if (offset < length)
            {
                chunk = data.charAt(offset);
                continue;
            }
            if (last)
            {
                break;
            }
            data = "";
            length = data.length();
            chunk = 3;
            key = 28;
            offset = -1;
            last = true;
        }
        strings = result;
    }

    /**Creates and returns new <code>Socket</code> according to specified parameters
     * @param address address of remote host
     * @param port port to connect to
     * @param localaddress local <code>InetAddress</code>
     * @param localport local port
     * @param timeout connection timeout in milliseconds
     * @return <code>Socket</code> created
     * @throws IOException if socket cannot be created due to network problems, connection cannot be established within
     * specified timeout, local <code>InetAddress</code> is not assigned to <code>NetworkInterface</code> or could not
     * be created for another reason.
     */
    public static Socket getSocket(InetAddress address, int port, InetAddress localaddress, int localport, long timeout) throws IOException
    {
        Socket socket = null;
        String version = System.getProperty(strings[0]);
        boolean threads = versionWithThreads(version);
        if (threads)
        {
            SocketThread t = new SocketThread(address,port,localaddress,localport,timeout);
            socket = waitForANewSocket(timeout, t);
        }
        else
        {
            socket = createSpecialSocket(address,port,timeout,0,0,localaddress,localport);
        }
        return socket;
    }

    private static boolean versionWithThreads(String s) {
        boolean q = false;
        if (s.startsWith(strings[1])
                || s.startsWith(strings[7])
                || s.startsWith(strings[8])
                || s.startsWith(strings[13]))
        q = true;
        return q;
    }

    public static Socket getSocket(InetAddress address, int port, InetAddress localaddress, int localport,
                                   long timeout,int sendbuffer,int receivebuffer) throws IOException {
        Socket socket = null;
        String version = System.getProperty(strings[0]);
        boolean threads = versionWithThreads(version);
        if (threads)
        {
            SocketThread t = new SocketThread(address,port,localaddress,localport,timeout,sendbuffer,receivebuffer);
            socket = waitForANewSocket(timeout,t);
        }
        else
        {
            socket = createSpecialSocket(address,port,timeout,sendbuffer,receivebuffer,localaddress,localport);
        }
        return socket;
    }

    public static Socket getSocket(InetAddress address, int port, long timeout) throws IOException {
        Socket socket = null;
        String version = System.getProperty(strings[0]);
        boolean threads = versionWithThreads(version);
        if (threads)
        {
            SocketThread t = new SocketThread(address,port,timeout);
            socket = waitForANewSocket(timeout,t);
        }
        else
        {
            socket = createSpecialSocket(address,port,timeout,0,0,null,0);
        }
        return socket;
    }

    private static Socket waitForANewSocket(long timeout, SocketThread t) throws IOException {
        Socket socket;
        SleepThread s;
        IOException e;
        s = new SleepThread(false,timeout);
        t.setSleepThread(s);
        t.start();
        s.start();
        e = null;
        while (s.getStop() == false);
        if (t.isConnected())
        {
            socket = t.getSocket();
            t = null;
            return socket;
        }
        if (t.isError())
        {
            e = t.getException();
            t.setRunning(false);
            t = null;
            throw e;
        }
        else
        {
            t.setRunning(false);
            t = null;
            String timeoutMsg = strings[10]+timeout+strings[4];
            throw new InterruptedIOException(timeoutMsg);
        }
    }

    public static Socket getSocket(InetAddress address, int port, long timeout, int sendbuffer, int receivebuffer) throws IOException {
        Socket socket = null;
        String version = System.getProperty(strings[6]);
        boolean threads = versionWithThreads(version);
        if (threads)
        {
            SocketThread t = new SocketThread(address,port,timeout,sendbuffer,receivebuffer);
            socket = waitForANewSocket(timeout,t);
        }
        else
        {
            socket = createSpecialSocket(address,port,timeout,sendbuffer,receivebuffer,null,0);
        }
        return socket;
    }

    public static Socket getSocket(String host, int port, long timeout
            , String proxyhostname, int proxyport, String proxyusername, String proxypassword, String proxytype) throws IOException
    {
        Socket socket = null;
        String version = System.getProperty(strings[0]);
        boolean threads = versionWithThreads(version);
        if (threads)
        {
            SocketThread t;
            try
            {
                InetAddress _host = InetAddress.getByName(host);
                t = new SocketThread(_host, port, timeout,proxyhostname,proxyport,proxyusername,proxypassword,proxytype);
            }
            catch (Exception ex)
            {
                t = new SocketThread(host, port, timeout,proxyhostname,proxyport,proxyusername,proxypassword,proxytype);
            }
            socket = waitForANewSocket(timeout,t);
        }
        else
        {
            InetAddress _host = InetAddress.getByName(host);
            SocketThread t = new SocketThread(_host, port, timeout,proxyhostname,proxyport,proxyusername,proxypassword,proxytype);
            try
            {
                socket = t.getSocketUsingProxy();
                if (socket == null) throw new Exception(strings[12]);
            }
            catch (Exception ex)
            {
                IOException e;
                e = new IOException(ex.getMessage());
                throw e;
            }
        }
        return socket;
    }

    public static Socket getSocket(String host, int port, long timeout) throws IOException
    {
        InetAddress address = InetAddress.getByName(host);
        Socket socket = getSocket(address, port, timeout);
        return socket;
    }

    public static Socket getSocket(String host, int port, long timeout,int sendbuffer,int receivebuffer) throws IOException
    {
        InetAddress address = InetAddress.getByName(host);
        Socket socket = getSocket(address, port, timeout, sendbuffer,receivebuffer);
        return socket;
    }

    private static Socket createSpecialSocket(InetAddress address, int port, long timeout, int sendbuffer,
                                              int receivebuffer, InetAddress localaddress, int localport) throws IOException
    {
        Socket socket = null;
        try
        {
            Class socketcl = Class.forName(strings[2]);
            socket = (Socket) socketcl.newInstance();
            Class socketimplcl = Class.forName(strings[3]);
            Class[] types = new Class[2];
            types[0] = socketimplcl;
            types[1] = int.class;

            Class plainsocketimplcl = Class.forName(strings[11]);
            types[0] = plainsocketimplcl;
            types[1] = int.class;

            String plainsocket = strings[5];
            Class psicl = Class.forName(plainsocket);
            Constructor consimpl = psicl.getConstructor(types);
            Object[] oimpl = new Object[2];
            Object impl;
            Object[] args;
            Method impls;
            if (localaddress!= null)
            {
                oimpl[0] = localaddress;
                oimpl[1] = localport;
                impl = consimpl.newInstance(oimpl);
                args = new Object[1];
                args[0] = impl;
                types = new Class[1];
                types[0] = socketimplcl;
                String setimpl = strings[9];
                impls = socketcl.getMethod(setimpl,types);
                impls.invoke(socket, args);
            }
            oimpl[0] = address;
            oimpl[1] = port;
            impl = consimpl.newInstance(oimpl);
            args = new Object[2];
            args[0] = impl;
            args[1] = (int)timeout;
            types = new Class[2];
            types[0] = socketimplcl;
            types[1] = int.class;
            String connectimpl = strings[14];
            impls = socketcl.getMethod(connectimpl,types);
            impls.invoke(socket, args);
            if (sendbuffer > 0)
            {
                socket.setSendBufferSize(sendbuffer);
            }
            if (receivebuffer > 0)
            {
                socket.setReceiveBufferSize(receivebuffer);
            }
        }
        catch (InvocationTargetException e)
        {
            Throwable t = e.getTargetException();
            throw StreamUtils.toIOException(t);
        }
        catch (Exception e)
        {
            throw StreamUtils.toIOException(e);
        }
        return socket;
    }

    private TimedSocket()
    {

    }

    public static void setParameters(Parameters[] parameters)
    {
        TimedSocket.parameters = parameters;
    }

    public static Parameters[] getParameters()
    {
        return parameters;
    }

    static class SocketThread extends Thread
    {
        private volatile Socket connection = null;
        private InetAddress inet = null;
        private int port = 0;
        private IOException exception = null;
        private long timeout = 0;
        private InetAddress local = null;
        private int localport = 0;
        private volatile boolean running = false;
        private int sendbuffer = -1;
        private int receivebuffer = -1;

        private boolean useProxy = false;
        private String proxyhostname;
        private int proxyport =1080;
        private String proxyusername;
        private String proxypassword;
        private String proxytype;
        private SleepThread sleepThread = null;
        private static final String[] strings;

        static {
            String[] result = new String[5];
            int index = 0;
            String data = "";
            int length = data.length();
            int chunk = 6;
            int key = 20;
            boolean last = false;
            int offset = -1;
            // decodes the string table: each chunk is prefixed by its length and xored with a key and a position mask
            while (true)
            {
                offset++;
                char[] chars = data.substring(offset, offset + chunk).toCharArray();
                int j = 0;
                do
                {
                    int mask;
                    switch (j % 7)
                    {
                        case 0:
                            mask = 125;
                            break;
                        case 1:
                            mask = 86;
                            break;
                        case 2:
                            mask = 65;
                            break;
                        case 3:
                            mask = 1;
                            break;
                        case 4:
                            mask = 120;
                            break;
                        case 5:
                            mask = 11;
                            break;
                        default:
                            mask = 4;
                            break;
                    }
                    chars[j] = (char) (chars[j] ^ (key ^ mask));
                    j++;
                } while (j < chars.length);
                result[index++] = new String(chars).intern();
                offset += chunk;
                if (offset < length)
                {
                    chunk = data.charAt(offset);
                    continue;
                }
                if (last)
                {
                    break;
                }
                data = "";
                length = data.length();
                chunk = 4;
                key = 109;
                offset = -1;
                last = true;
            }
            strings = result;
        }

        SocketThread(String host, int port, long timeout)
        {
            this.proxytype = strings[4];
            this.host = host;
            this.port = port;
            this.timeout = timeout;
        }

        private String host =null;
        SocketThread(InetAddress inet, int port, long timeout)
        {
            this.proxytype = strings[0];
            this.inet = inet;
            this.port = port;
            this.timeout = timeout;
        }

        SocketThread(InetAddress inet, int port, long timeout, int sendbuffer, int receivebuffer)
        {
            this.proxytype = strings[4];
            this.inet = inet;
            this.port = port;
            this.timeout = timeout;
            this.sendbuffer = sendbuffer;
            this.receivebuffer = receivebuffer;
        }

        SocketThread(InetAddress inet, int port, InetAddress local, int localport, long timeout)
        {
            this.proxytype = strings[4];
            this.inet = inet;
            this.port = port;
            this.local = local;
            this.localport = localport;
            this.timeout = timeout;
        }

        SocketThread(InetAddress inet, int port, InetAddress local, int localport, long timeout, int sendbuffer, int receivebuffer)
        {
            this.proxytype = strings[4];
            this.inet = inet;
            this.port = port;
            this.local = local;
            this.localport = localport;
            this.timeout = timeout;
            this.sendbuffer = sendbuffer;
            this.receivebuffer = receivebuffer;
        }

        SocketThread(InetAddress address, int port, long timeout,String proxyhostname, int proxyport, String proxyusername, String proxypasswd, String proxytype)
        {
            this(address, port, timeout);
            this.useProxy=true;
            this.proxyhostname= proxyhostname;
            this.proxyusername=proxyusername;
            this.proxyport=proxyport;
            this.proxypassword=proxypasswd;
            this.proxytype = proxytype;
        }

        SocketThread(String host, int port, long timeout,String proxyhostname, int proxyport, String proxyusername, String proxypasswd, String proxytype)
        {
            this(host, port, timeout);
            this.useProxy=true;
            this.proxyhostname= proxyhostname;
            this.proxyusername=proxyusername;
            this.proxyport=proxyport;
            this.proxypassword=proxypasswd;
            this.proxytype = proxytype;
        }

        public void run()
        {
            Socket sock = null;
            Parameters[] ps = TimedSocket.getParameters();
            running = true;
            while (running)
            {
                try
                {
                    if (ps == null)
                    {
                        break;
                    }
                    if (local == null)
                    {
                        if(!useProxy) {sock = new Socket(inet,port);}
                        else {sock = getSocketUsingProxy();}
                    }
                    else
                    {
                        sock = new Socket(inet,port,local,localport);
                    }
                    if (sock != null)
                    {
                        setBufferSizes(sock);
                        running = false;
                    }
                }
                catch (ConnectException e) {continue;}
                catch (IOException e)
                {
                    exception = e;
                    running = false;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    exception = new IOException(e.getMessage());
                    running = false;
                }
            }
            connection = sock;
            sleepThread.setStop(true);
        }

        public Socket getSocketUsingProxy() throws Exception
        {
        Proxy proxy = null;
        if(this.proxytype==null) this.proxytype=strings[4];

        if(this.proxytype.equals(strings[3]))
            {
                proxy = new ProxyHTTP(this.proxyhostname,this.proxyport);
                ((ProxyHTTP)proxy).setUserPasswd(this.proxyusername, this.proxypassword);
            }
            else if(this.proxytype.equals(strings[2]))
            {
                proxy = new ProxySOCKS4(this.proxyhostname,this.proxyport);
                ((ProxySOCKS4)proxy).setUserPasswd(this.proxyusername, this.proxypassword);
            }
            else if(this.proxytype.equals(strings[4]))
            {
                proxy = new ProxySOCKS5(this.proxyhostname,this.proxyport);
                ((ProxySOCKS5)proxy).setUserPasswd(this.proxyusername, this.proxypassword);
            }
            else
            {
                throw new Exception(strings[1]);
            }

            String targethost = null;
            if(inet==null)targethost=host;
            else targethost=inet.getHostAddress();

            try
            {
                proxy.connect(null,targethost,this.port, this.timeout);
                return proxy.getSocket();
            }
            catch(Exception e){}
            return null;
        }
        public boolean isConnected()
        {
            return connection != null;
        }

        public boolean isRunning()
        {
            return running;
        }

        public void setRunning(boolean running)
        {
            this.running = running;
        }

        public boolean isError()
        {
            return exception != null;
        }

        public Socket getSocket()
        {
            return connection;
        }

        public IOException getException()
        {
            return exception;
        }

        private void setBufferSizes(Socket socket) throws SocketException {
            if (sendbuffer > 0)
            {
                socket.setSendBufferSize(sendbuffer);
            }
            if (receivebuffer > 0)
            {
                socket.setReceiveBufferSize(receivebuffer);
            }
        }

        private void setSleepThread(SleepThread t)
        {
            sleepThread = t;
        }
    }

    static class SleepThread extends Thread
    {
        private volatile boolean stop = false;
        private long delay = 0;

        SleepThread(boolean stop, long delay)
        {
            this.stop = stop;
            this.delay = delay;
        }

        public void setStop(boolean stop)
        {
            this.stop = stop;
            if (stop)
            {
                try
                {
                    interrupt();
                }
                catch (Exception e){}
            }
        }

        public boolean getStop()
        {
            return stop;
        }

        public long getDelay()
        {
            return delay;
        }

        public void setDelay(long delay)
        {
            this.delay = delay;
        }

        public void run()
        {
            try
            {
                sleep(delay);
                stop = true;
            }
            catch (Exception e)
            {
                stop = true;
            }
        }
    }
}
