/*
 * Builds the codec table for the basic Diffie-Hellman key exchange messages. A factory pairs
 * message number 30 with the init codec and 31 with the reply codec, and `update` installs that
 * table into a `MessageCodec`.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhInitCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhReplyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signatures;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhReply;
import com.elrorio.util.Checks;
import com.elrorio.util.provider.SecurityProviders;

import java.security.Provider;

public class DiffieHellmanKeyExchangeMessages implements MessageCodec.Factory {

  //region Fields
  private final MessageCodec.Entry[] codecEntries;
  //endregion

  //region Factory Methods
  public static DiffieHellmanKeyExchangeMessages defaultMessages() {
    // Resolves the default provider by name and hands it to the `String` overload, so both
    // overloads build the same table.
    return defaultMessages(SecurityProviders.getDefaultProvider());
  }

  public static DiffieHellmanKeyExchangeMessages defaultMessages(String securityProvider) {
    // The reply carries the server's host key, so the public key codec is bound to the chosen
    // provider to decode that key.
    PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), securityProvider);
    // The signature codec gets no provider in either overload.
    SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());
    return new DiffieHellmanKeyExchangeMessages(
      new MessageCodec.Entry(30, new SshMsgKexDhInitCodec(), SshMsgKexDhInit.class),
      new MessageCodec.Entry(31, new SshMsgKexDhReplyCodec(publicKeyCodec, signatureCodec), SshMsgKexDhReply.class)
    );
  }

  public static DiffieHellmanKeyExchangeMessages defaultMessages(Provider securityProvider) {
    PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), securityProvider);
    SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());
    return new DiffieHellmanKeyExchangeMessages(
      new MessageCodec.Entry(30, new SshMsgKexDhInitCodec(), SshMsgKexDhInit.class),
      new MessageCodec.Entry(31, new SshMsgKexDhReplyCodec(publicKeyCodec, signatureCodec), SshMsgKexDhReply.class)
    );
  }
  //endregion

  //region Constructor
  public DiffieHellmanKeyExchangeMessages(MessageCodec.Entry... codecEntries) {
    // The varargs array is kept by reference, so later changes to a caller's own array show up in
    // the installed table.
    Checks.checkNotNull(codecEntries);
    this.codecEntries = codecEntries;
  }
  //endregion

  //region Public Methods
  @Override
  public MessageCodec update(MessageCodec messageCodec) {
    // Returns whatever `set` returns, so callers can chain further `update` calls on the same
    // codec.
    return messageCodec.set(codecEntries);
  }
  //endregion

}
