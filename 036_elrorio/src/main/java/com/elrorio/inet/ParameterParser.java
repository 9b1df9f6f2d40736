package com.elrorio.inet;

import java.io.IOException;
import java.util.Map;

public interface ParameterParser {

    public static final ParameterParser DEFAULT = new DefaultParameterParser();


    Map<String, String> parse(ParameterReader reader) throws IOException;
}
