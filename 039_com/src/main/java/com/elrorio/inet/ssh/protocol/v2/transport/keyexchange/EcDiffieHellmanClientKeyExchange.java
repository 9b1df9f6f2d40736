/*
 * Runs the client side of an elliptic-curve Diffie-Hellman exchange over a synchronous message
 * connection. exchangeKeys registers the needed codecs on the session, sends the client's
 * ephemeral public key, reads the server's reply, and checks the host key through the verification
 * service. It then derives the shared secret and exchange hash and, when required, verifies the
 * server's signature over that hash. The key pair generation, secret, hash and exchange hash
 * computations are inherited from EcDiffieHellmanKeyExchange.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.ClientSession;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.ComponentSigner;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signer;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signers;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexEcdhInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexEcdhReply;
import com.elrorio.JceHash;
import com.elrorio.util.net.connection.SyncMessageConnection;

import java.security.KeyPair;
import java.security.Provider;
import java.security.PublicKey;

public class EcDiffieHellmanClientKeyExchange extends EcDiffieHellmanKeyExchange implements ClientKeyExchange {

  /**
   * When false, the server's signature over the exchange hash is not checked at all.
   */
  protected final boolean hostKeySignatureVerificationRequired;

  public EcDiffieHellmanClientKeyExchange(String curveName, boolean hostKeySignatureVerificationRequired, Object provider) {
    super(curveName, provider);
    this.hostKeySignatureVerificationRequired = hostKeySignatureVerificationRequired;
  }

  @Override
  public KeyExchangeResult exchangeKeys(SyncMessageConnection<Message> connection, ClientSession session, HostKeyVerificationService verificationService) throws Exception {
    // Codecs must be registered before the read below, or the reply could not be decoded into an
    // SshMsgKexEcdhReply.
    codecFactory.update(session.messageCodec);
    final KeyPair keyPair = generateKeyPair();
    final PublicKey q = keyPair.getPublic();
    connection.write(new SshMsgKexEcdhInit(q));
    // Any other message type arriving here causes a ClassCastException.
    final SshMsgKexEcdhReply serverReply = (SshMsgKexEcdhReply) connection.read();
    // The host key is checked against the remote address before any secret is derived, so a
    // rejected key stops the exchange early.
    verificationService.assertKeyValid(connection.remoteAddress().inetAddress(), serverReply.hostKey);
    final byte[] k = computeSharedSecret(keyPair, serverReply.qs);
    final JceHash h = hashFor(keyPair.getPublic());
    final byte[] exchangeHash = exchangeHashFor(h, session.clientIdentificationString, session.serverIdentificationString, session.clientKexInitMessage, session.serverKexInitMessage, serverReply.hostKeyBlob, keyPair.getPublic(), serverReply.qs, k);
    try {
      if(hostKeySignatureVerificationRequired) verifySignature(exchangeHash, serverReply.hostKey, serverReply.signature);
    } catch(Exception e) {
      throw passThrough(e);
    }
    return new KeyExchangeResult(h, k, exchangeHash, serverReply.hostKey);
  }

  /**
   * Builds a signer using the same provider rules as the parent class and lets it throw when the
   * signature over the exchange hash does not match the host key.
   */
  protected void verifySignature(byte[] exchangeHash, PublicKey hostKey, Signature signature) throws Exception {
    final Signer signer;
    try{
      if (provider instanceof String) signer = Signers.init(new ComponentSigner(), (String) provider);
      else if (provider instanceof Provider) signer = Signers.init(new ComponentSigner(), (Provider) provider);
      else signer = Signers.init(new ComponentSigner(), (String) null);
    }catch(Exception exception){
      throw passThrough(exception);
    }
    signer.assertSignatureValid(exchangeHash, hostKey, signature);
  }

  /**
   * Returns the exception unchanged so the caller rethrows the original.
   */
  private static Exception passThrough(Exception e) {
    return e;
  }

}
