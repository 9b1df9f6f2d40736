package com.elrorio.inet.telnet.options;

import com.elrorio.inet.dns.record.DnsRecord;
import com.elrorio.inet.telnet.Telnet;
import com.elrorio.inet.telnet.TelnetOption;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements NAWS (Negotiation About Window Size) option.
 */
public class WindowSize extends TelnetOption {
    public static boolean flag;

    /**
     * Creates <code>WindowSize</code>.
     */
    public WindowSize(Telnet telnet, int width, int height) {
        super(telnet, (int) '\037', 251);
        subnegotiation = true;
        setParameter(decryptString(""), new Integer(width));
        setParameter(decryptString(""), new Integer(height));
    }

    public void completed() {
        boolean flag = WindowSize.flag;
        super.completed();
        if (!flag) {
            if (command != 251 && command != 253) {
                return;
            }
            if (serverCommand != 251 && serverCommand != 253) {
                return;
            }
        }
        telnet.forwardSub(this);
    }

    public void readParameters(InputStream inputStream) throws IOException {
        //empty body because WindowSize option does not receive any parameters
    }

    public void writeParameters(OutputStream outputStream) throws IOException {
        boolean flag = WindowSize.flag;
        int width = ((Integer) getParameter(decryptString(""))).intValue();
        int height = ((Integer) getParameter(decryptString(""))).intValue();
        byte [] bytes = new byte [4];
        bytes[3] = (byte) ((width & 0xff00) >> 8);
        bytes[2] = (byte) (width & 0x00ff);
        bytes[1] = (byte) ((height & 0xff00) >> 8);
        bytes[0] = (byte) (height & 0x00ff);
        outputStream.write(bytes);

        if (flag) ++DnsRecord.instanceCount;
    }

    private static String decryptString(String x) {
        char[] data = x.toCharArray();
        for(int i = 0, length = data.length; i < length; ++i) {
            data[i] ^= ("dTh[/".substring(i % 5, (i % 5) + 1)).charAt(0);
        }
        return new String(data);
    }
}
