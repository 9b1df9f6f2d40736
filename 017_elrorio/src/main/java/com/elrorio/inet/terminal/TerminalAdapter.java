package com.elrorio.inet.terminal;

import com.elrorio.inet.terminal.events.CellEvent;
import com.elrorio.inet.terminal.events.CommandEvent;
import com.elrorio.inet.terminal.events.ExceptionEvent;
import com.elrorio.inet.terminal.events.TerminalEvent;

import java.util.Observable;

/**
 * Glue {@code Observer} for {@link com.elrorio.inet.terminal.events.TerminalEvent TerminalEvent} {@code Observables}
 * raised by a {@link Terminal Terminal}, used to notify the {@code Observer}, via the visitor pattern, of
 * {@code TerminalEvents} raised by the {@code Terminal} of interest.
 *
 * @see com.elrorio.inet.terminal.events.TerminalEvent
 * @see Terminal
 *
 */
public class TerminalAdapter implements TerminalListener {


    /**
     * Called when an {@code Exception} occurs during processing triggered by server output.
     */
    public void onExceptionEvent(ExceptionEvent event) {
    }


    /**
     * Called when a {@code Cell} has been changed by server output.
     */
    public void onCellEvent(CellEvent event) {
    }


    /**
     * Called when a {@code Command} has been processed.
     */
    public void onCommandEvent(CommandEvent event) {
    }


    /**
     * Called when a {@code TerminalEvent} has been received from an observed {@code Observable}.
     */
    public void update(Observable observable, Object obj) {
        if(observable == null)
            throw new NullPointerException(decrypt(""));
        if(obj == null)
            throw new NullPointerException(decrypt(""));
        if(!(obj instanceof TerminalEvent))
            throw new IllegalArgumentException(decrypt(""));
        TerminalEvent event = (TerminalEvent)obj;
        event.accept(this);
    }

private static String decrypt(String s) {
		char[] work = s.toCharArray();
		int i = 0;
		for (int n = work.length; i < n; i++) {
			switch (i % 5) {
			case 0:
				work[i] = (char) (work[i] ^ 'Z');
				break;
			case 1:
				work[i] = (char) (work[i] ^ 'V');
				break;
			case 2:
				work[i] = (char) (work[i] ^ '?');
				break;
			case 3:
				work[i] = (char) (work[i] ^ 27);
				break;
			default:
				work[i] = (char) (work[i] ^ '%');
				break;
			}
		}
		return new String(work);
	}
}
