package com.elrorio.inet.filter;

import com.elrorio.inet.EmailMessage;

import java.io.Serializable;

/**
 * <p>This class is used to assist in matching content types.</p>
 *
 */
public class ContentTypeMatcher implements Serializable {

     private EmailMessage owner;
     private String normalized = null;
     private int level;
     
     private static final String[] strings = {
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled("")),
          unscramble(toCharsScrambled(""))
     };

     public ContentTypeMatcher(EmailMessage owner, int level, String s) {
          this.owner = owner;
          this.level = level;
          if (s != null)
               normalized = s.toLowerCase();
     }

     /**
      * <p>Determines whether the content type contains this kind's
      * token.</p>
      */
     public boolean hasKind2() {
          return containsToken(strings[2]);
     }
     
     /**
      * <p>Determines whether the content type contains this kind's
      * token.</p>
      */
     public boolean hasKind1() {
          return containsToken(strings[1]);
     }
     
     /**
      * <p>Determines whether the content type contains this kind's
      * token.</p>
      */
     public boolean hasKind4() {
          return containsToken(strings[4]);
     }
     
     /**
      * <p>Determines whether the content type contains this kind's
      * token.</p>
      */
     public boolean hasKind3() {
          return containsToken(strings[3]);
     }
     
     /**
      * <p>Determines whether the content type contains this kind's
      * token.</p>
      */
     public boolean hasKind0() {
          return containsToken(strings[0]);
     }

     /**
      * <p>Returns the owner of this matcher instance.</p>
      */
     public EmailMessage getOwner() {
          return owner;
     }

     /**
      * <p>Returns the level given to this matcher.</p>
      */
     public int getLevel() {
          return level;
     }

     /*
      * Helper method to determine if the part's content type
      * contains the specified token.
      */
     private boolean containsToken(String token) {
          if (normalized == null)
               return false;
          return normalized.indexOf(token) != -1;
     }
     
     /*
      * Decoding of the string table.
      */
     
     private static char[] toCharsScrambled(String s) {
          char[] carray = s.toCharArray();
          if (carray.length < 2)
               carray[0] ^= 'I';
          return carray;
     }
     
     private static String unscramble(char[] carray) {
          for (int i = 0, l = carray.length; i < l; i++) {
               int key;
               switch (i % 5) {
                    case 0: key = 21; break;
                    case 1: key = 44; break;
                    case 2: key = 60; break;
                    case 3: key = 101; break;
                    default: key = 73; break;
               }
               carray[i] ^= key;
          }
          return new String(carray).intern();
     }

}
