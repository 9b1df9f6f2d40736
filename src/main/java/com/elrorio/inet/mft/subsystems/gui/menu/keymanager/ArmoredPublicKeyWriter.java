package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.IOTools;
import com.elrorio.util.io.DataWriter;

import java.io.IOException;
import java.io.OutputStream;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.openpgp.PGPPublicKeyRing;

/**
 * ArmoredPublicKeyWriter writes an OpenPGP public key ring
 * in ASCII-armored format.
 */
public class ArmoredPublicKeyWriter implements DataWriter<PGPPublicKeyRing> {

  public void write(PGPPublicKeyRing data, OutputStream out) throws IOException {
    final ArmoredOutputStream armoredOutput = new ArmoredOutputStream(out);
    try {
      data.encode(armoredOutput);
    } finally {
      IOTools.close(armoredOutput);
    }
  }

}
