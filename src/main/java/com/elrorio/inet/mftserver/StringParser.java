package com.elrorio.inet.mftserver;

/**
 * Interface for classes that parse strings into objects.
 */
public interface StringParser
{

    Object parse(String value);

}
