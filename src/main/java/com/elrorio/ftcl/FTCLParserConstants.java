/*
 * Token-kind and lexical-state numbers shared by the scanner and parser; each token kind also
 * indexes tokenImage, which holds that kind's printable form.
 */
package com.elrorio.ftcl;

public interface FTCLParserConstants {

  int EOF = 0;
  int SINGLE_LINE_COMMENT = 9;
  int FORMAL_COMMENT = 10;
  int MULTI_LINE_COMMENT = 11;
  int STRING_LITERAL = 42;
  int INTEGER_LITERAL = 43;
  int BOOL_LITERAL = 44;
  int DEL = 45;
  int IDENTIFIER = 46;
  int LETTER = 47;
  int DIGIT = 48;

  /**
   * Lexical states are numbered apart from token kinds, so DEFAULT and EOF both being 0 does not
   * clash.
   */
  int DEFAULT = 0;
  int IN_SINGLE_LINE_COMMENT = 1;
  int IN_FORMAL_COMMENT = 2;
  int IN_MULTI_LINE_COMMENT = 3;

  /**
   * Indexed by token kind: STRING_LITERAL is 42 and entry 42 is <STRING_LITERAL>; DEL is 45 and
   * entry 45 is the del keyword.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "\"\\f\"",
    "\"//\"",
    "<token of kind 7>",
    "\"/*\"",
    "<SINGLE_LINE_COMMENT>",
    "\"*/\"",
    "\"*/\"",
    "<token of kind 12>",
    "\"wait\"",
    "\"promptmask\"",
    "\"prompt\"",
    "\"set\"",
    "\"${\"",
    "\"}\"",
    "\"exec\"",
    "\"lmove\"",
    "\"lcopy\"",
    "\"append\"",
    "\"cmd\"",
    "\"msg\"",
    "\"cd\"",
    "\"lcd\"",
    "\"connect\"",
    "\"disconnect\"",
    "\"deldir\"",
    "\"ldel\"",
    "\"ldeldir\"",
    "\"get\"",
    "\"getdir\"",
    "\"mget\"",
    "\"put\"",
    "\"putdir\"",
    "\"mput\"",
    "\"mode\"",
    "\"lrename\"",
    "\"rename\"",
    "\"dir\"",
    "<STRING_LITERAL>",
    "<INTEGER_LITERAL>",
    "<BOOL_LITERAL>",
    "\"del\"",
    "<IDENTIFIER>",
    "<LETTER>",
    "<DIGIT>",
  };

}
