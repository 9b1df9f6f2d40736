package com.elrorio.inet.terminal;

import com.elrorio.inet.telnet.DoOptionEvent;
import com.elrorio.inet.telnet.DoSubOptionEvent;
import com.elrorio.inet.telnet.DontOptionEvent;
import com.elrorio.inet.telnet.Telnet;
import com.elrorio.inet.telnet.TelnetConnectedEvent;
import com.elrorio.inet.telnet.TelnetDataReceivedEvent;
import com.elrorio.inet.telnet.TelnetDisconnectedEvent;
import com.elrorio.inet.telnet.TelnetException;
import com.elrorio.inet.telnet.TelnetListener;
import com.elrorio.inet.telnet.TelnetOption;
import com.elrorio.inet.telnet.WillOptionEvent;
import com.elrorio.inet.telnet.WontOptionEvent;
import com.elrorio.inet.terminal.events.CellEvent;
import com.elrorio.inet.terminal.events.CommandEvent;
import com.elrorio.inet.terminal.events.ExceptionEvent;
import com.elrorio.inet.terminal.events.TerminalEvent;
import com.elrorio.inet.terminal.commands.ControlCommand;

import java.io.IOException;
import java.util.Observable;

/**
 * A telnet based text terminal that renders server output onto a {@link Screen}.
 * Changes are reported to observers as {@link TerminalEvent}s.
 *
 */
public class Terminal extends Observable implements TelnetListener {

    public static final String DEFAULT_NAME = "";

    private final ControlSequence sequence = new ControlSequence();
    private String terminalType;
    private Telnet telnet;
    private Screen screen;

    private CommandSet commandSet = VT100Set.getInstance();

    private CellAttributes cellAttributes = CellAttributes.getInstance();

    private CharacterSet g0 = USAscii.getInstance();
    private CharacterSet g1 = SpecialGraphic.getInstance();

    private CharacterSet charSet = g0;
    private boolean autoWrapMode = false;
    private boolean lnmMode = true;

    private Exception exception = null;


    /**
     * Creates a {@code Terminal} with the default terminal type, the specified size, and a scroll back
     * buffer of 500 rows.
     *
     * @param host the remote host to connect to
     * @param port the remote port
     * @param rows the screen rows
     * @param columns the screen columns
     */
    public Terminal(final String host, final int port, final int rows, final int columns) {
        this(decrypt(""), host,  port, rows, columns, 500);
    }


    /**
     * Creates a {@code Terminal} with the default terminal type, a 24x80 screen, and the specified scroll back
     * buffer size.
     *
     * @param host the remote host to connect to
     * @param port the remote port
     * @param bufferRows the buffer rows
     */
    public Terminal(final String host, final int port, final int bufferRows) {
        this(decrypt(""), host,  port, 24, 80, bufferRows);
    }


    /**
     * Creates a {@code Terminal} with the default terminal type, a 24x80 screen, and a scroll back
     * buffer of 500 rows.
     *
     * @param host the remote host to connect to
     * @param port the remote port
     */
    public Terminal(final String host, final int port) {
        this(host,  port, 500);
    }


    /**
     * Creates a {@code Terminal} with the specified terminal type, size and scroll back buffer size.
     *
     * @param terminalType the terminal type
     * @param host the remote host to connect to
     * @param port the remote port
     * @param rows the screen rows
     * @param columns the screen columns
     * @param bufferRows the buffer rows
     * @throws NullPointerException if the {@code terminalType} argument is null
     */
    public Terminal(final String terminalType,
                    final String host,
                    final int port,
                    final int rows,
                    final int columns,
                    final int bufferRows) {

        if (terminalType == null) {
            throw new NullPointerException(decrypt(""));
        }
        this.terminalType = terminalType;
        this.telnet = new Telnet(host, port);
        this.telnet.addTelnetListener(this);
        this.screen = new Screen(rows, columns, bufferRows);
    }

    /**
     * Connects to the remote host.
     *
     * @throws TelnetException if an error occurs
     */
    public void connect() throws TelnetException {
        telnet.connect();
    }


    /**
     * Disconnects from the remote host.
     */
    public void disconnect() {
        telnet.disconnect();
    }


    /**
     * Returns a reference to the {@code Terminal} {@code Screen}.
     *
     * @return the terminal screen
     * @see Screen
     */
    public Screen getScreen() {
        return screen;
    }


    /**
     * Returns a copy of the terminal screen.
     *
     * @return the terminal screen
     */
    public Screen getScreenCopy() {
        return new Screen(screen);
    }


    /**
     * Returns the last exception that occurred while sending data to the server, or null if none occurred.
     *
     * @return the exception that occurred
     */
    public Exception getException() {
        return exception;
    }


    /**
     * Returns the G0 character set.
     *
     * @return the G0 character set
     */
    public CharacterSet getG0() {
        return g0;
    }


    /**
     * Sets the G0 character set.
     *
     * @param g0 the character set
     * @throws NullPointerException if the {@code g0} argument is null
     */
    public void setG0(final CharacterSet g0) {
        if (g0 == null) {
            throw new NullPointerException(decrypt(""));
        }
        this.g0 = g0;
    }


    /**
     * Returns the G1 character set.
     *
     * @return the G1 character set
     */
    public CharacterSet getG1() {
        return g1;
    }


    /**
     * Sets the G1 character set.
     *
     * @param g1 the character set
     * @throws NullPointerException if the {@code g1} argument is null
     */
    public void setG1(CharacterSet g1) {
        if (g1 == null) {
            throw new NullPointerException(decrypt(""));
        }
        this.g1 = g1;
    }


    /**
     * Returns the character set used to encode received characters.
     *
     * @return the current character set
     */
    public CharacterSet getCharSet() {
        return charSet;
    }


    /**
     * Sets the character set used to encode received characters.
     *
     * @param charSet the character set
     * @throws NullPointerException if the {@code charSet} argument is null
     */
    public void setCharSet(final CharacterSet charSet) {
        if (charSet == null) {
            throw new NullPointerException(decrypt(""));
        }
        this.charSet = charSet;
    }


    public boolean isAutoWrapMode() {
        return autoWrapMode;
    }


    public void setAutoWrapMode(final boolean autoWrapMode) {
        this.autoWrapMode = autoWrapMode;
    }


    public boolean isLNMMode() {
        return lnmMode;
    }


    public void setLNMMode(final boolean lnmMode) {
        this.lnmMode = lnmMode;
    }



    /**
     * Returns the command set used to interpret control sequences.
     *
     * @return the command set
     */
    public CommandSet getCommandSet() {
        return commandSet;
    }

    /**
     * Sets the command set used to interpret control sequences.
     *
     * @param commandSet the command set
     * @throws NullPointerException if the {@code commandSet} argument is null
     */
    public void setCommandSet(final CommandSet commandSet) {
        if (commandSet == null) {
            throw new NullPointerException(decrypt(""));
        }
        this.commandSet = commandSet;
    }


    /**
     * Sends a string to the server.
     *
     * @param string the string to send
     * @throws NullPointerException if the {@code string} argument is null
     */
    public void send(final String string) {
        if (string == null) {
            throw new NullPointerException(decrypt(""));
        }
        try {
            telnet.getOutputStream().write(string.getBytes());
        } catch (Exception e) {
            this.exception = e;
            this.fireEvent(new ExceptionEvent(e));
        }
    }


    /**
     * Sends a char to the server.
     *
     * @param charData the char to send
     */
    public void send(final char charData) {
        try {
            telnet.getOutputStream().write(charData);
        } catch (Exception e) {
            this.exception = e;
            this.fireEvent(new ExceptionEvent(e));
        }
    }


    /**
     * Informs the {@code Terminal} that it should start a new {@code ControlSequence}, such as when a command has
     * successfully processed.
     */
    public void newSequence() {
        sequence.startNew();
    }


    /**
     * Informs the {@code Terminal} that it should abort any {@code ControlSequence} in progress, such as when a
     * command cannot be understood.
     */
    public void breakSequence() {
        sequence.reset();
    }


    /**
     * Gets the current {@code CellAttributes} in effect for the {@code Terminal}.
     *
     * @return the cell attributes
     */
    public CellAttributes getCellAttributes() {
        return cellAttributes;
    }


    /**
     * Sets the current {@code CellAttributes} in effect for the {@code Terminal}.  These are applied to cells
     * written afterwards.
     *
     * @param cellAttributes the cell attributes
     * @throws NullPointerException if the {@code cellAttributes} argument is null
     */
    public void setCellAttributes(final CellAttributes cellAttributes) {
        if (cellAttributes == null) {
            throw new NullPointerException(decrypt(""));
        }
        this.cellAttributes = cellAttributes;
    }


    public void connected(TelnetConnectedEvent telnetConnectedEvent) {
    }


    public void disconnected(TelnetDisconnectedEvent telnetDisconnectedEvent) {
    }


    public void doOption(final DoOptionEvent event) {
        final TelnetOption option = event.getOption();

        switch (option.getOptionCode()) {
            case 1: //echo
                setRemoteOption(option, true);
                break;
            case 24: //terminal type:
                setRemoteOption(option, true);
                break;
            case 31:  //send window size, and set flag
                setRemoteOption(option, true);
                sendWindowSize();
                break;
            default:
                telnet.sendWontOption(option);
                break;
        }
    }


    public void dontOption(final DontOptionEvent event) {
        final TelnetOption option = event.getOption();

        switch (option.getOptionCode()) {
            case 1:
                setRemoteOption(option, false);
                break;
            default:
                telnet.sendWontOption(option);
                break;
        }
    }

    public void willOption(final WillOptionEvent event) {
        final TelnetOption option = event.getOption();

        switch (option.getOptionCode()) {
            case 1:
                setLocalOption(option, true);
                break;
            case 3:
                setLocalOption(option, true);
                break;
            default:
                telnet.sendDontOption(option);
                break;
        }
    }


    public void wontOption(final WontOptionEvent event) {
        final TelnetOption option = event.getOption();

        switch (option.getOptionCode()) {
            case 1:
                setLocalOption(option, false);
                break;
            case 3:
                setLocalOption(option, false);
                break;
            default:
                telnet.sendDontOption(option);
                break;
        }
    }


    public void doSubOption(final DoSubOptionEvent event) {
        final TelnetOption option = event.getOption();

        switch (option.getOptionCode()) {
            case 24:  //terminal type
                sendTerminalType();
                break;
            case 31:  //window size
                sendWindowSize();
                break;
            default:
                break;
        }
    }


    public void dataReceived(final TelnetDataReceivedEvent event) {
        if (event == null) {
            throw new NullPointerException(decrypt(""));
        }

        final String data = event.getData();
        if (data == null) {
            throw new NullPointerException(decrypt(""));
        }

        for (int i = 0, n = data.length(); i < n; i++) {
            processChar(data.charAt(i));
        }
    }


    private void processChar(char c) {
        if (commandSet.isControlChar(c)) {
            dispatch(charToString(c), null);
        } else if (sequence.inProgress()) {
            handleEscapeChar(c);
        } else {
            writeChar(c);
        }
    }


    private void handleEscapeChar(char c) {
        sequence.append(c);
        if (sequence.isComplete()) {
            dispatch(sequence.getCanonicalForm(), sequence.getParameters());
        }
    }


    private void dispatch(final String command, final int[] args) {
        executeCommand(command, command, args);
    }


    private void executeCommand(final String execute, final String command, final int[] args) {
        fireEvent(new CommandEvent(execute, command));
        final ControlCommand cmd = commandSet.getCommand(execute);
        cmd.execute(args, this);
    }


    private String charToString(final char c) {
        return new StringBuffer().append(c).toString();
    }


    private void writeChar(final char c) {

        final Screen.Cursor cur = screen.getCursor();
        if (cur.column() == screen.getMaxCol() - 1) {
            if (autoWrapMode) {//get to the next line
                cur.scrollUp();
                cur.moveHome();
            }
        }
        final Cell cell = cur.getCell();
        cell.setValue(charSet.encode(c));
        cell.setAttributes(cellAttributes);

        int row = cur.row();
        int col = cur.column();
        cur.moveRight(1);
        fireEvent(new CellEvent(row, col));
    }


    private void fireEvent(final TerminalEvent event) {
        setChanged();
        notifyObservers(event);
    }


    private void setLocalOption(final TelnetOption option, final boolean flag) {
        if (flag) {
            telnet.sendDoOption(option);
        } else {
            telnet.sendDontOption(option);
        }
    }


    private void setRemoteOption(TelnetOption option, boolean flag) {
        if (flag) {
            telnet.sendWillOption(option);
        } else {
            telnet.sendWontOption(option);
        }
    }


    // SB TERMINAL-TYPE IS <type> SE
    private void sendTerminalType() {
        try {
            telnet.sendCommand(250, 24);
            telnet.getOutputStream().write(0);
            telnet.getOutputStream().write(terminalType.getBytes());
            telnet.sendCommand(240);
        } catch (IOException e) {
            this.exception = e;
            this.fireEvent(new ExceptionEvent(e));
        }
    }


    // SB NAWS <columns> <rows> SE
    private void sendWindowSize() {
        try {
            telnet.sendCommand(250, 31);
            telnet.getOutputStream().write(toBytes(screen.getMaxCol()));
            telnet.getOutputStream().write(toBytes(screen.getMaxRow()));
            telnet.sendCommand(240);
        } catch (IOException e) {
            this.exception = e;
            this.fireEvent(new ExceptionEvent(e));
        }
    }


    private byte[] toBytes(final int i) {

        byte[] bytes = new byte[2];
        bytes[0] = (byte) (i >> 8);
        bytes[1] = (byte) i;
        return bytes;
    }

private static String decrypt(String s) {
		char[] work = s.toCharArray();
		int i = 0;
		for (int n = work.length; i < n; i++) {
			switch (i % 5) {
			case 0:
				work[i] = (char) (work[i] ^ 85);
				break;
			case 1:
				work[i] = (char) (work[i] ^ 59);
				break;
			case 2:
				work[i] = (char) (work[i] ^ 126);
				break;
			case 3:
				work[i] = (char) (work[i] ^ 45);
				break;
			default:
				work[i] = (char) (work[i] ^ 127);
				break;
			}
		}
		return new String(work);
	}
}
