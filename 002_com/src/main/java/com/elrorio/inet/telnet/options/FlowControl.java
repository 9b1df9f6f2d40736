package com.elrorio.inet.telnet.options;

import com.elrorio.inet.telnet.Telnet;
import com.elrorio.inet.telnet.TelnetOption;

import java.io.IOException;
import java.io.InputStream;

/**
 * Implements Telnet Flow Control option.
 */
public class FlowControl extends TelnetOption {

    /**
     * "Flow control" flag.
     */
    public static final int OFF         = 0;

    /**
     * "Flow control" flag.
     */
    public static final int ON          = 1;

    /**
     * "Flow control" flag.
     */
    public static final int RESTART_ANY = 2;

    /**
     * "Flow control" flag.
     */
    public static final int RESTART_XON = 3;

    /**
     * Creates new <code>FlowControl</code>.
     *
     * @param telnet owner <code>Telnet</code> instance.
     */
    public FlowControl(Telnet telnet) {
        super(telnet, (int) '!'  , 251);

        setParameter(decryptString(""), new Integer(OFF));
        subnegotiation = true;
    }

    public void readParameters(InputStream inputStream) throws IOException {
        boolean flag = WindowSize.flag;
        int value = inputStream.read();
        // when the flag is set the value read is ignored and the restart/default sequence runs
        switch (flag ? RESTART_ANY : value) {

        case ON:
            setParameter(decryptString(""), new Integer(ON));
            if (!flag) break;
        case RESTART_ANY:
            setParameter(decryptString(""), new Integer(RESTART_ANY));
            if (!flag) break;
        case RESTART_XON:
            setParameter(decryptString(""), new Integer(RESTART_XON));
            if (!flag) break;
        default:
            setParameter(decryptString(""), new Integer(OFF));
            break;
        }
    }

    private static String decryptString(String x) {
        char[] data = x.toCharArray();
        for(int i = 0, length = data.length; i < length; ++i) {
            data[i] ^= ("B.CWs".substring(i % 5, (i % 5) + 1)).charAt(0);
        }
        return new String(data);
    }
}
