package com.elrorio.scripting;

/**
 * InvalidArgumentException Thrown when command line parameters are invalid.
 */
public class InvalidArgumentException extends Exception {

    /**
     * InvalidArgumentException Creates a new exception.
     *
     * @param name Command line parameter that is invalid.
     */
    public InvalidArgumentException(String name) {
        super("Invalid command line argument: " + name);
        // The bare name is kept so callers need not parse it out of the message.
        this.name = name;
    }

    /**
     * getName Obtains name of invalid command line parameter.
     *
     * @return Name of invalid command line parameter.
     */
    public String getName() {
        return name;
    }

    // ---------------------------------------------------------- private

    private String name;
}
