package com.elrorio.inet.mft.subsystems.web.ui.core;

import com.fasterxml.jackson.core.SerializableString;
import com.fasterxml.jackson.core.io.CharacterEscapes;

public class HtmlCharacterEscapes extends CharacterEscapes{

    private static final long serialVersionUID = 8448872784584095065L;
    private final int[] escapes;

    public HtmlCharacterEscapes() {
        int[] standard = standardAsciiEscapesForJSON();
        standard['<'] = CharacterEscapes.ESCAPE_STANDARD;
        standard['>'] = CharacterEscapes.ESCAPE_STANDARD;
        standard['&'] = CharacterEscapes.ESCAPE_STANDARD;
        standard['\''] = CharacterEscapes.ESCAPE_STANDARD;
        escapes = standard;
    }

    @Override
    public int[] getEscapeCodesForAscii(){
        return escapes;
    }

    @Override
    public SerializableString getEscapeSequence(int i) {
        return null;
    }
}
