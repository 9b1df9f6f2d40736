package com.elrorio.filetransfer;

import com.elrorio.Preconditions;

import java.security.Principal;
import java.security.cert.Certificate;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.security.cert.X509Certificate;

/**
   * Used to signal completed SSL handshake.
   */
public class SslHandshakeEvent extends FileTransferEvent {
      private final HandshakeCompletedEvent event;
      private static final String strings = decryptString(decryptChars(""));

      public SslHandshakeEvent(FileTransferClient client, HandshakeCompletedEvent event) {
          super(client);
          Preconditions.checkNotNull(event);
          this.event = event;
      }

      public SSLSession getSession() {
          return this.event.getSession();
      }

      public String getCipherSuite() {
          return this.event.getCipherSuite();
      }

      public Certificate[] getLocalCertificates() {
          return this.event.getLocalCertificates();
      }

      public Certificate[] getPeerCertificates() {
          try {
              return this.event.getPeerCertificates();
          } catch (SSLPeerUnverifiedException e) {
              return null;
          }
      }

      public X509Certificate[] getPeerCertificateChain() {
          try {
              return this.event.getPeerCertificateChain();
          } catch (SSLPeerUnverifiedException e) {
              return null;
          }
      }

      public Principal getPeerPrincipal() {
          try {
              return this.event.getPeerPrincipal();
          } catch (SSLPeerUnverifiedException e) {
              return null;
          }
      }

      public Principal getLocalPrincipal() {
          return this.event.getLocalPrincipal();
      }

      @Override
      public void accept(FileTransferListener sessionListener) {
          sessionListener.sslHandshakeCompleted(this);
      }

      @Override
      public String toString() {
          return strings + this.event + '}';
      }

	private static char[] decryptChars(final String str) {
		final char[] chars = str.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 15);
		}
		return chars;
	}

	// Decodes the obfuscated string constant with a five-part XOR key.
	private static String decryptString(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 59;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 28;
					break;
				case 3:
					key = 26;
					break;
				default:
					key = 15;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
  }
