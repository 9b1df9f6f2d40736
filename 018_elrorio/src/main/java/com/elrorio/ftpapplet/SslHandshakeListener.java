package com.elrorio.ftpapplet;

import java.awt.Window;

import javax.net.ssl.SSLSession;

import com.elrorio.filetransfer.FileTransferException;
import com.elrorio.inet.SslSessionHandler;

class SslHandshakeListener implements SslSessionHandler {

	final private CertificateInfo certificate;
	final private AppContext appContext;

	SslHandshakeListener(final AppContext appContext, final CertificateInfo certificate) {
		super();

		this.appContext = appContext;
		this.certificate = certificate;
	}

	@Override
	public synchronized boolean isReady() {
		// state 1 marks a certificate that matched the expected one
		boolean result = this.appContext.handshakeComplete && (this.appContext.certificateState == 1);
		if (!result && this.appContext.handshakeComplete && (this.appContext.certificateState == 3)) {
			result = true;
			this.appContext.confirmCertificate();
		}

		return result;
	}

	@Override
	public synchronized void handleSession(final SSLSession session) {
		try {
			this.appContext.handshakeComplete = true;
			if (this.appContext.certificateState == 0) {
				// now that the handshake's completed, let's handle the cert
				this.appContext.peerCertificates = session.getPeerCertificateChain();

				if ((this.certificate == null) || !this.matchesCertificate(this.certificate)) {
					// have user verify the cert
					final AppFrame firstFrame = new AppFrame();
					this.appContext.certificateDialog = new CertificateDialog(this.appContext,
							this.appContext.peerCertificates[0], firstFrame);
					AppContext.positionWindow((Window) this.appContext.certificateDialog);
					this.appContext.certificateDialog.setVisible(true);
				}
			}
		}
		catch (final Exception e) {
			try {
				this.appContext.fileTransfer.disconnect();
			}
			catch (final FileTransferException e2) {
				e2.printStackTrace();
			}
		}
	}

	private boolean matchesCertificate(final CertificateInfo info) {
		boolean result = false;

		final CertificateInfo onDeckCert = new CertificateInfo(this.appContext.peerCertificates[0]);

		if (info.matches(onDeckCert)) {
			result = true;
			this.appContext.certificateState = 1;
		}

		return result;
	}
}
