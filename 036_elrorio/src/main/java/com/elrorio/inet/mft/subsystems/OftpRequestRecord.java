package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.CipherSuiteSelection;
import com.elrorio.inet.FileCompressionAlgorithm;
import com.elrorio.inet.FileEnvelopingFormat;
import com.elrorio.inet.FileFormat;
import com.elrorio.inet.SecurityLevel;
import com.elrorio.inet.TransferOptions;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Clock;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.TransportAddress;

@ApplicationMarker
public class OftpRequestRecord extends OftpMessageRecord
{

    //~ Static fields/initializers ---------------------------------------------

    private static final String[] lookupStrings;

    //~ Instance fields --------------------------------------------------------

    private String filePath;
    private String fileDescription;
    private FileFormat fileFormat;
    private SecurityLevel securityLevel;
    private CipherSuiteSelection cipherSuiteSelection;
    private FileCompressionAlgorithm fileCompressionAlgorithm;
    private boolean signedResponseRequired;
    private FileEnvelopingFormat fileEnvelopingFormat;

    //~ Constructors -----------------------------------------------------------

    public static OftpRequestRecord recordFor(TransferOptions options,
                    TransportAddress localAddress,
                    TransportAddress remoteAddress,
                    MessageDirection direction,
                    String filePath,
                    String userName,
                    String tradingPartner,
                    MessageStatus status,
                    String errorDescription)
    {
        return new OftpRequestRecord("",
                        Clock.now(),
                        localAddress,
                        remoteAddress,
                        direction,
                        options.originator,
                        options.destination,
                        options.filename,
                        options.fileDate,
                        filePath,
                        options.fileDescription,
                        options.userData,
                        options.fileFormat,
                        options.securityLevel,
                        options.cipherSuiteSelection,
                        options.fileCompressionAlgorithm,
                        options.signedResponseRequired,
                        options.getFileEnvelopingFormat(),
                        status,
                        userName,
                        tradingPartner,
                        errorDescription);
    }

    /**
     * Creates a new OftpRequestRecord object.
     */
    public OftpRequestRecord(String id,
                    long date,
                    TransportAddress localAddress,
                    TransportAddress remoteAddress,
                    MessageDirection direction,
                    String originator,
                    String destination,
                    String filename,
                    long fileDate,
                    String filePath,
                    String fileDescription,
                    String userData,
                    FileFormat fileFormat,
                    SecurityLevel securityLevel,
                    CipherSuiteSelection cipherSuiteSelection,
                    FileCompressionAlgorithm fileCompressionAlgorithm,
                    boolean signedResponseRequired,
                    FileEnvelopingFormat fileEnvelopingFormat,
                    MessageStatus status,
                    String userName,
                    String tradingPartner,
                    String errorDescription)
    {
        super(id,
                        date,
                        localAddress,
                        remoteAddress,
                        direction,
                        originator,
                        destination,
                        filename,
                        fileDate,
                        userData,
                        status,
                        userName,
                        tradingPartner,
                        errorDescription);
        this.filePath = filePath;
        this.fileDescription = fileDescription;
        this.fileFormat = fileFormat;
        this.securityLevel = securityLevel;
        this.cipherSuiteSelection = cipherSuiteSelection;
        this.fileCompressionAlgorithm = fileCompressionAlgorithm;
        this.signedResponseRequired = signedResponseRequired;
        this.fileEnvelopingFormat = fileEnvelopingFormat;
    }

    /** Creates a new OftpRequestRecord object. */
    public OftpRequestRecord()
    {
    }

    //~ Methods ----------------------------------------------------------------

    public String getFilePath()
    {
        return filePath;
    }

    public void setFilePath(String filePath)
    {
        this.filePath = filePath;
    }

    public String getFileDescription()
    {
        return fileDescription;
    }

    public void setFileDescription(String fileDescription)
    {
        this.fileDescription = fileDescription;
    }

    public FileFormat getFileFormat()
    {
        return fileFormat;
    }

    public void setFileFormat(FileFormat fileFormat)
    {
        this.fileFormat = fileFormat;
    }

    public SecurityLevel getSecurityLevel()
    {
        return securityLevel;
    }

    public void setSecurityLevel(SecurityLevel securityLevel)
    {
        this.securityLevel = securityLevel;
    }

    public CipherSuiteSelection getCipherSuiteSelection()
    {
        return cipherSuiteSelection;
    }

    public void setCipherSuiteSelection(CipherSuiteSelection cipherSuiteSelection)
    {
        this.cipherSuiteSelection = cipherSuiteSelection;
    }

    public FileCompressionAlgorithm getFileCompressionAlgorithm()
    {
        return fileCompressionAlgorithm;
    }

    public void setFileCompressionAlgorithm(FileCompressionAlgorithm fileCompressionAlgorithm)
    {
        this.fileCompressionAlgorithm = fileCompressionAlgorithm;
    }

    public boolean isSignedResponseRequired()
    {
        return signedResponseRequired;
    }

    public void setSignedResponseRequired(boolean signedResponseRequired)
    {
        this.signedResponseRequired = signedResponseRequired;
    }

    public FileEnvelopingFormat getFileEnvelopingFormat()
    {
        return fileEnvelopingFormat;
    }

    public void setFileEnvelopingFormat(FileEnvelopingFormat fileEnvelopingFormat)
    {
        this.fileEnvelopingFormat = fileEnvelopingFormat;
    }

    @Override
    public String toString()
    {
        int flag = OftpMessageInfo.flag;
        String result = lookupStrings[20]+ id + '\'' +
                        lookupStrings[14] + date +
                        lookupStrings[0] + localAddress + lookupStrings[9] +
                        remoteAddress + lookupStrings[13] + direction + lookupStrings[16] +
                        originator + '\'' + lookupStrings[11] + destination + '\'' +
                        lookupStrings[5] + filename + '\'' + lookupStrings[10] + fileDate +
                        lookupStrings[12] + filePath + '\'' + lookupStrings[3] + fileDescription + '\'' +
                        lookupStrings[21] + userData + '\'' + lookupStrings[19] +
                        status + lookupStrings[15] +
                        fileFormat + lookupStrings[2] + securityLevel + lookupStrings[18] +
                        cipherSuiteSelection + lookupStrings[7] + fileCompressionAlgorithm +
                        lookupStrings[6] + signedResponseRequired + lookupStrings[1] +
                        fileEnvelopingFormat + lookupStrings[17] + username + '\'' + lookupStrings[8] +
                        tradingPartner + '\'' + lookupStrings[4] + errorDescription + '\'' + '}';
        if (flag != 0)
        {
            int counter = Preconditions.counter;
            counter++;
            Preconditions.counter = counter;
        }
        return result;
    }

    // Decodes the strings used by toString().
    static
    {
        String[] strings = new String[22];
        int index = 0;
        String encoded = "";
        int step = -1;
        decode:
        while (true)
        {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int position = 0;
            boolean pending = length <= 1;
            while (true)
            {
                if (pending)
                {
                    int key;
                    switch (position % 5)
                    {
                    case 0:
                        key = 9;
                        break;

                    case 1:
                        key = 40;
                        break;

                    case 2:
                        key = 59;
                        break;

                    case 3:
                        key = 96;
                        break;

                    default:
                        key = 115;
                        break;
                    }
                    chars[position] = (char) (chars[position] ^ key);
                    position++;
                    pending = false;
                    continue;
                }
                if (length <= position)
                {
                    String value = new String(chars).intern();
                    switch (current)
                    {
                    case 0:
                        strings[index] = value;
                        index = 2;
                        encoded = "";
                        step = 1;
                        continue decode;

                    case 1:
                        strings[index] = value;
                        index = 3;
                        encoded = "";
                        step = 2;
                        continue decode;

                    case 2:
                        strings[index] = value;
                        index = 4;
                        encoded = "";
                        step = 3;
                        continue decode;

                    case 3:
                        strings[index] = value;
                        index = 5;
                        encoded = "";
                        step = 4;
                        continue decode;

                    case 4:
                        strings[index] = value;
                        index = 6;
                        encoded = "";
                        step = 5;
                        continue decode;

                    case 5:
                        strings[index] = value;
                        index = 7;
                        encoded = "";
                        step = 6;
                        continue decode;

                    case 6:
                        strings[index] = value;
                        index = 8;
                        encoded = "";
                        step = 7;
                        continue decode;

                    case 7:
                        strings[index] = value;
                        index = 9;
                        encoded = "";
                        step = 8;
                        continue decode;

                    case 8:
                        strings[index] = value;
                        index = 10;
                        encoded = "";
                        step = 9;
                        continue decode;

                    case 9:
                        strings[index] = value;
                        index = 11;
                        encoded = "";
                        step = 10;
                        continue decode;

                    case 10:
                        strings[index] = value;
                        index = 12;
                        encoded = "";
                        step = 11;
                        continue decode;

                    case 11:
                        strings[index] = value;
                        index = 13;
                        encoded = "";
                        step = 12;
                        continue decode;

                    case 12:
                        strings[index] = value;
                        index = 14;
                        encoded = "";
                        step = 13;
                        continue decode;

                    case 13:
                        strings[index] = value;
                        index = 15;
                        encoded = "";
                        step = 14;
                        continue decode;

                    case 14:
                        strings[index] = value;
                        index = 16;
                        encoded = "";
                        step = 15;
                        continue decode;

                    case 15:
                        strings[index] = value;
                        index = 17;
                        encoded = "";
                        step = 16;
                        continue decode;

                    case 16:
                        strings[index] = value;
                        index = 18;
                        encoded = "";
                        step = 17;
                        continue decode;

                    case 17:
                        strings[index] = value;
                        index = 19;
                        encoded = "";
                        step = 18;
                        continue decode;

                    case 18:
                        strings[index] = value;
                        index = 20;
                        encoded = "";
                        step = 19;
                        continue decode;

                    case 19:
                        strings[index] = value;
                        index = 21;
                        encoded = "";
                        step = 20;
                        continue decode;

                    case 20:
                        strings[index] = value;
                        lookupStrings = strings;
                        break decode;

                    default:
                        strings[index] = value;
                        index = 1;
                        encoded = "";
                        step = 0;
                        continue decode;
                    }
                }
                pending = true;
            }
        }
    }
}
