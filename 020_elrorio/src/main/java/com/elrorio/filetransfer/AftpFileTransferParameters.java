package com.elrorio.filetransfer;

import com.elrorio.util.DataRate;
import com.elrorio.util.FtpEventListener;
import com.elrorio.util.Time;
import com.elrorio.util.keystore.KeyStores;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.TimeZone;

public class AftpFileTransferParameters
        extends FileTransferParameters {

    private static final String[] labels;

    // Decodes the length-prefixed, encoded label strings used by toString().
    static
    {
        String as1[] = new String[10];
        int i = 0;
        String packed[] = { "", "" };
        char firstLength[] = { ')', '\u0019' };
        int key[] = { 118, 101 };
        for(int part = 0; part < packed.length; part++)
        {
            String str = packed[part];
            int j = str.length();
            char c = firstLength[part];
            int k = -1;
            while(true)
            {
                k++;
                char ac[] = str.substring(k, k + c).toCharArray();
                for(int m = 0; m < ac.length; m++)
                {
                    int mask;
                    switch(m % 7)
                    {
                        case 0:
                            mask = 4;
                            break;
                        case 1:
                            mask = 101;
                            break;
                        case 2:
                            mask = 9;
                            break;
                        case 3:
                            mask = 68;
                            break;
                        case 4:
                            mask = 11;
                            break;
                        case 5:
                            mask = 82;
                            break;
                        default:
                            mask = 47;
                            break;
                    }
                    ac[m] = (char)(ac[m] ^ (key[part] ^ mask));
                }
                as1[i++] = new String(ac).intern();
                k += c;
                if(k >= j)
                    break;
                c = str.charAt(k);
            }
        }
        labels = as1;
    }

    protected AftpSecurityMode securityMode;
    protected File clientKeyFile;
    protected String clientKeyFilePassword;
    protected DataRate uploadRate;
    protected DataRate downloadRate;
    protected Boolean useCongestionControl;
    protected Boolean useCompression;
    protected String compressionExcludedFileExtensions[];
    protected Long compressionMinFileSize;
    protected TimeZone timeZone;

    public AftpFileTransferParameters(String s, 
            Integer integer, 
            Time time,
            String s1, 
            String s2, 
            Boolean boolean1, 
            Boolean boolean2, 
            Boolean boolean3, 
            PrintStream printstream, 
            File file, 
            AftpSecurityMode aftpsecuritymode, 
            File file1, 
            String s3, 
            DataRate datarate, 
            DataRate datarate1, 
            Boolean boolean4, 
            Boolean boolean5,
            String as[], 
            Long long1, 
            TimeZone timezone)
    {
        super(Protocol.AFTP, s, integer, time, s1, s2, boolean1, boolean2, boolean3, printstream, file);
        securityMode = aftpsecuritymode;
        clientKeyFile = file1;
        clientKeyFilePassword = s3;
        uploadRate = datarate;
        downloadRate = datarate1;
        useCongestionControl = boolean4;
        useCompression = boolean5;
        compressionExcludedFileExtensions = as;
        compressionMinFileSize = long1;
        timeZone = timezone;
    }

    public AftpSecurityMode getSecurityMode()
    {
        return securityMode;
    }

    public void setSecurityMode(AftpSecurityMode aftpsecuritymode)
    {
        securityMode = aftpsecuritymode;
    }

    public File getClientKeyFile()
    {
        return clientKeyFile;
    }

    public void setClientKeyFile(File file)
    {
        clientKeyFile = file;
    }

    public String getClientKeyFilePassword()
    {
        return clientKeyFilePassword;
    }

    public void setClientKeyFilePassword(String s)
    {
        clientKeyFilePassword = s;
    }

    public DataRate getUploadRate()
    {
        return uploadRate;
    }

    public void setUploadRate(DataRate datarate)
    {
        uploadRate = datarate;
    }

    public DataRate getDownloadRate()
    {
        return downloadRate;
    }

    public void setDownloadRate(DataRate datarate)
    {
        downloadRate = datarate;
    }

    public Boolean getUseCongestionControl()
    {
        return useCongestionControl;
    }

    public void setUseCongestionControl(Boolean boolean1)
    {
        useCongestionControl = boolean1;
    }

    public Boolean getUseCompression()
    {
        return useCompression;
    }

    public void setUseCompression(Boolean boolean1)
    {
        useCompression = boolean1;
    }

    public String[] getCompressionExcludedFileExtensions()
    {
        return compressionExcludedFileExtensions;
    }

    public void setCompressionExcludedFileExtensions(String as[])
    {
        compressionExcludedFileExtensions = as;
    }

    public Long getCompressionMinFileSize()
    {
        return compressionMinFileSize;
    }

    public void setCompressionMinFileSize(Long long1)
    {
        compressionMinFileSize = long1;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    public void setTimeZone(TimeZone timezone)
    {
        timeZone = timezone;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer filetransfer)
            throws FileTransferException
    {
        FtpEventListener aftpeventlistener[] = FileTransferEvent.getListeners();
        AftpFileTransferParameters aftpfiletransferparameters = this;
        if(aftpeventlistener == null)
        {
            return aftpfiletransferparameters;
        }
        super.applyTo(filetransfer);
        if(!(filetransfer instanceof AftpFileTransfer))
            return this;
        applySpecificTo((AftpFileTransfer)filetransfer);
        return this;
    }

    public void applySpecificTo(AftpFileTransfer aftpfiletransfer)
            throws FileTransferException
    {
        FtpEventListener aftpeventlistener[] = FileTransferEvent.getListeners();
        if(aftpeventlistener != null)
        {
            if(securityMode != null)
            {
                securityMode.applyTo(aftpfiletransfer);
            }
            applyClientKeyFile(aftpfiletransfer);
        }
        DataRate datarate = uploadRate;
        if(aftpeventlistener != null)
        {
            if(datarate != null)
            {
                aftpfiletransfer.setUploadRate(uploadRate.getValue());
            }
            datarate = downloadRate;
        }
        if(datarate != null)
        {
            aftpfiletransfer.setDownloadRate(downloadRate.getValue());
        }
        Boolean boolean1 = useCongestionControl;
        if(aftpeventlistener != null)
        {
            if(boolean1 != null)
            {
                aftpfiletransfer.setUseCongestionControl(useCongestionControl);
            }
            boolean1 = useCompression;
        }
        if(boolean1 != null)
        {
            if(!boolean1.booleanValue())
            {
                aftpfiletransfer.suppressCompressionDecision();
            }
            if(boolean1.booleanValue() || aftpeventlistener == null)
            {
                Long long1 = compressionMinFileSize;
                String as[] = compressionExcludedFileExtensions;
                if(aftpeventlistener != null && as == null)
                {
                    as = new String[0];
                }
                aftpfiletransfer.setCompressionDecision(long1, as);
            }
        }
        if(timeZone != null)
        {
            aftpfiletransfer.setTimeZone(timeZone);
        }
    }

    public void applyClientKeyFile(AftpFileTransfer aftpfiletransfer)
            throws FileTransferException
    {
        FtpEventListener aftpeventlistener[] = FileTransferEvent.getListeners();
        File file = clientKeyFile;
        if(aftpeventlistener != null && file == null)
        {
            return;
        }
        try
        {
            aftpfiletransfer.setSslKeyStore(KeyStores.copyKeyStore(KeyStores.loadKeyStoreFile(file, clientKeyFilePassword), clientKeyFilePassword));
        }
        catch(Exception exception)
        {
            throw FileTransferException.wrap(exception);
        }
    }

    @Override
    public String toString()
    {
        return (new StringBuilder()).append(labels[0]).append(securityMode).append(labels[5]).append(clientKeyFile).append(labels[1]).append(uploadRate).append(labels[3]).append(downloadRate).append(labels[4]).append(useCongestionControl).append(labels[6]).append(useCompression).append(labels[2]).append(Arrays.toString(compressionExcludedFileExtensions)).append(labels[8]).append(compressionMinFileSize).append(labels[9]).append(timeZone).append('}').toString();
    }

}
