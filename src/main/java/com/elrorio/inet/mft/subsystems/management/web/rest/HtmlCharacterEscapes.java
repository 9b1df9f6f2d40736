package com.elrorio.inet.mft.subsystems.management.web.rest;

import com.fasterxml.jackson.core.SerializableString;
import com.fasterxml.jackson.core.io.CharacterEscapes;

public class HtmlCharacterEscapes extends CharacterEscapes {

  private final int[] escapes;

  public HtmlCharacterEscapes() {
    int[] ase = standardAsciiEscapesForJSON();
    ase['<'] = CharacterEscapes.ESCAPE_STANDARD;
    ase['>'] = CharacterEscapes.ESCAPE_STANDARD;
    ase['&'] = CharacterEscapes.ESCAPE_STANDARD;
    ase['\''] = CharacterEscapes.ESCAPE_STANDARD;
    escapes = ase;
  }

  public int[] getEscapeCodesForAscii() {
    return escapes;
  }

  public SerializableString getEscapeSequence(int ch) {
    // Returning null means no custom sequence; every character added above uses ESCAPE_STANDARD.
    return null;
  }
}
