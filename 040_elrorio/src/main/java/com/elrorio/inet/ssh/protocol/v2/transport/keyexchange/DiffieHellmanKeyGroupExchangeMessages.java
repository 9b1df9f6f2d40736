/*
 * Builds the codec table for Diffie-Hellman group exchange, where the client asks for a group, the
 * server sends p and g, and then the init and reply messages follow. The numbers 30 and 31 mean
 * different messages here than in the basic exchange, since SSH reuses 30 to 49 per key exchange
 * method. Each method therefore has its own factory whose `update` replaces the entries in a
 * `MessageCodec`.
 */
package com.elrorio.inet.ssh.protocol.v2.transport.keyexchange;

import com.elrorio.inet.sftp.protocol.messages.Message;
import com.elrorio.inet.ssh.protocol.v2.marshaling.MessageCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhGexGroupCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhGexInitCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhGexReplyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhGexRequestCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.SshMsgKexDhGexRequestOldCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeyCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.PublicKeys;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.SignatureCodec;
import com.elrorio.inet.ssh.protocol.v2.marshaling.keys.Signatures;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexGroup;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexInit;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexReply;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgKexDhGexRequestOld;
import com.elrorio.util.Checks;
import com.elrorio.util.provider.SecurityProviders;

import java.security.Provider;

public class DiffieHellmanKeyGroupExchangeMessages implements MessageCodec.Factory {

  //region Fields
  private final MessageCodec.Entry[] codecEntries;
  //endregion

  //region Factory Methods
  public static DiffieHellmanKeyGroupExchangeMessages defaultMessages() {
    // Looks up the default provider name and goes through the `String` overload below.
    return defaultMessages(SecurityProviders.getDefaultProvider());
  }

  public static DiffieHellmanKeyGroupExchangeMessages defaultMessages(String securityProvider) {
    // Only the reply (33) carries a host key and a signature, so it is the one codec given the
    // provider-bound public key codec and the signature codec.
    PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), securityProvider);
    SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());
    // Entries are listed 30, 34, 31, 32, 33, keeping the old and new request forms together. The
    // table is keyed by the number in each entry, so the order has no bearing on lookup.
    DiffieHellmanKeyGroupExchangeMessages diffieHellmanKeyGroupExchangeMessages = new DiffieHellmanKeyGroupExchangeMessages(
      new MessageCodec.Entry(30, new SshMsgKexDhGexRequestOldCodec(), SshMsgKexDhGexRequestOld.class),
      new MessageCodec.Entry(34, new SshMsgKexDhGexRequestCodec(), SshMsgKexDhGexRequest.class),
      new MessageCodec.Entry(31, new SshMsgKexDhGexGroupCodec(), SshMsgKexDhGexGroup.class),
      new MessageCodec.Entry(32, new SshMsgKexDhGexInitCodec(), SshMsgKexDhGexInit.class),
      new MessageCodec.Entry(33, new SshMsgKexDhGexReplyCodec(publicKeyCodec, signatureCodec), SshMsgKexDhGexReply.class)
    );
    if (Message.enabled) {
      ComponentClientKeyExchangeFactory.Entry.setStrings(new String[5]);
    }
    return diffieHellmanKeyGroupExchangeMessages;
  }

  public static DiffieHellmanKeyGroupExchangeMessages defaultMessages(Provider securityProvider) {
    // Same table as the `String` overload, with the public key codec bound to a `Provider`
    // instance instead of a provider name.
    PublicKeyCodec publicKeyCodec = PublicKeys.init(new PublicKeyCodec(), securityProvider);
    SignatureCodec signatureCodec = Signatures.init(new SignatureCodec());
    return new DiffieHellmanKeyGroupExchangeMessages(
      new MessageCodec.Entry(30, new SshMsgKexDhGexRequestOldCodec(), SshMsgKexDhGexRequestOld.class),
      new MessageCodec.Entry(34, new SshMsgKexDhGexRequestCodec(), SshMsgKexDhGexRequest.class),
      new MessageCodec.Entry(31, new SshMsgKexDhGexGroupCodec(), SshMsgKexDhGexGroup.class),
      new MessageCodec.Entry(32, new SshMsgKexDhGexInitCodec(), SshMsgKexDhGexInit.class),
      new MessageCodec.Entry(33, new SshMsgKexDhGexReplyCodec(publicKeyCodec, signatureCodec), SshMsgKexDhGexReply.class)
    );
  }
  //endregion

  //region Constructor
  public DiffieHellmanKeyGroupExchangeMessages(MessageCodec.Entry... codecEntries) {
    // The array is stored as passed, not copied, so the caller must not change it afterwards.
    Checks.checkNotNull(codecEntries);
    this.codecEntries = codecEntries;
  }
  //endregion

  //region Public Methods
  @Override
  public MessageCodec update(MessageCodec messageCodec) {
    // Installs this exchange's entries into the given codec and returns its result.
    return messageCodec.set(codecEntries);
  }
  //endregion

}
