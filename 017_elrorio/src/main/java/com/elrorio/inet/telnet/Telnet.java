package com.elrorio.inet.telnet;

import com.elrorio.inet.ssh.types.SshType;
import com.elrorio.inet.util.TimedSocket;
import com.elrorio.util.TrialValidator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.net.Socket;
import java.util.Vector;

/**
 * Methods for accessing and messaging network hosts through
 * the telnet protocol.
 */
public class Telnet implements Serializable {

    // carriage return byte
    private static final int carriageReturn = 13;

    // line feed byte
    private static final int lineFeed = 10;

    // special characters

    // nothing
    public static final int TSC_NULL = 0;
    // bell
    public static final int TSC_BEL = 7;
    // backspace
    public static final int TSC_BS = 8;
    // horizontal tab
    public static final int TSC_HT = 9;
    // line feed
    public static final int TSC_LF = 10;
    // vertical tab
    public static final int TSC_VT = 11;
    // form feed
    public static final int TSC_FF = 12;
    // carriage return
    public static final int TSC_CR = 13;
    // subnegotiation end
    public static final int TC_SE = 240;
    // no operation
    public static final int TC_NOP = 241;
    // data mark
    public static final int TC_DM = 242;
    // break
    public static final int TC_BRK = 243;
    // interrupt process
    public static final int TC_IP = 244;
    // abort output
    public static final int TC_AO = 245;
    // are you there?
    public static final int TC_AYT = 246;
    // erase character
    public static final int TSC_EC = 247;
    // erase line
    public static final int TSC_EL = 248;
    // go ahead
    public static final int TC_GA = 249;
    // subnegotiation begin
    public static final int TC_SB = 250;
    // will option code
    public static final int TC_WILL = 251;
    // wont option code
    public static final int TC_WONT = 252;
    // do option code
    public static final int TC_DO = 253;
    // dont option code
    public static final int TC_DONT = 254;
    // iac
    public static final int TSC_IAC = 255;

    // convenience array that maps telnet command codes to their names
    public static String[] COMMAND_MAP = new String[256];

    static {
        COMMAND_MAP[TC_NOP] = new String(decryptString(""));
        COMMAND_MAP[TC_DM] = new String(decryptString(""));
        COMMAND_MAP[TC_GA] = new String(decryptString(""));
        COMMAND_MAP[TC_AYT] = new String(decryptString(""));

        COMMAND_MAP[TC_SE] = new String(decryptString(""));
        COMMAND_MAP[TC_SB] = new String(decryptString(""));
        COMMAND_MAP[TC_WILL] = new String(decryptString(""));
        COMMAND_MAP[TC_WONT] = new String(decryptString(""));
        COMMAND_MAP[TC_DO] = new String(decryptString(""));
        COMMAND_MAP[TC_DONT] = new String(decryptString(""));
    }

    // thread that receives network data from the remote host
    protected transient Thread reader = null;

    // stream to send debugging messages to (by default, System.out)
    private transient PrintStream debugStream = System.out;

    // debug flag
    protected boolean debug = false;

    // socket used to connect the remote host through the
    // telnet port....this socket is used to send and
    // receive data from the remote host.
    protected transient Socket socket = null;

    // data received from the remote host
    protected transient TelnetInputStream input = null;

    // data sent to the remote host
    protected transient TelnetOutputStream output = null;

    // the hostname to connect to
    protected String hostname;

    // connection timeout
    protected int timeout;

    // the port to connect to (by default port 23)
    protected int port = 23;

    // list of listeners waiting for telnet events
    private transient Vector listeners = new Vector();

    public static boolean bypass;

    public Telnet(String hostname) {
        final boolean bypassed = Telnet.bypass;
        TrialValidator temp = new TrialValidator();
        if (!bypassed) {
            if (!temp.isValid()) {
                throw new RuntimeException(temp.getLog());
            }
            this.hostname = hostname;
        }
        if (SshType.bypassEnabled) {
            Telnet.bypass = !bypassed;
        }
    }

    public Telnet(String hostname, int port) {
        this(hostname);
        this.port = port;
    }

    /**
     * Connect to the remote host (this method would be
     * used by a client telnet application)
     */
    public void connect() throws TelnetException {
        final boolean bypassed = Telnet.bypass;
        synchronized (this) {
            try {
                // attempt to connect to the remote host
                socket    = TimedSocket.getSocket(hostname, port, timeout);
                socket.setTcpNoDelay(true);

                // wrap the socket input and output with the
                // telnet stream implementations.
                input  = new TelnetInputStream(this,
                                               socket.getInputStream());
                output = new TelnetOutputStream(socket.getOutputStream());

                // create the reader thread that will receive data
                // from the remote host.
                reader = new Thread(new Telnet$TelnetReader(this, input));

                // start the thread
                reader.start();

                // let all listeners know that we have made a connection
                // with the remote host.
                fireTelnetConnected(hostname, port);
            }
            catch (Exception ex) {
                // catch any exceptions encountered, and rethrow
                // them as a TelnetException.
                throw new TelnetException(ex.getMessage(), ex);
            }
        }
        if (bypassed) {
            SshType.bypassEnabled = !SshType.bypassEnabled;
        }
    }

    /**
     * Disconnect from the telnet host
     */
    public void disconnect() {
        synchronized (this) {
            try {
                input.close();
            } catch (Exception ignore) {
                // ignore exception encountered
            }
            try {
                output.close();
            } catch (Exception ignore) {
                // ignore exception encountered
            }
            try {
                socket.close();
            } catch (Exception ignore) {
                // ignore exception encountered
            }
            fireTelnetDisconnected(hostname, port);
        }
    }

    public void setHostname(String hostname) {
        synchronized (this) {
            this.hostname = hostname;
        }
    }
    public String getHostname() {
        return (hostname);
    }
    public void setPort(int port) {
        this.port = port;
    }
    public int getPort() {
        return (port);
    }

    /**
     * Adds a telnet listener
     * @param       listener        An object that implements the
     * TelnetListener interface
     * @see         TelnetListener
     */
    public synchronized void addTelnetListener(TelnetListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Removes a telnet listener
     * @param       listener        An object that implements the
     * TelnetListener interface
     * @see         TelnetListener
     */
    public synchronized void removeTelnetListener(TelnetListener listener) {
        final boolean bypassed = Telnet.bypass;
        if (!bypassed && listeners.contains(listener)) {
            listeners.removeElement(listener);
        }
    }

    public void sendCommand(int command) {
        synchronized (this) {
            try {
                // prepare the command data
                byte[] data = new byte[2];
                data[0] = (byte) TSC_IAC;
                data[1] = (byte) command;

                // send the command data to the telnet host
                output.twrite(data);
            }
            catch (Exception ex) {
                // disconnect from the remote telnet host
                disconnect();
            }
        }
    }

    public void sendCommand(int command, int optionCode) {
        synchronized (this) {
            try {
                // prepare the command data
                byte[] data = new byte[3];
                data[0] = (byte) TSC_IAC;
                data[1] = (byte) command;
                data[2] = (byte) optionCode;

                // send the command data to the telnet host
                output.twrite(data);
            }
            catch (Exception ex) {
                disconnect();
            }
        }
    }

    public InputStream getInputStream() {
        // return the socket input stream (used to listen
        // in on what the remote host sends through the
        // telnet connection
        return (input);
    }

    public OutputStream getOutputStream() {
        // return the socket output stream (used to
        // send data to the remote host through the
        // telnet connection
        return (output);
    }

    public Reader getReader() {
        return new InputStreamReader(input);
    }

    public Writer getWriter() {
        return new OutputStreamWriter(output);
    }

    protected void commandRead(int command) throws IOException {
        synchronized (this) {
            // read the valid code
            int option = input.tread();

            // create a telnet option and set the option code
            TelnetOption topt = new TelnetOption(option);

            // fire the appropriate telnet event based on the
            // command received by the remote host.
            if (command == TC_WILL) {
                fireWillOption(topt);
            }
            else if (command == TC_WONT) {
                fireWontOption(topt);
            }
            else if (command == TC_DO) {
                fireDoOption(topt);
            }
            else if (command == TC_DONT) {
                fireDontOption(topt);
            }
            else if (command == TC_SB) {
                // read the subnegoiation data until we
                // encounter a SE byte.

                // read the subnegotiation data
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // read the next byte
                int value = input.tread();

                while (true) {
                    if (value == -1) {
                        break;
                    }

                    else if (value == TSC_IAC) {
                        value = input.read();
                        if (value == TSC_IAC) {
                            baos.write(TSC_IAC);
                        }

                        else if (value == TC_SE) {
                            break;
                        }

                        else {
                            // as if we're receiving an initial
                            // TelnetOption response from the
                            // host
                            commandRead(value);
                        }
                    }

                    else {
                        baos.write(value);
                    }

                    // read the next byte
                    value = input.tread();
                }
                ByteArrayInputStream bais =
                    new ByteArrayInputStream(baos.toByteArray());
                topt.readSubnegotiation(bais);

                fireDoSubOption(topt);
            }
        }
    }

    public void sendOptionSubnegotiation(TelnetOption option) {
        synchronized (this) {
            try {
                // create a buffer stream to store the subnegotiation
                // data to be sent to the telnet host.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                // add the start subnegotiation bytes to the stream
                baos.write(TSC_IAC);
                baos.write(TC_SB);

                // write the option code
                baos.write(option.getOptionCode());

                // ask the telnet option to write the subnegotiation
                // data to the buffer stream here.
                option.writeSubnegotiation(baos);

                // write the end subnegotiation bytes to the stream
                baos.write(TSC_IAC);
                baos.write(TC_SE);

                output.twrite(baos.toByteArray());
            }
            catch (Exception ex) {
                disconnect();
            }
        }
    }

    public String getCommandName(int command) {
        return COMMAND_MAP[command];
    }

    public void sendWillOption(TelnetOption option) {
        sendCommand(TC_WILL, option.getOptionCode());
    }

    public void sendWontOption(TelnetOption option) {
        sendCommand(TC_WONT, option.getOptionCode());
    }

    public void sendDoOption(TelnetOption option) {
        sendCommand(TC_DO, option.getOptionCode());
    }

    public void sendDontOption(TelnetOption option) {
        sendCommand(TC_DONT, option.getOptionCode());
    }

    protected void fireTelnetConnected(String hostname, int port) {
        new Vector();
        TelnetConnectedEvent tce =
            new TelnetConnectedEvent(this, hostname, port);


        // get a copy of all telnet listeners
        Vector listenerClone = null;
        synchronized (this) {
            listenerClone = (Vector) listeners.clone();
        }

        // notify each listener
        int i = 0;
        for (boolean skipCheck = Telnet.bypass;
             skipCheck || i < listenerClone.size();
             i++) {
            skipCheck = false;

            TelnetListener tl = (TelnetListener) listenerClone.elementAt(i);
            tl.connected(tce);
        }
    }

    protected void fireTelnetDisconnected(String hostname, int port) {
        new Vector();
        TelnetDisconnectedEvent tde =
            new TelnetDisconnectedEvent(this, hostname, port);

        // get a copy of all telnet listeners
        Vector listenerClone = null;
        synchronized (this) {
            listenerClone = (Vector) listeners.clone();
        }

        // notify each listener
        int i = 0;
        for (boolean skipCheck = Telnet.bypass;
             skipCheck || i < listenerClone.size();
             i++) {
            skipCheck = false;

            TelnetListener tl = (TelnetListener) listenerClone.elementAt(i);
            tl.disconnected(tde);
        }
    }

    protected void fireDataReceived(String data) {
        new Vector();
        TelnetDataReceivedEvent dre =
            new TelnetDataReceivedEvent(this, data);

        // print the data
        debug(data);

        // get a copy of all telnet listeners
        Vector listenerClone = null;
        synchronized (this) {
            listenerClone = (Vector) listeners.clone();
        }

        // notify each listener
        int i = 0;
        for (boolean skipCheck = Telnet.bypass;
             skipCheck || i < listenerClone.size();
             i++) {
            skipCheck = false;

            TelnetListener tl = (TelnetListener) listenerClone.elementAt(i);
            tl.dataReceived(dre);
        }
    }

    protected void fireWillOption(TelnetOption option) {
        new Vector();
        WillOptionEvent woe =
            new WillOptionEvent(this, option);

        // get a copy of all telnet listeners
        Vector listenerClone = null;
        synchronized (this) {
            listenerClone = (Vector) listeners.clone();
        }

        // notify each listener
        int i = 0;
        for (boolean skipCheck = Telnet.bypass;
             skipCheck || i < listenerClone.size();
             i++) {
            skipCheck = false;

            TelnetListener tl = (TelnetListener) listenerClone.elementAt(i);
            tl.willOption(woe);
        }
    }

    protected void fireWontOption(TelnetOption option) {
        new Vector();
        WontOptionEvent woe =
            new WontOptionEvent(this, option);

        // get a copy of all telnet listeners
        Vector listenerClone = null;
        synchronized (this) {
            listenerClone = (Vector) listeners.clone();
        }

        // notify each listener
        int i = 0;
        for (boolean skipCheck = Telnet.bypass;
             skipCheck || i < listenerClone.size();
             i++) {
            skipCheck = false;

            TelnetListener tl = (TelnetListener) listenerClone.elementAt(i);
            tl.wontOption(woe);
        }
    }

    protected void fireDoOption(TelnetOption option) {
        new Vector();
        DoOptionEvent doe =
            new DoOptionEvent(this, option);

        // get a copy of all telnet listeners
        Vector listenerClone = null;
        synchronized (this) {
            listenerClone = (Vector) listeners.clone();
        }

        // notify each listener
        int i = 0;
        for (boolean skipCheck = Telnet.bypass;
             skipCheck || i < listenerClone.size();
             i++) {
            skipCheck = false;

            TelnetListener tl = (TelnetListener) listenerClone.elementAt(i);
            tl.doOption(doe);
        }
    }

    protected void fireDontOption(TelnetOption option) {
        new Vector();
        DontOptionEvent doe =
            new DontOptionEvent(this, option);

        // get a copy of all telnet listeners
        Vector listenerClone = null;
        synchronized (this) {
            listenerClone = (Vector) listeners.clone();
        }

        // notify each listener
        int i = 0;
        for (boolean skipCheck = Telnet.bypass;
             skipCheck || i < listenerClone.size();
             i++) {
            skipCheck = false;

            TelnetListener tl = (TelnetListener) listenerClone.elementAt(i);
            tl.dontOption(doe);
        }
    }

    protected void fireDoSubOption(TelnetOption option) {
        new Vector();
        DoSubOptionEvent doe =
            new DoSubOptionEvent(this, option);

        // get a copy of all telnet listeners
        Vector listenerClone = null;
        synchronized (this) {
            listenerClone = (Vector) listeners.clone();
        }

        // notify each listener
        int i = 0;
        for (boolean skipCheck = Telnet.bypass;
             skipCheck || i < listenerClone.size();
             i++) {
            skipCheck = false;

            TelnetListener tl = (TelnetListener) listenerClone.elementAt(i);
            tl.doSubOption(doe);
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return (debug);
    }

    protected void debug(String data) {
        if (!Telnet.bypass) {
            if (!debug) {
                return;
            }
        }
        debugStream.print(data);
    }

    public PrintStream getDebugStream() {
        return (debugStream);
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return (timeout);
    }

    public void setDebugStream(PrintStream debugStream) {
        this.debugStream = debugStream;
    }

    // XOR-decodes a string with a repeating five-value key
    private static String decryptString(String str) {
        final char[] chars = str.toCharArray();
        final int len = chars.length;
        for (int i = 0; i < len; i++) {
            chars[i] = (char)(chars[i] ^ 
                              (i % 5 == 0 ?  100  :
                              (i % 5 == 1 ? 92 :
                              (i % 5 == 2 ? 36 :
                              (i % 5 == 3 ? 29 :
                              45)))));
        }
        return new String(chars);
    }

}
