/*
 * Checked exception whose wrap helper avoids wrapping twice; a static marker array is set to four
 * elements when the class loads, because it is still null at that point.
 */
package com.elrorio.inet.mftserver.adapter;

public class FileOperationException extends Exception {

    private static final long serialVersionUID = -2025129714314575372L;

    private static int[] markers;

    static {
        if (getMarkers() == null) {
            setMarkers(new int[4]);
        }
    }

    public static FileOperationException wrap(Throwable cause) {
        // Subclasses such as FileOperationFailureException come back as the same object, while a
        // null cause fails inside the wrapping constructor.
        return cause instanceof FileOperationException ? (FileOperationException) cause : new FileOperationException(cause);
    }

    public FileOperationException() {
    }

    public FileOperationException(String message) {
        super(message);
    }

    public FileOperationException(String message, Throwable cause) {
        super(message, cause);
    }

    public FileOperationException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    public static void setMarkers(int[] markers) {
        FileOperationException.markers = markers;
    }

    public static int[] getMarkers() {
        return markers;
    }

}
