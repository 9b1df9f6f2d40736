package com.elrorio.ftcl.config;

import com.elrorio.filetransfer.AftpFileTransfer;
import com.elrorio.filetransfer.AftpFileTransferParameters;
import com.elrorio.filetransfer.AftpSecurityMode;
import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FileTransferOperation;
import com.elrorio.filetransfer.FileTransferParameters;
import com.elrorio.filetransfer.FtpsTransfer;
import com.elrorio.filetransfer.Protocol;
import com.elrorio.filetransfer.SftpFileTransfer;
import com.elrorio.filetransfer.TransferMode;
import com.elrorio.util.Guard;
import com.elrorio.util.Measure2;
import com.elrorio.util.Time;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

public class AdvancedTransferParameters extends FileTransferParameters
{

    private File clientCertificate;
    private String clientCertificatePassword;
    private Boolean passive;
    private TransferMode transferMode;
    private String wireEncoding;
    private AftpSecurityMode securityMode;
    private Measure2 sshOptionsA;
    private Measure2 sshOptionsB;
    private Boolean enableOptionOne;
    private Boolean enableOptionTwo;
    private String extraArguments[];
    private Long timeoutMillis;

    private static final String displayLabels[];
    private static String context;

    static {
        // Decodes the packed string table.
        String[] decoded = new String[11];
        int count = 0;
        setContext(null);
        String packed = "";
        int packedLength = ""
                .length();
        char partLength = '*';
        int pos = -1;
        int key = 82;
        boolean secondPart = false;
        while (true) {
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            for (int n = 0; n < chars.length; n++) {
                int mask;
                switch (n % 7) {
                    case 0:
                        mask = 72;
                        break;
                    case 1:
                        mask = 29;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 52;
                        break;
                    case 4:
                        mask = 26;
                        break;
                    case 5:
                        mask = 92;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = "".length();
            partLength = '\u0016';
            pos = -1;
            key = 30;
        }
        displayLabels = decoded;
    }

    public AdvancedTransferParameters(Protocol protocol, String hostname, Integer port, Time sessionTimeout, String username, String password, Boolean reconnectOnFailure, Boolean reconnectFailedTransfers, Boolean listenToHeartbeat, PrintStream debugStream, File traceFile,
                                      File clientCertificate, String clientCertificatePassword, Boolean passive, TransferMode transferMode, String wireEncoding, AftpSecurityMode securityMode, Measure2 sshOptionsA, Measure2 sshOptionsB, Boolean enableOptionOne, Boolean enableOptionTwo,
                                      String extraArguments[], Long timeoutMillis)
    {
        super(protocol, hostname, port, sessionTimeout, username, password, reconnectOnFailure, reconnectFailedTransfers, listenToHeartbeat, debugStream, traceFile);
        String s = getContext();
        this.clientCertificate = clientCertificate;
        this.clientCertificatePassword = clientCertificatePassword;
        this.passive = passive;
        this.transferMode = transferMode;
        this.wireEncoding = wireEncoding;
        this.securityMode = securityMode;
        this.sshOptionsA = sshOptionsA;
        this.sshOptionsB = sshOptionsB;
        this.enableOptionOne = enableOptionOne;
        this.enableOptionTwo = enableOptionTwo;
        this.extraArguments = extraArguments;
        this.timeoutMillis = timeoutMillis;
        if(Guard.getCounter() == 0)
            setContext("");
    }

    public File getClientCertificate()
    {
        return clientCertificate;
    }

    public void setClientCertificate(File clientCertificate)
    {
        this.clientCertificate = clientCertificate;
    }

    public String getClientCertificatePassword()
    {
        return clientCertificatePassword;
    }

    public void setClientCertificatePassword(String clientCertificatePassword)
    {
        this.clientCertificatePassword = clientCertificatePassword;
    }

    public TransferMode getTransferMode()
    {
        return transferMode;
    }

    public void setTransferMode(TransferMode transferMode)
    {
        this.transferMode = transferMode;
    }

    public Boolean isPassive()
    {
        return passive;
    }

    public void setPassive(Boolean passive)
    {
        this.passive = passive;
    }

    public String getWireEncoding()
    {
        return wireEncoding;
    }

    public void setWireEncoding(String wireEncoding)
    {
        this.wireEncoding = wireEncoding;
    }

    public AftpSecurityMode getSecurityMode()
    {
        return securityMode;
    }

    public void setSecurityMode(AftpSecurityMode securityMode)
    {
        this.securityMode = securityMode;
    }

    public Measure2 getSshOptionsA()
    {
        return sshOptionsA;
    }

    public void setSshOptionsA(Measure2 sshOptionsA)
    {
        this.sshOptionsA = sshOptionsA;
    }

    public Measure2 getSshOptionsB()
    {
        return sshOptionsB;
    }

    public void setSshOptionsB(Measure2 sshOptionsB)
    {
        this.sshOptionsB = sshOptionsB;
    }

    public Boolean getEnableOptionOne()
    {
        return enableOptionOne;
    }

    public void setEnableOptionOne(Boolean enableOptionOne)
    {
        this.enableOptionOne = enableOptionOne;
    }

    public Boolean getEnableOptionTwo()
    {
        return enableOptionTwo;
    }

    public void setEnableOptionTwo(Boolean enableOptionTwo)
    {
        this.enableOptionTwo = enableOptionTwo;
    }

    public String[] getExtraArguments()
    {
        return extraArguments;
    }

    public void setExtraArguments(String[] extraArguments)
    {
        this.extraArguments = extraArguments;
    }

    public Long getTimeoutMillis()
    {
        return timeoutMillis;
    }

    public void setTimeoutMillis(Long timeoutMillis)
    {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer transfer)
        throws FileTransferException
    {
        String s = getContext();
        try
        {
            super.applyTo(transfer);
            if(s == null && passive != null)
                transfer.setPassive(passive);
            if(s == null && transferMode != null)
                transferMode.applyTo(transfer);
            if(wireEncoding != null)
                transfer.setWireEncoding(wireEncoding);
            boolean flag = transfer instanceof AftpFileTransfer;
            if(s == null && flag)
                applyAftpSettings((AftpFileTransfer)transfer);
            if(s == null)
                flag = transfer instanceof FtpsTransfer;
            if(s == null && flag)
                applyFtpsSettings((FtpsTransfer)transfer);
            if(s == null)
                flag = transfer instanceof SftpFileTransfer;
            if(flag)
                applySftpSettings((SftpFileTransfer)transfer);
        }
        catch(FileTransferException ex)
        {
            throw wrapTransferException(ex);
        }
        return this;
    }

    public void applyAftpSettings(AftpFileTransfer transfer)
        throws FileTransferException
    {
        (new AftpFileTransferParameters(null, null, null, null, null, null, null, null, null, null, securityMode, clientCertificate, clientCertificatePassword, sshOptionsA, sshOptionsB, enableOptionOne, enableOptionTwo, extraArguments, timeoutMillis, null)).applySpecificTo(transfer);
    }

    public void applyFtpsSettings(FtpsTransfer transfer)
        throws FileTransferException
    {
        try
        {
            if(clientCertificate != null)
                transfer.setClientCertificates(clientCertificate.getAbsolutePath(), clientCertificatePassword);
        }
        catch(FileTransferException ex)
        {
            throw wrapTransferException(ex);
        }
    }

    public void applySftpSettings(SftpFileTransfer transfer)
        throws FileTransferException
    {
        try
        {
            if(clientCertificate != null)
                transfer.setKeyPair(new File(clientCertificate.getAbsolutePath()), clientCertificatePassword);
        }
        catch(FileTransferException ex)
        {
            throw wrapTransferException(ex);
        }
    }

    @Override
    public String toString()
    {
        String s = getContext();
        String s1 = (new StringBuilder()).append(displayLabels[0]).append(clientCertificate).append(displayLabels[8]).append(passive).append(displayLabels[1]).append(transferMode).append(displayLabels[5]).append(wireEncoding).append('\'').append(displayLabels[2]).append(securityMode).append(displayLabels[7]).append(sshOptionsA).append(displayLabels[9]).append(sshOptionsB).append(displayLabels[4]).append(enableOptionOne).append(displayLabels[10]).append(enableOptionTwo).append(displayLabels[6]).append(Arrays.toString(extraArguments)).append(displayLabels[3]).append(timeoutMillis).append('}').toString();
        if(s != null)
        {
            int i = Guard.getCounter();
            Guard.setCounter(++i);
        }
        return s1;
    }

    public static void setContext(String s)
    {
        context = s;
    }

    public static String getContext()
    {
        return context;
    }

    private static FileTransferException wrapTransferException(FileTransferException fileTransferException)
    {
        return fileTransferException;
    }
}
