/*
 * Builds a VoidExpression from one element's attribute map. It reads five values by keys held in a
 * private string table and passes them, with the shared class resolver, into the constructor slots
 * for id, targetClass, method, property and index. It keeps no per-element state. The key table is
 * built once at class load through toXorChars and fromXorChars.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;

import java.util.Map;

/**
* Creates instances of {@link VoidExpression} using attributes
* produced by the SAX XML parser.
*/
public class VoidExpression$Creator implements ExpressionCreator {

   private final ClassResolver classResolver;

   /**
    * Creates VoidExpression creator.
    *
    * @param classResolver class resolver used to resolve object type names.
    */
   public VoidExpression$Creator(ClassResolver classResolver) {
      // A null resolver is refused here, so expressions created later can rely on having one.
      Assert.notNull(classResolver);

      this.classResolver = classResolver;
   }

   public VoidExpression create(Map<String, String> attributes) throws ExpressionCreator$CreationException {
      // The table entry read for each argument must stay paired with its constructor position. A
      // missing attribute becomes null, and VoidExpression treats that as not set.
      return new VoidExpression(
         attributes.get(strings[0]),
         attributes.get(strings[3]),
         attributes.get(strings[1]),
         attributes.get(strings[4]),
         attributes.get(strings[2]),
         classResolver
      );
   }

   private static final String strings[] = {
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars(""))
   };

   // XOR-decodes the entries of the string table
   private static char[] toXorChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x2a;
      }
      return chars;
   }

   /**
    * Each character is XORed with one of five keys chosen by its position modulo 5, and the
    * resulting String is interned.
    */
   private static String fromXorChars(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 20;
               break;
            case 1:
               key = 118;
               break;
            case 2:
               key = 116;
               break;
            case 3:
               key = 8;
               break;
            default:
               key = 42;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
