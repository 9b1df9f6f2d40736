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

/**
 * This is used to provide a timed out version of a socket object associated with
 * a single socket connection.
 */
public class TimedSocket {

    private static final String[] STRINGS;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            decoded[index] = decode(encoded[index]);
        }
        STRINGS = decoded;
    }

    /**
     * Decodes one entry of the string table.
     *
     * @param text the encoded text
     * @return the decoded, interned text
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 27;
                    break;
                case 1:
                    mask = 18;
                    break;
                case 2:
                    mask = 93;
                    break;
                case 3:
                    mask = 10;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

    private TimedSocket() {
    }

    /**
     * This function will return a valid, connected socket within the given number
     * of milliseconds, using the given IP address, port, local address, and local
     * port.
     *
     * @param ip    The address to create a socket for
     * @param port  The port to create a socket for
     * @param local The local address to bind the socket to.
     * @param lport The local port to bind the socket to.
     * @param l     Number of milliseconds to use as a timeout
     * @return A connected socket
     * @throws IOException This will be thrown if the connection can't be created.
     */
    public static Socket getSocket(InetAddress ip, int port, InetAddress local, int lport, long l) throws IOException {
        Socket s = null;
        if (versionWithThreads(System.getProperty(STRINGS[0]))) {
            SocketThread st = new SocketThread(ip, port, local, lport, l);
            s = waitForANewSocket(l, st);
            st = null;
        } else {
            s = createSpecialSocket(ip, port, l, 0, 0, local, lport);
        }
        return s;
    }

    /**
     * Returns true if the given Java version is one for which the thread based
     * connection is used.
     *
     * @param ver a java version number
     * @return true if the thread based connection is used
     */
    private static boolean versionWithThreads(String ver) {
        if (ver.startsWith(STRINGS[7]) || ver.startsWith(STRINGS[6]) || ver.startsWith(STRINGS[5]) || ver.startsWith(STRINGS[4]))
            return true;

        return false;
    }

    /**
     * This function will return a valid, connected socket within the given number
     * of milliseconds, using the given IP address, port, local address, and local
     * port.
     *
     * @param ip    The address to create a socket for
     * @param port  The port to create a socket for
     * @param local The local address to bind the socket to.
     * @param lport The local port to bind the socket to.
     * @param l     Number of milliseconds to use as a timeout
     * @param send  send buffer size
     * @param recv  receive buffer size
     * @return A connected socket
     * @throws IOException This will be thrown if the connection can't be created.
     */
    public static Socket getSocket(InetAddress ip, int port, InetAddress local, int lport, long l, int send, int recv) throws IOException {
        Socket s = null;
        if (versionWithThreads(System.getProperty(STRINGS[0]))) {
            SocketThread st = new SocketThread(ip, port, local, lport, l, send, recv);
            s = waitForANewSocket(l, st);
            st = null;
        } else {
            s = createSpecialSocket(ip, port, l, send, recv, local, lport);
        }
        return s;
    }

    /**
     * This function will return a valid, connected socket within the given number
     * of milliseconds, using the given IP address, and port
     *
     * @param ip   The address to create a socket for
     * @param port The port to create a socket for
     * @param l    Number of milliseconds to use as a timeout
     * @return A connected socket
     * @throws IOException This will be thrown if the connection can't be created.
     */
    public static Socket getSocket(InetAddress ip, int port, long l) throws IOException {
        Socket s = null;
        if (versionWithThreads(System.getProperty(STRINGS[0]))) {
            SocketThread st = new SocketThread(ip, port, l);
            s = waitForANewSocket(l, st);
            st = null;
        } else {
            s = createSpecialSocket(ip, port, l, 0, 0, null, 0);
        }
        return s;
    }

    /**
     * Starts the given socket thread and waits until it has connected, failed,
     * or the timeout has passed.
     *
     * @param l  number of milliseconds to use as a timeout
     * @param st a Socket thread that will later contain a socket if one was created
     * @return a Socket if created
     * @throws IOException the error of the socket thread, or a timeout
     */
    private static Socket waitForANewSocket(long l, SocketThread st) throws IOException {
        SleepThread sleeper = new SleepThread(false, l);
        st.setSleepThread(sleeper);
        st.start();
        sleeper.start();

        Socket s = null;

        //Wait for the timeout period
        while (sleeper.getStop() != true) {
        }

        if (st.isConnected()) { //If a socket was created...
            s = st.getSocket();
        } else //If a socket wasn't created...
        {
            if (st.isError()) //If there was an error, rethrow it
            {
                IOException ioe = st.getException();
                st.setRunning(false);
                throw ioe;
            } else //Otherwise the timeout has passed
            {
                st.setRunning(false);
                throw new InterruptedIOException(STRINGS[2] + l + STRINGS[3]);
            }
        }

        return s;
    }

    /**
     * This function will return a valid, connected socket within the given number
     * of milliseconds, using the given IP address, and port.  Also sets the
     * send and receive buffer sizes.
     *
     * @param ip      The address to create a socket for
     * @param port    The port to create a socket for
     * @param l       Number of milliseconds to use as a timeout
     * @param sbuffer Buffer size in bytes for outgoing data
     * @param rbuffer Buffer size in bytes for incoming data
     * @return A connected socket
     * @throws IOException This will be thrown if the connection can't be created.
     */
    public static Socket getSocket(InetAddress ip, int port, long l, int sbuffer, int rbuffer) throws IOException {
        Socket s = null;
        if (versionWithThreads(System.getProperty(STRINGS[0]))) {
            SocketThread st = new SocketThread(ip, port, l, sbuffer, rbuffer);
            s = waitForANewSocket(l, st);
            st = null;
        } else {
            s = createSpecialSocket(ip, port, l, sbuffer, rbuffer, null, 0);
        }
        return s;
    }

    /**
     * This function will return a valid, connected socket within the given number
     * of milliseconds, using the given IP address, and port, as well as the
     * proxy information.
     *
     * @param ipParam       IP address or host name to create a socket for
     * @param port          The port to create a socket for
     * @param l             Number of milliseconds to use as a timeout
     * @param proxyHost     The name of the proxy host
     * @param proxyPort     The proxy port
     * @param proxyUser     Proxy user name if required
     * @param proxyPassword Proxy user password if required
     * @param socks5        The proxy type
     * @return A connected socket
     * @throws IOException This will be thrown if the connection can't be created.
     */
    public static Socket getSocket(String ipParam, int port, long l, String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String socks5) throws IOException {
        Socket s = null;
        if (versionWithThreads(System.getProperty(STRINGS[0]))) {
            SocketThread st = null;
            InetAddress ip = null;

            try {
                ip = InetAddress.getByName(ipParam);
                st = new SocketThread(ip, port, l, proxyHost, proxyPort, proxyUser, proxyPassword, socks5);
            } catch (Exception e) {
                st = new SocketThread(ipParam, port, l, proxyHost, proxyPort, proxyUser, proxyPassword, socks5);
            }

            s = waitForANewSocket(l, st);
            st = null;
        } else {
            InetAddress ip = null;
            ip = InetAddress.getByName(ipParam);
            SocketThread st = new SocketThread(ip, port, l, proxyHost, proxyPort, proxyUser, proxyPassword, socks5);
            try {
                s = st.getSocketUsingProxy();
                if (s == null) {
                    throw new Exception(STRINGS[1]);
                }
            } catch (Exception e) {
                throw new IOException(e.getMessage());
            }
        }
        return s;
    }

    /**
     * This function will return a valid, connected socket within the given number
     * of milliseconds, using the given IP address, and port.  Also sets the
     * send and receive buffer sizes.
     *
     * @param s       IP address or host name to create a socket for
     * @param port    The port to create a socket for
     * @param l       Number of milliseconds to use as a timeout
     * @param sbuffer Buffer size in bytes for outgoing data
     * @param rbuffer Buffer size in bytes for incoming data
     * @return A connected socket
     * @throws IOException This will be thrown if the connection can't be created.
     */
    public static Socket getSocket(String s, int port, long l, int sbuffer, int rbuffer) throws IOException {
        return getSocket(InetAddress.getByName(s), port, l, sbuffer, rbuffer);
    }

    /**
     * This function will return a valid, connected socket within the given number
     * of milliseconds, using the given IP address, and port
     *
     * @param s    IP address or host name to create a socket for
     * @param port The port to create a socket for
     * @param l    Number of milliseconds to use as a timeout
     * @return A connected socket
     * @throws IOException This will be thrown if the connection can't be created.
     */
    public static Socket getSocket(String s, int port, long l) throws IOException {
        return getSocket(InetAddress.getByName(s), port, l);
    }

    /**
     * This function will create the given socket via reflection for those
     * versions of Java that do not use the thread based connection.
     *
     * @param ip      address to connect to
     * @param port    port to connect to
     * @param l       timeout value to use
     * @param sbuffer send buffer size in bytes
     * @param rbuffer receive buffer size in bytes
     * @param local   local address, or null
     * @param lport   local port
     * @return socket if one could be created
     * @throws IOException will be thrown if socket can not be created
     */
    private static Socket createSpecialSocket(InetAddress ip, int port, long l, int sbuffer, int rbuffer, InetAddress local, int lport) throws IOException {
        Socket s = null;
        try {
            Class socketClass = Class.forName(STRINGS[13]);
            s = (Socket) socketClass.newInstance();

            Class endpointType = Class.forName(STRINGS[12]);
            Class[] socketParam1 = {endpointType, int.class};

            Class addressArgType = Class.forName(STRINGS[9]);
            Class endpointClass = Class.forName(STRINGS[10]);
            Class[] socketAddressParam = {addressArgType, int.class};
            Constructor cons = endpointClass.getConstructor(socketAddressParam);
            Object[] socksObjectArray = new Object[2];

            //The local endpoint is applied first when one is given
            if (local != null) {
                socksObjectArray[0] = local;
                socksObjectArray[1] = new Integer(lport);
                Object ObjectInst = cons.newInstance(socksObjectArray);
                Object[] socket1Param = {ObjectInst};
                Method m1 = socketClass.getMethod(STRINGS[11], new Class[]{endpointType});
                m1.invoke(s, socket1Param);
            }

            socksObjectArray[0] = ip;
            socksObjectArray[1] = new Integer(port);
            Object ObjectInst = cons.newInstance(socksObjectArray);
            Object[] socket1Param = {ObjectInst, new Integer((int) l)};
            Method m1 = socketClass.getMethod(STRINGS[8], socketParam1);
            m1.invoke(s, socket1Param);

            if (sbuffer > 0) {
                s.setSendBufferSize(sbuffer);
            }
            if (rbuffer > 0) {
                s.setReceiveBufferSize(rbuffer);
            }

        } catch (java.lang.reflect.InvocationTargetException ite) {
            throw IoUtils.wrap(ite.getTargetException());
        } catch (Exception e) {
            throw IoUtils.wrap(e);
        }
        return s;
    }


    /**
     * This class is used to implement TCP/IP networking with timeouts
     * by spawning threads to handle the communication.
     */
    static class SocketThread extends Thread {
        private volatile Socket connection = null;  //The connection to use
        private InetAddress inet = null;            //The address to connect to
        private int port = 0;                       //The port to connect to
        private IOException exception = null;       //The exception to store
        private long timeout = 0;                   //The timeout, in milliseconds
        private InetAddress local = null;           //The local address to bind to.
        private int localPort = 0;                  //The local port to bind to.
        private volatile boolean running = false;
        private int sendBuffer = -1;
        private int receiveBuffer = -1;

        private boolean useProxy = false;        //True if the proxy will be used
        private String proxyHostname;          //Proxy host domain name
        private int proxyPort = 1080;     //Proxy port number
        private String proxyUsername;          //Proxy username
        private String proxyPassword;          //Proxy password
        private String proxyType = STRINGS[0];
        private String host = null;

        private SleepThread sleepThread = null;

        private static final String[] STRINGS;

        static {
            String[] encoded = {"", "", ""};
            String[] decoded = new String[encoded.length];
            for (int index = 0; index < encoded.length; index++) {
                decoded[index] = decode(encoded[index]);
            }
            STRINGS = decoded;
        }

        /**
         * Decodes one entry of the string table.
         *
         * @param text the encoded text
         * @return the decoded, interned text
         */
        private static String decode(String text) {
            char[] chars = text.toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 5) {
                    case 0:
                        mask = 110;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ mask);
                index++;
            } while (index < chars.length);
            return new String(chars).intern();
        }

        /**
         * Constructor for the socket thread, using the given address, port, and timeout
         *
         * @param ip Address to connect to
         * @param p  Port to connect to
         * @param l  Timeout
         */
        public SocketThread(InetAddress ip, int p, long l) {
            inet = ip;
            port = p;
            timeout = l;
        }

        /**
         * Constructor for the socket thread, using the given host name, port, and timeout
         *
         * @param host host name to connect to
         * @param p    Port to connect to
         * @param l    Number of milliseconds to use as a timeout
         */
        public SocketThread(String host, int p, long l) {
            this.host = host;
            port = p;
            timeout = l;
        }

        /**
         * Constructor for the socket thread, using the given address, port, send and
         * receive buffer sizes, and timeout
         *
         * @param ip Address to connect to
         * @param p  Port to connect to
         * @param l  Timeout
         * @param sb send buffer size
         * @param rb receive buffer size
         */
        public SocketThread(InetAddress ip, int p, long l, int sb, int rb) {
            inet = ip;
            port = p;
            timeout = l;
            sendBuffer = sb;
            receiveBuffer = rb;
        }

        /**
         * Constructor for the socket thread, using the given address, port, and
         * timeout, as well as a local address and port to bind to.
         *
         * @param ip        Address to connect to
         * @param p         Port to connect to
         * @param local     The local address to bind to.
         * @param localPort The local port to bind to.
         * @param l         Timeout
         */
        public SocketThread(InetAddress ip, int p, InetAddress local, int localPort, long l) {
            inet = ip;
            port = p;
            this.local = local;
            this.localPort = localPort;
            timeout = l;
        }

        /**
         * Constructor for the socket thread, using the given address, port, and
         * timeout, as well as a local address and port to bind to.
         *
         * @param ip        Address to connect to
         * @param p         Port to connect to
         * @param local     The local address to bind to.
         * @param localPort The local port to bind to.
         * @param l         Timeout
         * @param sb        send buffer size
         * @param rb        receive buffer size
         */
        public SocketThread(InetAddress ip, int p, InetAddress local, int localPort, long l, int sb, int rb) {
            inet = ip;
            port = p;
            this.local = local;
            this.localPort = localPort;
            timeout = l;
            sendBuffer = sb;
            receiveBuffer = rb;
        }

        /**
         * Constructor for the socket thread, using the given address, port, and
         * timeout, as well as the proxy information.
         *
         * @param ip            The address to create a socket for
         * @param port          The port to create a socket for
         * @param l             Number of milliseconds to use as a timeout
         * @param proxyHost     The name of the proxy host
         * @param proxyPort     The proxy port
         * @param proxyUser     Proxy user name if required
         * @param proxyPassword Proxy user password if required
         * @param socksType     The proxy type
         */
        public SocketThread(InetAddress ip, int port, long l, String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String socksType) {
            this(ip, port, l);
            useProxy = true;
            proxyHostname = proxyHost;
            proxyUsername = proxyUser;
            this.proxyPort = proxyPort;
            this.proxyPassword = proxyPassword;
            proxyType = socksType;
        }

        /**
         * Constructor for the socket thread, using the given host name, port, and
         * timeout, as well as the proxy information.
         *
         * @param ip            The host name to create a socket for
         * @param port          The port to create a socket for
         * @param l             Number of milliseconds to use as a timeout
         * @param proxyHost     The name of the proxy host
         * @param proxyPort     The proxy port
         * @param proxyUser     Proxy user name if required
         * @param proxyPassword Proxy user password if required
         * @param socksType     The proxy type
         */
        public SocketThread(String ip, int port, long l, String proxyHost, int proxyPort, String proxyUser, String proxyPassword, String socksType) {
            this(ip, port, l);
            useProxy = true;
            proxyHostname = proxyHost;
            proxyUsername = proxyUser;
            this.proxyPort = proxyPort;
            this.proxyPassword = proxyPassword;
            proxyType = socksType;
        }

        /**
         * Executes the task of connecting the socket.  Use isConnected() or
         * isError() to verify whether the attempted connection was successful
         * or not.
         */
        @Override
        public void run() {
            running = true;
            Socket tempSocket = null;

            while (running && true) {
                try {
                    if (local == null) {
                        if (useProxy) {
                            tempSocket = getSocketUsingProxy();
                            if (tempSocket == null) {
                                continue;
                            }
                        } else {
                            tempSocket = new Socket(inet, port);
                        }

                        setBufferSizes(tempSocket);

                        running = false;
                        break;
                    }

                    tempSocket = new Socket(inet, port, local, localPort);
                    setBufferSizes(tempSocket);

                    //If we made it here, the socket should be valid
                    running = false;
                    break;
                } catch (ConnectException ce) { //Thrown if connection is refused.
                    continue;
                } catch (IOException ioe) { //If there's an IO problem like can't find host
                    exception = ioe;
                    running = false;
                    break;
                } catch (Exception e) { //Any other failure
                    e.printStackTrace();
                    exception = new IOException(e.getMessage());
                    running = false;
                    break;
                }
            }
            connection = tempSocket;
            sleepThread.setStop(true);
        }

        /**
         * This will return a socket that's been connected through the HTTP or
         * SOCKS5 proxy, depending upon the proxy type.
         *
         * @return the connected socket, or null if the connection failed
         * @throws Exception will be thrown if the proxy type is not supported.
         */
        public Socket getSocketUsingProxy() throws Exception {

            Proxy proxy = null;

            if (proxyType == null) {
                proxyType = STRINGS[0];
            }
            if (proxyType.equals(STRINGS[1])) {
                ProxyHTTP p = new ProxyHTTP(proxyHostname, proxyPort);
                p.setUserPasswd(proxyUsername, proxyPassword);
                proxy = p;
            } else if (proxyType.equals(STRINGS[0])) {
                ProxySOCKS5 p = new ProxySOCKS5(proxyHostname, proxyPort);
                p.setUserPasswd(proxyUsername, proxyPassword);
                proxy = p;
            } else {
                throw new Exception(STRINGS[2]);
            }

            Socket s = null;
            String inetAddress = null;
            if (inet == null) {
                inetAddress = host;
            } else {
                inetAddress = inet.getHostAddress();
            }

            try {
                proxy.connect(null, inetAddress, port, timeout);
                s = proxy.getSocket();
            } catch (Exception e) {
                s = null;
            }

            return s;
        }

        /**
         * Returns true if the action was able to create the socket
         *
         * @return true iff a socket was created
         */
        public boolean isConnected() {
            return (connection == null) ? false : true;
        }

        /**
         * Returns true if a socket is being created
         *
         * @return true iff a socket is being created
         */
        public boolean isRunning() {
            return running;
        }

        /**
         * Sets the run status of the thread (used for stopping thread)
         *
         * @param run run status to set
         */
        public void setRunning(boolean run) {
            running = run;
        }

        /**
         * Returns true iff there was an error making the socket
         *
         * @return true iff there was an error making the socket
         */
        public boolean isError() {
            return (exception == null) ? false : true;
        }

        /**
         * Returns the new socket
         *
         * @return the new socket
         */
        public Socket getSocket() {
            return connection;
        }

        /**
         * Returns the IOException associated with a failed socket
         * creation.
         *
         * @return the exception from a failed socket creation
         */
        public IOException getException() {
            return exception;
        }

        private void setBufferSizes(Socket newSocket) throws SocketException {
            if (sendBuffer > 0) {
                newSocket.setSendBufferSize(sendBuffer);
            }
            if (receiveBuffer > 0) {
                newSocket.setReceiveBufferSize(receiveBuffer);
            }
        }

        /**
         * Sets the sleeper thread to interrupt when a socket has been created
         *
         * @param st the sleeper thread on which the target socket creation thread is waiting
         */
        private void setSleepThread(SleepThread st) {
            sleepThread = st;
        }
    }


    /**
     * This thread will sleep for the given amount of time until the setStop()
     * function is set to true.
     */
    static class SleepThread extends Thread {
        private volatile boolean stop = false;
        private long delay = 0;

        /**
         * Creates a sleep thread with the initial stop value given and the
         * specified sleep time.
         *
         * @param stop  true if sleeper should stop
         * @param delay number of milliseconds to sleep
         */
        SleepThread(boolean stop, long delay) {
            this.stop = stop;
            this.delay = delay;
        }

        /**
         * Sets the stop and interrupts the sleeper
         *
         * @param stop true if sleeper should stop
         */
        public void setStop(boolean stop) {
            this.stop = stop;
            if (stop == true) {
                try {
                    this.interrupt();
                } catch (Exception e) {
                }
            }
        }

        /**
         * Returns true if the sleeper has stopped
         *
         * @return true if the sleeper has stopped
         */
        public boolean getStop() {
            return stop;
        }

        /**
         * Returns the delay time
         *
         * @return the delay time value
         */
        public long getDelay() {
            return delay;
        }

        /**
         * Sets the delay time
         *
         * @param delay the delay time
         */
        public void setDelay(long delay) {
            this.delay = delay;
        }

        /**
         * Executes the sleep thread.
         */
        @Override
        public void run() {
            try {
                sleep(delay);
                stop = true;
            } catch (InterruptedException e) {
                stop = true;
            }
        }
    }

}
