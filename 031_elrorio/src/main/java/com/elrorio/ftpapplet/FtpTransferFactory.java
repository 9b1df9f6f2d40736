package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FileTransferClient;
import com.elrorio.filetransfer.FtpTransfer;

import java.util.TimeZone;

public class FtpTransferFactory implements TransferFactory2 {

	private static final String strings = fromXorChars(toXorChars(""));

	/**
	 * Creates an FTP transfer configured from the given session.
	 */
    public FileTransferClient createTransfer(SessionNode config) {
        FtpTransfer transfer = new FtpTransfer(config.getHostname(),
                                               config.getUsername(),
                                               config.getPassword(),
                                               config.getPort());

        configureTransfer( transfer, config );

        return transfer;
    }

	//========================================================================
	// Methods: private
	//========================================================================

    private void configureTransfer( FtpTransfer transfer, SessionNode session ) {
        transfer.setListingEnabled( false );

        int bufferSize = 128 * 1024;
        transfer.setBufferSize(bufferSize);

        int timeout = 60000;
        transfer.setTimeout(timeout);

        transfer.setTimeZone( TimeZone.getDefault() );
        transfer.setEncoding(strings);

        transfer.setDebugLogging( session.isDebugLogging() );
        transfer.setPassiveListing( session.isPassiveListing() );
        transfer.setRetryEnabled( session.isRetryEnabled() );
        transfer.setDataPortMin(session.getDataPortMin());
        transfer.setDataPortMax(session.getDataPortMax());

        if (session.isProxyEnabled()) {
            transfer.setProxyAddress(session.getProxyHost(),
            		   session.getProxyPort());

            transfer.setProxyCredentials(session.getProxyUser(),
            		   session.getProxyPassword());

            transfer.setProxyType(session.getProxyType());
        }

        transfer.setVerbose( true );
    }


	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2)
			c[0] ^= 54;
		return c;
	}

	private static String fromXorChars(char[] c) {
		for (int i = 0; c.length > i; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 81;
					break;
				case 1:
					key = 84;
					break;
				case 2:
					key = 7;
					break;
				case 3:
					key = 78;
					break;
				default:
					key = 54;
			}
			c[i] ^= key;
		}
		return new String(c).intern();
	}
}
