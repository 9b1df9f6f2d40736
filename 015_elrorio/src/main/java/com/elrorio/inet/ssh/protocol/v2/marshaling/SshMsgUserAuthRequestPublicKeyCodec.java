package com.elrorio.inet.ssh.protocol.v2.marshaling;

import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;
import com.elrorio.inet.ssh.protocol.v2.messages.Signature;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequest;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKey;
import com.elrorio.inet.ssh.protocol.v2.messages.SshMsgUserAuthRequestPublicKeySignature;
import com.elrorio.util.Preconditions;
import com.elrorio.util.io.ByteArrayBuilder;
import com.elrorio.util.io.ByteArrayInput;
import com.elrorio.util.io.Codec;
import com.elrorio.util.io.primitive.BooleanCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;

public class SshMsgUserAuthRequestPublicKeyCodec implements SshMsgUserAuthRequestCodec$MethodCodec {

  private final Codec<PublicKey> keyCodec;
  private final Codec<Signature> signatureCodec;

  public SshMsgUserAuthRequestPublicKeyCodec(Codec<PublicKey> keyCodec, Codec<Signature> signatureCodec) {
    Preconditions.checkNotNull(keyCodec);
    this.keyCodec = keyCodec;
    Preconditions.checkNotNull(signatureCodec);
    this.signatureCodec = signatureCodec;
  }

  @Override
  public SshMsgUserAuthRequest read(InputStream is, String username, String tryNext) throws IOException {
    if (BooleanCodec.readValue(is)) {
      String algorithm = StringCodec.readUsAsciiValue(is);
      byte[] bkey = StringCodec.readValue(is);
      PublicKey pkey = keyCodec.read(new ByteArrayInput(bkey));
      Signature signature = signatureCodec.read(is);
      return new SshMsgUserAuthRequestPublicKeySignature(username, tryNext, algorithm, pkey, signature);
    } else {
      String algorithm = StringCodec.readUsAsciiValue(is);
      byte[] bkey = StringCodec.readValue(is);
      PublicKey pkey = keyCodec.read(new ByteArrayInput(bkey));
      return new SshMsgUserAuthRequestPublicKey(username, tryNext, algorithm, pkey);
    }
  }

  @Override
  public void write(SshMsgUserAuthRequest msg, OutputStream os) throws IOException {
    if (!MessageCodec.checksDisabled && msg instanceof SshMsgUserAuthRequestPublicKeySignature) {
      SshMsgUserAuthRequestPublicKeySignature m = (SshMsgUserAuthRequestPublicKeySignature) msg;
      BooleanCodec.writeValue(true, os);
      StringCodec.writeUsAsciiValue(m.publicKeyAlgorithm, os);
      ByteArrayBuilder barray = new ByteArrayBuilder();
      keyCodec.write(m.publicKey, barray);
      StringCodec.writeValue(barray.getBuffer(), 0, barray.size(), os);
      signatureCodec.write(m.signature, os);
    } else {
      SshMsgUserAuthRequestPublicKey m = (SshMsgUserAuthRequestPublicKey) msg;
      BooleanCodec.writeValue(false, os);
      StringCodec.writeUsAsciiValue(m.publicKeyAlgorithm, os);
      ByteArrayBuilder barray = new ByteArrayBuilder();
      keyCodec.write(m.publicKey, barray);
      StringCodec.writeValue(barray.getBuffer(), 0, barray.size(), os);
    }
  }
}
