package com.elrorio.inet;

import com.elrorio.inet.protocol.DsaSigner;
import com.elrorio.inet.protocol.KeyAlgorithm;
import com.elrorio.inet.protocol.RsaSigner;

public class DefaultCodecs {
  public static CodecSet withDefaultCodecs(CodecSet codecSet) {
    return codecSet.register(
        new CodecEntry(KeyAlgorithm.RSA, RsaSigner.class, new RsaEnvelopeCodec()),
        new CodecEntry(KeyAlgorithm.DSA, DsaSigner.class, new DsaEnvelopeCodec()));
  }

  private DefaultCodecs() {
    super();
  }
}
