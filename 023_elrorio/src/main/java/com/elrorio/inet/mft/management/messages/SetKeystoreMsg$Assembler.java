package com.elrorio.inet.mft.management.messages;

import com.elrorio.inet.protocol.Session;
import com.elrorio.inet.StreamIo;
import com.elrorio.inet.mft.management.common.ManagerMsg;
import com.elrorio.inet.mft.management.common.ManagerMsgAssembler;
import com.elrorio.pgp.PGPKeystoreCodec;
import com.elrorio.util.keystore.CertificateMapAssembler;
import com.elrorio.util.keystore.KeyPairMapAssembler;
import com.elrorio.util.keystore.PublicKeyMapAssembler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SetKeystoreMsg$Assembler implements ManagerMsgAssembler
{

  public int getMessageType() {
    return 15;
  }

  public Class getMessageClass() {
    return SetKeystoreMsg.class;
  }

  public void store(ManagerMsg msg, OutputStream os) throws IOException {
    SetKeystoreMsg setKeystoreMsg = (SetKeystoreMsg) msg;
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    CertificateMapAssembler.write(setKeystoreMsg.getCertificates(), baos);
    StreamIo.writeBytes(baos.toByteArray(), os);
    baos.reset();
    PublicKeyMapAssembler.write(setKeystoreMsg.getPublicKeys(), baos);
    StreamIo.writeBytes(baos.toByteArray(), os);
    baos.reset();
    KeyPairMapAssembler.write(setKeystoreMsg.getKeyPairs(), baos);
    StreamIo.writeBytes(baos.toByteArray(), os);
    baos.reset();
    new PGPKeystoreCodec().write(setKeystoreMsg.getPgpKeys(), baos);
    StreamIo.writeBytes(baos.toByteArray(), os);
  }

  public ManagerMsg restore(Session manager, long id, InputStream is) throws IOException {
    byte[] cert = StreamIo.readBytes(is);
    byte[] pub = StreamIo.readBytes(is);
    byte[] kp = StreamIo.readBytes(is);
    byte[] pgp = StreamIo.readBytes(is);
    return new SetKeystoreMsg(manager, id, CertificateMapAssembler.read(new ByteArrayInputStream(cert)),
                              PublicKeyMapAssembler.read(new ByteArrayInputStream(pub)),
                              KeyPairMapAssembler.read(new ByteArrayInputStream(kp)),
                              new PGPKeystoreCodec().read(new ByteArrayInputStream(pgp)));
  }
}
