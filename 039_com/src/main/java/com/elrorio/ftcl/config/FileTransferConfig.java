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
import com.elrorio.util.Parameters;
import com.elrorio.util.Time;
import com.elrorio.util.Z;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

public class FileTransferConfig extends FileTransferParameters {

    private File localDirectory;
    private String hostname;
    private Boolean preserveFileTimestampOnUpload;
    private TransferMode transferMode;
    private String username;
    private AftpSecurityMode securityMode;
    private Z primaryCertificate;
    private Z secondaryCertificate;
    private Boolean preserveFileTimestampOnDownload;
    private Boolean useDebugMode;
    private String[] extraArgs;
    private Long limit;

    public FileTransferConfig(
            Protocol protocol,
            String server,
            Integer port, Time readTimeout, String encoding, String username,
            Boolean strictTls, Boolean secureSessionReuse, Boolean autoFeatures,
            PrintStream serverLog, File logFile,
            File localDirectory, String hostname, Boolean preserveFileTimestampOnUpload,
            TransferMode transferMode, String encoding1, AftpSecurityMode securityMode,
                        Z primaryCertificate,
                        Z secondaryCertificate, Boolean preserveFileTimestampOnDownload, Boolean useDebugMode,
                        String[] extraArgs, Long limit
    ) {
        super(
                        protocol,
                        server,
                        port, readTimeout, encoding, username,
                        strictTls, secureSessionReuse, autoFeatures, serverLog, logFile
                );
            this.localDirectory = localDirectory;
            this.hostname = hostname;
            this.preserveFileTimestampOnUpload = preserveFileTimestampOnUpload;
            this.transferMode = transferMode;
            this.username = encoding1;
            this.securityMode = securityMode;
        boolean debugLogging = FileTransferConfig.isDebugEnabled();
        this.primaryCertificate = primaryCertificate;
            this.secondaryCertificate = secondaryCertificate;
            this.preserveFileTimestampOnDownload = preserveFileTimestampOnDownload;
        boolean useDebugMode2 = debugLogging;
        this.useDebugMode = useDebugMode;
        this.extraArgs = extraArgs;
            this.limit = limit;
        if(Parameters.b() != null) {
            useDebugMode2 = !useDebugMode2;
            setDebugEnabled(useDebugMode2);
        }
        }

    public File getLocalDirectory() {
            return this.localDirectory;
    }

    public void setLocalDirectory(File localDirectory) {
        this.localDirectory = localDirectory;
    }

    public String getHostname() {
        return this.hostname;
    }

    public void setHostname(String hostname) {
            this.hostname = hostname;
    }

    public TransferMode getTransferMode() {
            return this.transferMode;
    }

    public void setTransferMode(TransferMode transferMode) {
        this.transferMode = transferMode;
    }

    public Boolean getPreserveFileTimestampOnUpload() {
        return this.preserveFileTimestampOnUpload;
    }

    public void setPreserveFileTimestampOnUpload(Boolean preserveFileTimestampOnUpload) {
        this.preserveFileTimestampOnUpload = preserveFileTimestampOnUpload;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public AftpSecurityMode getSecurityMode() {
        return this.securityMode;
    }

    public void setSecurityMode(AftpSecurityMode securityMode) {
        this.securityMode = securityMode;
    }

    public Z getPrimaryCertificate() {
        return this.primaryCertificate;
    }

    public void setPrimaryCertificate(Z primaryCertificate) {
            this.primaryCertificate = primaryCertificate;
    }

    public Z getSecondaryCertificate() {
            return this.secondaryCertificate;
    }

    public void setSecondaryCertificate(Z secondaryCertificate) {
        this.secondaryCertificate = secondaryCertificate;
    }

    public Boolean getPreserveFileTimestampOnDownload() {
            return this.preserveFileTimestampOnDownload;
    }

    public void setPreserveFileTimestampOnDownload(Boolean preserveFileTimestampOnDownload) {
        this.preserveFileTimestampOnDownload = preserveFileTimestampOnDownload;
    }

    public Boolean getUseDebugMode() {
            return this.useDebugMode;
    }

    public void setUseDebugMode(Boolean useDebugMode) {
        this.useDebugMode = useDebugMode;
    }

    public String[] getExtraArgs() {
            return this.extraArgs;
    }

    public void setExtraArgs(String[] extraArgs) {
        this.extraArgs = extraArgs;
    }

    public Long getLimit() {
        return this.limit;
    }

    public void setLimit(Long limit) {
            this.limit = limit;
    }

    @Override
    public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException
    {
                try {
                    super.applyTo(transfer);
                    if (this.preserveFileTimestampOnUpload != null)
                        transfer.setPassive(preserveFileTimestampOnUpload);
                }catch (FileTransferException ex) {
                    throw wrapException(ex);
                }

                try {
                    if(transferMode != null)
                        transferMode.applyTo(transfer);
                }catch (FileTransferException ex) {
                    throw wrapException(ex);
                }

                try {
                    if(username != null)
                        transfer.setWireEncoding(username);
                } catch (FileTransferException ex) {
                    throw wrapException(ex);
                }

                try {
                    if(transfer instanceof AftpFileTransfer)
                        applyAftp((AftpFileTransfer)transfer);
                }catch (FileTransferException ex) {
                    throw wrapException(ex);
                }

                try {
                    if(transfer instanceof FtpsTransfer)
                        applyFtps((FtpsTransfer)transfer);
                }catch (FileTransferException ex) {
                    throw wrapException(ex);
                }

                try {
                    if(transfer instanceof SftpFileTransfer)
                        applySftp((SftpFileTransfer)transfer);
                }catch (FileTransferException ex) {
                    throw wrapException(ex);
                }

                return this;
    }

    public void applyAftp(AftpFileTransfer transfer) throws FileTransferException
    {
            AftpFileTransferParameters aParams = new AftpFileTransferParameters(
                    null, null, null, null, null, null, null,
                    null, null, null,
                    securityMode, localDirectory, hostname, primaryCertificate,
                    secondaryCertificate, preserveFileTimestampOnDownload, useDebugMode, extraArgs, limit, null
            );
            aParams.applySpecificTo(transfer);
    }

    public void applyFtps(FtpsTransfer transfer) throws FileTransferException {
            try {
                if (this.localDirectory != null)
                    transfer.setClientCertificates(this.localDirectory.getAbsolutePath(),  this.hostname);
            } catch (FileTransferException ex) {
                throw wrapException(ex);
            }
    }

    public void applySftp(SftpFileTransfer transfer) throws FileTransferException
    {
                try {
                    if(localDirectory != null)
                        transfer.setKeyPair(new File(this.localDirectory.getAbsolutePath()), this.hostname);
                } catch (FileTransferException ex) {
                    throw wrapException(ex);
                }
    }

    @Override
    public String toString() {
            boolean debug = isDebugDisabled();
            StringBuilder builder = new StringBuilder();
            builder
                    .append(labels[8]).append(localDirectory)
                    .append(labels[2]).append(preserveFileTimestampOnUpload)
                    .append(labels[10]).append(transferMode)
                    .append(labels[3]).append(username).append('\'')
                    .append(labels[0]).append(securityMode)
                    .append(labels[6]).append(primaryCertificate)
                    .append(labels[5]).append(secondaryCertificate)
                    .append(labels[1]).append(preserveFileTimestampOnDownload)
                    .append(labels[7]).append(useDebugMode)
                    .append(labels[9]).append(Arrays.toString(extraArgs))
                    .append(labels[4]).append(limit).append('}');
            String s = builder.toString();
            if(!debug)
                Parameters.setFlowToken(new String[1]);
            return s;
    }

    public static void setDebugEnabled(boolean debug) {
            debugFlag = debug;
    }

    public static boolean isDebugEnabled() {
                return debugFlag;
    }

    private static boolean debugFlag;

    public static boolean isDebugDisabled() {
            boolean disableDebug = false;
            if(!FileTransferConfig.isDebugEnabled()){
                disableDebug = true;
            }
            return disableDebug;
    }

    private static FileTransferException wrapException(FileTransferException ftException) {
        return ftException;
    }

    private static final String[] labels;

    static {
        String[] strings = new String[11];
        setDebugEnabled(false);
        int count = decodeChunks("", 19, 98, strings, 0);
        decodeChunks("", 40, 51, strings, count);
        labels = strings;
    }

    // Splits a packed string into chunks (each later chunk's length is stored in the char before it)
    // and decodes every chunk into the output array; returns the next free index.
    private static int decodeChunks(String packed, int firstLength, int seed, String[] out, int count) {
        int length = firstLength;
        int offset = -1;
        while (true) {
            offset++;
            out[count++] = decode(packed.substring(offset, offset + length), seed);
            offset += length;
            if (offset >= packed.length()) {
                return count;
            }
            length = packed.charAt(offset);
        }
    }

    // Decodes an obfuscated string constant by XOR with a position-dependent key.
    private static String decode(String encoded, int seed) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 88;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 68;
                    break;
                case 4:
                    key = 96;
                    break;
                case 5:
                    key = 8;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
