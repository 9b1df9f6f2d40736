package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.TelnetOption;

/**
 * Deals with the Timing Mark option.
 *
 */

public class TimingMark extends TelnetOption {

    public static int markSequence;

    /**
     * create a new TimingMark
     */

    public TimingMark() {
        optionCode = 6;
    }

}
