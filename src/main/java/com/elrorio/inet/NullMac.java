package com.elrorio.inet;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.MacSpi;

class NullMac extends MacSpi {

   @Override
   protected void engineInit(Key key, AlgorithmParameterSpec aps) {
   }

   @Override
   protected void engineUpdate(byte b) {
   }

   @Override
   protected void engineUpdate(byte[] bytes, int i, int i1) {
   }

   @Override
   protected byte[] engineDoFinal() {
      return new byte[0];
   }

   @Override
   protected void engineReset() {
   }

   @Override
   protected int engineGetMacLength() {
      return 0;
   }
}
