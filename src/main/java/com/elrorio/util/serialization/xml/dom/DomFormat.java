/*
 * Contract for converting one value to and from the content of a DOM element within a given
 * Document. store fills the element passed in, and restore reads it back. FormatException is the
 * single checked exception that implementations use to wrap parse and reflection failures.
 */
package com.elrorio.util.serialization.xml.dom;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface DomFormat {

    void store(Object o, Element element, Document doc) throws FormatException;
    Object restore(Element element, Document doc) throws FormatException;

    // inner classes
    public static class FormatException extends Exception {
        public FormatException() {
        }

        public FormatException(String s) {
            super(s);
        }

        public FormatException(String s, Throwable throwable) {
            super(s, throwable);
        }

        public FormatException(Throwable throwable) {
            super(throwable);
        }
    }
}
