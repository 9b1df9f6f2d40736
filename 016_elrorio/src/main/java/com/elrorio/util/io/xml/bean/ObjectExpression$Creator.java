/*
 * Builds an ObjectExpression from the attribute map of one parsed element. It reads seven
 * attribute values by keys held in a private string table and passes each into the matching
 * constructor slot, together with the shared class resolver. The creator holds no per-element
 * state, so one instance can serve every element of a parse. The key table is built once at class
 * load by running each entry through toXorChars and then fromXorChars.
 */
package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;

import java.util.Map;

/**
* Creates instances of {@link ObjectExpression} using attributes
* produced by the SAX XML parser.
*/
public class ObjectExpression$Creator implements ExpressionCreator {

   private final ClassResolver classResolver;

   /**
    * Creates ObjectExpression creator.
    *
    * @param classResolver class resolver used to resolve object type names.
    */
   public ObjectExpression$Creator(ClassResolver classResolver) {
      // Rejecting a null resolver here means every ObjectExpression made later can resolve its
      // type name without checking for null.
      Assert.notNull(classResolver);

      this.classResolver = classResolver;
   }

   public ObjectExpression create(Map<String, String> attributes) throws ExpressionCreator$CreationException {
      // The constructor takes referenceId, idRef, targetClass, field, method, property and index
      // in that order, so the table entry read for each slot must stay paired with its position.
      // An absent attribute yields null, and ObjectExpression tests each value with
      // StringTools.isValidString before using it.
      return new ObjectExpression(
         attributes.get(strings[3]),
         attributes.get(strings[6]),
         attributes.get(strings[5]),
         attributes.get(strings[0]),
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
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars("")),
      fromXorChars(toXorChars(""))
   };

   // XOR-decodes the entries of the string table
   private static char[] toXorChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0xe;
      }
      return chars;
   }

   /**
    * Each character is XORed with a key chosen by its position modulo 5, so positions 0 and 5
    * share a key, as do 1 and 6, and so on. The result is interned, so equal keys become the same
    * String instance.
    */
   private static String fromXorChars(char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int key;
         switch (i % 5) {
            case 0:
               key = 37;
               break;
            case 1:
               key = 40;
               break;
            case 2:
               key = 37;
               break;
            case 3:
               key = 44;
               break;
            default:
               key = 14;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }
}
