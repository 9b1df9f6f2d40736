/*
 * Supplies a java.beans persistence delegate that tells an XML encoder how to recreate an object.
 * The encoder is told to call the method named by constructorName on the object's class, with the
 * object's toString text as the only argument. That name is decoded once when the class loads, so
 * each encoding reuses the same string.
 */
package com.elrorio.util.serialization.xml;

import java.beans.DefaultPersistenceDelegate;
import java.beans.Encoder;
import java.beans.Expression;

public class ByteArrayShell$Delegate extends DefaultPersistenceDelegate {

  private final static String constructorName = decodeXor(toCharArrayXor(""));

  @Override
  protected Expression instantiate(Object oldInstance, Encoder out) {
    // The Expression's value is oldInstance, which lets the encoder link the written call to that
    // instance. The single String argument means the class must accept exactly one String.
    return new Expression(oldInstance, oldInstance.getClass(), constructorName, new Object[] {oldInstance.toString()});
  }

  // XOR-decodes an embedded string.
  private static String decodeXor(char data[]) {
    int i = 0;
    // Each char is XORed in place with one of five keys chosen by its index modulo 5; for example,
    // index 7 uses the case-2 key. The result is interned, so equal decoded strings share one
    // instance.
    for (int l = data.length; i < l; ++i)
      
      switch(i % 5) {
        case 0: {
          data[i] ^= 0x55;
        } break;
        case 1: {
          data[i] ^= 0x46;
        } break;
        case 2: {
          data[i] ^= 0x27;
        } break;
        case 3: {
          data[i] ^= 0x28;
        } break;
        default: {
          data[i] ^= 0x07;
        } break;
      } 

      return new String(data).intern();  }

  private static char[] toCharArrayXor(String text) {
    char data[] = text.toCharArray();
    if (data.length < 2)
      data[0] ^= '\007';
    return data;
  }

}
