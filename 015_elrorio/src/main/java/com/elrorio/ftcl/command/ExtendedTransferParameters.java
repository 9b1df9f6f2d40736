package com.elrorio.ftcl.command;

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
import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.util.ProxySettings;
import com.elrorio.util.TransferProfile;

import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

public class ExtendedTransferParameters extends FileTransferParameters {
	
	private File certificateFile;
	private String certificatePassword;
	
	private Boolean passive;
	private TransferMode transferMode;
	private String wireEncoding;
	
	private AftpSecurityMode securityMode;
	private TransferProfile sessionProfile;
	private TransferProfile fallbackProfile;
	private Boolean strictMode; 
	private Boolean useCompression;
	private String[] extraArguments;
	private Long timeout;
    public static boolean flag;

    public ExtendedTransferParameters(Protocol protocol,
			String host,
			Integer port,
			ProxySettings proxy,
			String username,
			String password,
			Boolean noopForKeepAlive,
			Boolean verbose,
			Boolean trace,
			PrintStream traceStream,
			File traceFile,
			File certificateFile,
			String certificatePassword,
			Boolean passive,
			TransferMode transferMode,
			String wireEncoding,
			AftpSecurityMode securityMode,
			TransferProfile sessionProfile, 
			TransferProfile fallbackProfile,
			Boolean strictMode, 
			Boolean useCompression,
			String[] extraArguments,
            Long timeout) {
		super(protocol, host, port, proxy, username, password, noopForKeepAlive, verbose, trace, traceStream, traceFile);
		boolean currentFlag = flag;
		this.certificateFile = certificateFile;
		this.certificatePassword = certificatePassword;
		this.passive = passive;
		this.transferMode = transferMode;
		this.wireEncoding = wireEncoding;
		this.securityMode = securityMode;
		this.sessionProfile = sessionProfile; 
		this.fallbackProfile = fallbackProfile;
		this.strictMode = strictMode; 
		this.useCompression = useCompression;
		this.extraArguments = extraArguments;
		this.timeout = timeout;
        if (Message.flag) {
            flag = !currentFlag;
        }
    }
	
	public File getCertificateFile() {
		return certificateFile;
	}
	
	public void setCertificateFile(File certificateFile) {
		this.certificateFile = certificateFile;
	}
	
	public String getCertificatePassword() {
		return certificatePassword;
	}
	
	public void setCertificatePassword(String certificatePassword) {
		this.certificatePassword = certificatePassword;
	}
	
	public TransferMode getTransferMode() {
		return transferMode;
	}
	
	public void setTransferMode(TransferMode transferMode) {
		this.transferMode = transferMode;
	}
	
	public Boolean getPassive() {
		return passive;
	}
	
	public void setPassive(Boolean passive) {
		this.passive = passive;
	}
	
	public String getWireEncoding() {
		return wireEncoding;
	}
	
	public void setWireEncoding(String wireEncoding) {
		this.wireEncoding = wireEncoding;
	}

	public AftpSecurityMode getSecurityMode() {
		return securityMode;
	}
	
	public void setSecurityMode(AftpSecurityMode securityMode) {
		this.securityMode = securityMode;
	}
	
	public TransferProfile getSessionProfile() {
		return sessionProfile;
	}
	
	public void setSessionProfile(TransferProfile sessionProfile) {
		this.sessionProfile = sessionProfile;
	}
	
	public TransferProfile getFallbackProfile() {
		return fallbackProfile;
	}
	
	public void setFallbackProfile(TransferProfile fallbackProfile) {
		this.fallbackProfile = fallbackProfile;
	}
	
	public Boolean getStrictMode() {
		return strictMode;
	}
	
	public void setStrictMode(Boolean strictMode) {
		this.strictMode = strictMode;
	}
	
	public Boolean getUseCompression() {
		return useCompression;
	}
	
	public void setUseCompression(Boolean useCompression) {
		this.useCompression = useCompression;
	}
	
	public String[] getExtraArguments() {
		return extraArguments;
	}
	
	public void setExtraArguments(String[] extraArguments) {
		this.extraArguments = extraArguments;
	}

	public Long getTimeout() {
		return timeout;
	}

	public void setTimeout(Long timeout) {
		this.timeout = timeout;
	}

	@Override
	public FileTransferOperation applyTo(FileTransfer transfer) throws FileTransferException {
		boolean currentFlag = flag;
		super.applyTo(transfer);
		
		if (!currentFlag && passive != null) transfer.setPassive(passive);
		if (!currentFlag && transferMode != null) transferMode.applyTo(transfer);
		if (wireEncoding != null) transfer.setWireEncoding(wireEncoding);
		boolean flag1 = (transfer instanceof AftpFileTransfer);
		if (!currentFlag){
			if (flag1) applyAftpSettings((AftpFileTransfer)transfer);
			flag1 = (transfer instanceof FtpsTransfer);
		}

		if (!currentFlag){
			if (flag1) applyFtpsSettings((FtpsTransfer)transfer);
			flag1 = transfer instanceof SftpFileTransfer;
		}

        if (flag1) {
            applySftpSettings((SftpFileTransfer) transfer);
        }

        return this;
	}

	public void applyAftpSettings(AftpFileTransfer aftpTransfer) throws FileTransferException {
        new AftpFileTransferParameters(null, null, null, null, null,
                null, null, null, null, null,
                securityMode, certificateFile, certificatePassword,
                sessionProfile, fallbackProfile, strictMode, useCompression,
                extraArguments, timeout, null)
                .applySpecificTo(aftpTransfer);
	}
	
	public void applyFtpsSettings (FtpsTransfer ftpsTransfer) throws FileTransferException {
		if (certificateFile != null) ftpsTransfer.setClientCertificates(certificateFile.getAbsolutePath(), certificatePassword);
	}
	
	public void applySftpSettings (SftpFileTransfer sftpTransfer) throws FileTransferException {
		if (certificateFile != null) sftpTransfer.setKeyPair(new File(certificateFile.getAbsolutePath()), certificatePassword);
	}

	@Override
	public String toString() {
		boolean currentFlag = flag;
		String s = decodedStrings[8] + certificateFile +
				decodedStrings[3] + passive +
				decodedStrings[9] + transferMode +
				decodedStrings[0] + wireEncoding + '\'' +
				decodedStrings[10] + securityMode +
				decodedStrings[4] + sessionProfile +
				decodedStrings[7] + fallbackProfile +
				decodedStrings[2] + strictMode +
				decodedStrings[1] + useCompression +
				decodedStrings[6] + Arrays.toString(extraArguments) +
				decodedStrings[5] + timeout +
				'}';
        if (currentFlag) {
            Message.flag = !Message.flag;
        }
        return s;
	}


    private final static String[] decodedStrings;

    // XOR-decodes the labels used by toString
    static {
        String[] decodeFlag1 = new String[11];
        String[] decodeFlag = decodeFlag1;
        int j = 0;
        String plain = "";
        int target = -1;

        char[] arrayChars;
        char decodeVal;
        int xorKey;

        decode:
        for (; ; ) {
            int decodeStage = target;

            arrayChars = plain.toCharArray();
            int arrayLen = arrayChars.length;
            arrayLen = arrayLen;
            for (int m = 0; arrayLen > m; m++) {
                char[] string = arrayChars;
                int i = m;
                decodeVal = arrayChars[i];
                switch (m % 5) {
                    case 0:
                        xorKey = '8';
                        break;
                    case 1:
                        xorKey = 't';
                        break;
                    case 2:
                        xorKey = 'R';
                        break;
                    case 3:
                        xorKey = 'o';
                        break;
                    default:
                        xorKey = 'o';
                        break;
                }
                string[i] = (char) (decodeVal ^ xorKey);
            }
            String decodedStr = new String(arrayChars).intern();

            int len = arrayLen;
            switch (decodeStage) {
                case 0:

                    decodeFlag[j] = decodedStr;
                    decodeFlag = decodeFlag1;
                    j = 2;
                    plain = "";
                    target = 1;
                    break;
                case 1:

                    decodeFlag[j] = decodedStr;
                    decodeFlag = decodeFlag1;
                    j = 3;
                    plain = "";
                    target = 2;
                    break;
                case 2:

                    decodeFlag[j] = decodedStr;
                    decodeFlag = decodeFlag1;
                    j = 4;
                    plain = "";
                    target = 3;
                    break;
                case 3:

                    decodeFlag[j] = decodedStr;
                    decodeFlag = decodeFlag1;
                    j = 5;
                    plain = "";
                    target = 4;
                    break;
                case 4:

                    decodeFlag[j] = decodedStr;
                    decodeFlag = decodeFlag1;
                    j = 6;
                    plain = "";
                    target = 5;
                    break;
                case 5:

                    decodeFlag[j] = decodedStr;
                    decodeFlag = decodeFlag1;
                    j = 7;
                    plain = "";
                    target = 6;
                    break;
                case 6:

                    decodeFlag[j] = decodedStr;
                    decodeFlag = decodeFlag1;
                    j = 8;
                    plain = "";
                    target = 7;
                    break;
                case 7:

                    decodeFlag[j] = decodedStr;
                    decodeFlag = decodeFlag1;
                    j = 9;
                    plain = "";
                    target = 8;
                    break;
                case 8:
                    decodeFlag[j] = decodedStr;
                    decodeFlag = decodeFlag1;
                    j = 10;
                    plain = "";
                    target = 9;
                    break;
                case 9:
                    decodeFlag[j] = decodedStr;
                    decodedStrings = decodeFlag1;
                    break decode;
                default:
                    decodeFlag[j] = decodedStr;
                    decodeFlag = decodeFlag1;
                    j = 1;
                    plain = "";
                    target = 0;
            }
        }
    }
}
