package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransfer;
import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.filetransfer.FtpsImplicitTransfer;
import com.elrorio.filetransfer.FtpsTransfer;

import java.util.TimeZone;

public class FtpsImplicitTransferFactory implements TransferFactory {
    private static final String[] decodedStrings = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    @Override
    public FileTransfer createTransfer(ConnectionSettings settings) throws FtpAppException{
        try {
            FtpsImplicitTransfer implicitTransfer = new FtpsImplicitTransfer(settings.getHost(),settings.getUser(),settings.getPassword(), settings.getPort());
            configureCredentials(implicitTransfer, settings);
            configureImplicit(implicitTransfer, settings);
            return implicitTransfer;
        } catch (Exception e) {
            throw new FtpAppException(e);
        }
    }

    private void configureImplicit(FtpsImplicitTransfer implicitTransfer, ConnectionSettings settings) throws Exception {
		implicitTransfer.setListFiltered(false);
        implicitTransfer.setPort(0x20000);
		implicitTransfer.setTimeout(60000L);
        implicitTransfer.setTimeZone(TimeZone.getDefault());
        implicitTransfer.setUserName(decodedStrings[1]);
		implicitTransfer.setLocalDir(settings.getLocalDir());
		implicitTransfer.setPassiveMode(settings.isPassiveMode());
		implicitTransfer.setVerbose(settings.isVerbose());
		implicitTransfer.setTransferMode(settings.getTransferMode());
		implicitTransfer.setDataChannel(settings.getDataChannel());

		if (settings.hasCustomCommands()) {
			implicitTransfer.sendCommand(settings.getFirstCommand(), settings.getFirstCommandArgument());
			implicitTransfer.sendCommand(settings.getSecondCommand(), settings.getSecondCommandArgument());
			implicitTransfer.setSecureMode(settings.getSecureMode());
		}
		implicitTransfer.setDebug(true);
	}
	
	private void configureCredentials(FtpsTransfer implicitTransfer, ConnectionSettings settings) throws FileTransferException {
		if (settings.isSslConfigured()) {
			implicitTransfer.configureSsl(settings.getSslKeystore(), settings.getSslKeystorePassword(), decodedStrings[0]);
		}
	}

    private static char[] toXorChars(String s) {
        char[] arr = s.toCharArray();

        if (arr.length < 2) {
            arr[0] = (char)(arr[0] ^ 47);
        }

        return arr;
    }

    // Reverses the XOR obfuscation of a string literal with a five-character key.
    private static String xorDecode(char[] arr) {
        int key;
        for (int i = 0, iLen = arr.length; i < iLen; i++) {
            switch (i % 5) {
                case 0: key = '_'; break;
                case 1: key = '-'; break;
                case 2: key = 'p'; break;
                case 3: key = 19; break;
                default: key = 47;
            }
            arr[i] = (char)(arr[i] ^ key);
        }
        return new String(arr).intern();
    }
}
