package com.elrorio.util.io.xml.bean;

import com.elrorio.util.Assert;

import java.util.Map;

public class ArrayExpression$Creator implements ExpressionCreator {

    private final ClassResolver classResolver;
    private final static String[] keys =
      {
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
        xorToString(toXorChars("")),
      };

    public ArrayExpression$Creator(ClassResolver classResolver) {
      Assert.notNull(classResolver);
      this.classResolver = classResolver;
    }

    public ArrayExpression create(Map<String, String> attributes) throws ExpressionCreator$CreationException {
      return new ArrayExpression(
        attributes.get(keys[0]),
        attributes.get(keys[2]),
        attributes.get(keys[1]),
        classResolver
      );
    }

    private static char[] toXorChars(String prefix) {
      char[] prefixChars = prefix.toCharArray();

      if (prefixChars.length < 2) {
        prefixChars[0] = (char)(prefixChars[0] ^ '.');
      }

      return prefixChars;
    }

    private static String xorToString(char[] in) {
      char[] out = in;
      for (int i = 0, j = out.length; i < j; i++) {
        int mask;
        switch (i % 5) {
          case 0:
            mask = 'R';
            break;
          case 1:
            mask = '\u001a';
            break;
          case 2:
            mask = '\u0001';
            break;
          case 3:
            mask = '1';
            break;
          default:
            mask = '.';
            break;
        }
        out[i] = (char)(out[i] ^ mask);
      }
      return new String(out).intern();
    }

}
