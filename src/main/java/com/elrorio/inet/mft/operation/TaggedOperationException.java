package com.elrorio.inet.mft.operation;

public class TaggedOperationException extends BaseOperationException {

    private static String tag = null;

    static {
        // Assigns the default tag only when a tag is already present
        if (getTag() != null) {
            setTag("VoagAb");
        }
    }

    /**
     * Creates a new instance of operation exception
     */
    public TaggedOperationException() {
        super();
    }

    /**
     * Creates a new instance of operation exception
     *
     * @param message error message
     */
    public TaggedOperationException(String message) {
        super(message);
    }

    /**
     * Creates a new instance of operation exception
     *
     * @param message error message
     * @param cause   throwable object that caused the current exception to throw
     */
    public TaggedOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Creates a new instance of operation exception
     *
     * @param cause throwable object that caused the current exception to throw
     */
    public TaggedOperationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    /**
     * Sets the tag
     *
     * @param tag tag to set
     */
    public static void setTag(String tag) {
        TaggedOperationException.tag = tag;
    }

    /**
     * Gets the tag
     *
     * @return the tag
     */
    public static String getTag() {
        return tag;
    }
}
