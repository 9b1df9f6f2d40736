package com.elrorio.inet.smtpssh;

import com.elrorio.inet.ipclientssh.IpClientSsh;
import com.elrorio.inet.smtp.Smtp;
import com.elrorio.inet.smtp.SmtpException;
import com.elrorio.inet.ssh.types.SshType;
import com.elrorio.inet.sshutil.SshParameters;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;

public class SmtpSsh extends Smtp {
    private SshParameters sshParameters;
    private IpClientSsh ipClient;

    public SmtpSsh(String hostname) {
        super(hostname);
    }

    public SmtpSsh(SshParameters sshParameters, String hostname) {
        super(hostname);
        this.sshParameters = sshParameters;
    }

    public SmtpSsh() {
    }

    public void connect() throws SmtpException {
        int counter = sessionCounter;
        try {
            this.ipClient = new IpClientSsh(sshParameters, this.hostname, this.port, this.timeout);
            this.ipClient.connect();
            this.smtpIn = new BufferedReader(new InputStreamReader(this.ipClient.getInputStream(), decodeString3("")));
            this.smtpOut = new BufferedOutputStream(this.ipClient.getOutputStream());
            this.fireSmtpConnected(this.hostname);
            this.readResponse();
            String hostAddress = InetAddress.getLocalHost().getHostAddress();
            try {
                this.writeCommand(this.smtpOut, new StringBuffer().append(decodeString3("")).append(hostAddress).toString());
                this.readResponse();
            } catch (Exception greetingException) {
                this.writeCommand(this.smtpOut, new StringBuffer().append(decodeString3("")).append(hostAddress).toString());
                this.readResponse();
            }
        } catch (Exception exception) {
            throw new SmtpException(exception.getMessage(), exception);
        }
        if (counter != 0) {
            SshType.bypassEnabled = !SshType.bypassEnabled;
        }
    }

    public void disconnect() throws SmtpException {
        int counter = sessionCounter;
        try {
            synchronized (this) {
                if (counter != 0) {
                    this.smtpConn = null;
                } else if (!(null == this.smtpOut)) {
                    this.writeCommand(this.smtpOut, decodeString3(""));
                    this.readResponse();
                    this.ipClient.disconnect();
                    this.smtpConn = null;
                    this.smtpOut = null;
                    this.smtpIn = null;
                }
            }
        } catch (Exception exception) {
            throw new SmtpException(exception.getMessage(), exception);
        }
        this.fireSmtpDisconnected(this.hostname);
        if (SshType.bypassEnabled) {
            counter++;
            sessionCounter = counter;
        }
    }

    public SshParameters getSshParameters() {
        return this.sshParameters;
    }

    public void setSshParameters(SshParameters sshParameters) {
        this.sshParameters = sshParameters;
    }

    private static String decodeString3(String ciphertext) {
        char[] result = ciphertext.toCharArray();
        int length = result.length;
        for (int index = 0; index < length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 56;
                    break;
            }
            result[index] = (char) (result[index] ^ key);
        }
        return new String(result);
    }

    public static int sessionCounter = 0;
}
