/*
 * Provides the codec entries for the two fixed-group Diffie-Hellman messages, which are registered
 * on a session's message codec through update. The static factories pair message number 30 with
 * the init codec and 31 with the reply codec. The reply codec is built with a public key codec and
 * a signature codec so it can decode the server's host key and signature. Provider choice only
 * affects the public key codec.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhInitCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhReplyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodecs;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodecs;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhReply;
import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;

import java.security.Provider;

public class DiffieHellmanKeyExchangeMessages implements MessageCodec.Factory {

  private final MessageCodec.Entry[] entries;

  /**
   * Uses the provider name returned by SecurityProviders.defaultProviderName.
   */
  public static DiffieHellmanKeyExchangeMessages defaultMessages() {
    return defaultMessages(SecurityProviders.defaultProviderName());
  }

  /**
   * Only the public key codec gets the provider name; the signature codec is set up without one.
   */
  public static DiffieHellmanKeyExchangeMessages defaultMessages(final String provider) {
    final PublicKeyCodec publicKeyCodec = PublicKeyCodecs.init(new PublicKeyCodec(), provider);
    final SignatureCodec signatureCodec = SignatureCodecs.init(new SignatureCodec());
    return new DiffieHellmanKeyExchangeMessages(
      new MessageCodec.Entry(30, new SshMsgKexDhInitCodec(), SshMsgKexDhInit.class),
      new MessageCodec.Entry(31, new SshMsgKexDhReplyCodec(publicKeyCodec, signatureCodec), SshMsgKexDhReply.class)
    );
  }
  
  public static DiffieHellmanKeyExchangeMessages defaultMessages(final Provider provider) {
    final PublicKeyCodec publicKeyCodec = PublicKeyCodecs.init(new PublicKeyCodec(), provider);
    final SignatureCodec signatureCodec = SignatureCodecs.init(new SignatureCodec());
    return new DiffieHellmanKeyExchangeMessages(
      new MessageCodec.Entry(30, new SshMsgKexDhInitCodec(), SshMsgKexDhInit.class),
      new MessageCodec.Entry(31, new SshMsgKexDhReplyCodec(publicKeyCodec, signatureCodec), SshMsgKexDhReply.class)
    );
  }

  /**
   * Stores the given array itself, so later changes to it show up in what update registers.
   */
  public DiffieHellmanKeyExchangeMessages(MessageCodec.Entry... entries) {
    Parameters.assertNotNull(entries);
    this.entries = entries;
  }

  @Override
  public MessageCodec update(MessageCodec codec) {
    // Hands every entry to the codec and returns whatever codec.set returns.
    return codec.set(entries);
  }

}
