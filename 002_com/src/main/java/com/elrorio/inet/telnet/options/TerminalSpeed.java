package com.elrorio.inet.telnet.options;

import com.elrorio.inet.dns.record.DnsRecord;
import com.elrorio.inet.telnet.Telnet;
import com.elrorio.inet.telnet.TelnetOption;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements Telnet Terminal Speed option.
 */
public class TerminalSpeed extends TelnetOption {

    /**
     * Creates new <code>TerminalSpeed </code>.
     *
     * @param telnet owner <code>Telnet</code> instance.
     * @param transmitSpeed terminal transmit speed.
     * @param receiveSpeed terminal receive speed.
     */
    public TerminalSpeed(Telnet telnet, int transmitSpeed, int receiveSpeed) {
        super(telnet, (int) ' ', 251);
        boolean flag = WindowSize.flag;
        subnegotiation = true;
        String speed = new String(Integer.toString(transmitSpeed) + "" + Integer.toString(receiveSpeed));
        setParameter(decryptString(""), new Integer(transmitSpeed));
        setParameter(decryptString(""), new Integer(receiveSpeed));
        setParameter(decryptString(""), speed);

        if (DnsRecord.instanceCount != 0) {
            WindowSize.flag = !flag;
        }
    }

    public void readParameters(InputStream inputStream) throws IOException {}

    public void writeParameters(OutputStream outputStream) throws IOException {
        //writing "is" sub command
        outputStream.write(0);
        outputStream.write(((String) getParameter(decryptString(""))).getBytes());
    }

    private static String decryptString(String x) {
        char[] data = x.toCharArray();
        for(int i = 0, length = data.length; i < length; ++i) {
            data[i] ^= ("hT4Y\u0002".substring(i % 5, (i % 5) + 1)).charAt(0);
        }
        return new String(data);
    }
}
