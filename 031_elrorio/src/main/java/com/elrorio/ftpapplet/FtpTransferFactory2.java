package com.elrorio.ftpapplet;

import com.elrorio.filetransfer.FtpTransfer;

import java.awt.Container;
import java.util.TimeZone;

public class FtpTransferFactory2 implements TransferFactory2 {

    @Override
    public com.elrorio.filetransfer.qc createTransfer(final ConnectionConfig settings) {

        final FtpTransfer transfer = new FtpTransfer(
            settings.getUsername(), settings.getHostName(),
            settings.getPassword(), settings.getPort());

        configureTransfer(transfer, settings);

        return transfer;
    }

    private void configureTransfer(
        FtpTransfer transfer, ConnectionConfig settings) {

	transfer.g( false );

	transfer.b( KeyStoreConfig.settings.getTransferOption() );

	transfer.a(
	    (long) KeyStoreConfig.settings.getMaxRetries()
	);

	transfer.a( TimeZone.getDefault() );

	transfer.e( KeyStoreConfig.settings.getTransferSetting() );

	transfer.g( KeyStoreConfig.settings.isListingEnabled() );

	// check if container is ftp applet
	boolean containerApplet = false;

	Container container = KeyStoreConfig.settings.getContainer();
	if ( container!=null ) {
	    containerApplet = container instanceof FtpApplet;
	}

	if ( !containerApplet ) {

	    transfer.l( settings.isDebugLogging() );
	    transfer.j( settings.isPassiveListing() );
	    transfer.k( settings.isRetryEnabled() );
	    transfer.c( settings.getEncoding() );
	    transfer.d( settings.getLanguage() );

	}

	// the applet values are also applied when the static flag is set
	if ( containerApplet || KeyStoreConfig.keyStoreLoaded ) {

	    transfer.l( KeyStoreConfig.settings.isDebugLogging() );
	    transfer.j( KeyStoreConfig.settings.isPassiveListing() );
	    transfer.k( KeyStoreConfig.settings.isRetryEnabled() );
	    transfer.c( KeyStoreConfig.settings.getEncoding() );
	    transfer.d( KeyStoreConfig.settings.getLanguage() );

	}

        if ( settings.isProxyEnabled() ) {
            transfer.a(
        	settings.getProxyHost(), settings.getProxyPort() );
            transfer.a(
        	settings.getProxyUser(), settings.getProxyPassword() );
            transfer.a( settings.getProxyType() );
        }

	if ( KeyStoreConfig.settings.isAutoPassive() ) {
	    transfer.o( true );
	}

	if ( KeyStoreConfig.settings.getTransferSetting() != null ) {
	    transfer.e( KeyStoreConfig.settings.getTransferSetting() );
	}

    }
}
