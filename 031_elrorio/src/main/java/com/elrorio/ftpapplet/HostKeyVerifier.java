package com.elrorio.ftpapplet;

import com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService;
import com.elrorio.inet.ssh.util.KeyFingerprintFormat;

import java.net.InetAddress;
import java.security.PublicKey;

import javax.swing.JOptionPane;

/**
 * implementation of the SSHv2 host key verifier service that asks the user to confirm
 * the key through a dialog.
 * 
 */
public class HostKeyVerifier implements HostKeyVerificationService, TransferListener2 {

    /** parent application */
    private final AppContext app;

    /** config */
    private final ConnectionConfig settings;

    /** dialog used to verify on the ui */
    private final StatusDialog verifier;

    /** the fingerprint of the last key */
    private String fingerprint;

    /** tracks the last status */
    private boolean accepted;

    private static final String[] strings = {
	unscramble( toScrambledChars( "" ) ),
	unscramble( toScrambledChars( "" ) )
    };

    /**
     * creates a new instance.
     * 
     * @param app
     *            parent
     * @param settings
     *            config
     */
    public HostKeyVerifier(AppContext app, ConnectionConfig settings) {
	this.app = app;
	this.settings = settings;
	this.verifier = new StatusDialog(this.app.getParentFrame(), this.app);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.elrorio.inet.ssh.protocol.v2.transport.keyexchange.HostKeyVerificationService#assertKeyValid(java.net.InetAddress,
     * java.security.PublicKey)
     */
    @Override
    public void assertKeyValid(final InetAddress host, final PublicKey publicKey)
	    throws OperationException {
	fingerprint = KeyFingerprintFormat.format(publicKey);
	if (!app.isNameAllowed(fingerprint)) {
	    return;
	}
	accepted = false;
	verifier.setStatus(host.getHostAddress());
	verifier.setDetail(fingerprint);
	verifier.show(this);
	checkAccepted();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.elrorio.ftpapplet.TransferListener2#onStarted(com.elrorio.ftpapplet.StatusDialog)
     */
    @Override
    public void onStarted(final StatusDialog owner) {
	accepted = true;
	storeHostKey();
	owner.close();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.elrorio.ftpapplet.TransferListener2#onCompleted(com.elrorio.ftpapplet.StatusDialog)
     */
    @Override
    public void onCompleted(final StatusDialog owner) {
	accepted = true;
	owner.close();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.elrorio.ftpapplet.TransferListener2#onFailed(com.elrorio.ftpapplet.StatusDialog)
     */
    @Override
    public void onFailed(final StatusDialog owner) {
	accepted = false;
	reportRejection();
	owner.close();
    }

    /**
     * check for pass.
     * 
     * @throws OperationException
     *             on e
     */
    private void checkAccepted() throws OperationException {
	if (!accepted) {
	    throw new OperationException();
	}
    }

    /**
     * successful, so store the key.
     */
    private void storeHostKey() {
	settings.addFlag(fingerprint);

	final SiteStore store = (SiteStore) app.getSessionSource();
	try {
	    store.dequeue(settings);
	    store.start();
	} catch (final Exception e) {
	    JOptionPane.showMessageDialog(app.getParentFrame(), strings[1]);
	}
    }

    /**
     * report key did not pass.
     */
    private void reportRejection() {
	app.setAborted(true);
	app.getConnectionManager().setStatus(
		app.getLocalizedText(strings[0]));
    }

    private static char[] toScrambledChars( String value ) {
	char[] chars = value.toCharArray();
	if ( chars.length < 2 ) {
	    chars[0] ^= 0x4F;
	}
	return chars;
    }

    private static String unscramble( char[] obfuscated ) {
	final int length = obfuscated.length;
	for ( int i = 0; length > i; i++ ) {
	    int key;
	    switch ( i % 5 ) {
		case 0: {
		    key = 0x22;
		    break;
		}
		case 1: {
		    key = 0x16;
		    break;
		}
		case 2: {
		    key = 0x2A;
		    break;
		}
		case 3: {
		    key = 0x0C;
		    break;
		}
		default: {
		    key = 0x4F;
		    break;
		}
	    }
	    obfuscated[i] ^= key;
	}
	return new String( obfuscated ).intern();
    }

}
