package com.elrorio.compression;

/**
 * @see CompressionSource#compress(File)
 * @see CompressionSource#compress(File, File)
 * @see CompressionSource#decompress(File)
 * @see java.io.IOException
 */
public class CompressionException extends Exception {
    
    private static int state;

    static {
        if (stateCode() == 0){
            setState(47);
        }
    }
    
    public CompressionException() {
    }

    public CompressionException(String message) {
        super(message);
    }

    public CompressionException(String message, Throwable cause) {
        super(message, cause);
    }

    public CompressionException(Throwable cause) {
        super(cause.getMessage() == null ? cause.toString() : cause.getMessage(),
                cause);
    }

    public static void setState(int value){
        state=value;
    }

    public static int getState(){
        return state;
    }

    public static int stateCode() {

        if(getState() == 0){
            return  8;
        }else {
            return 0;
        }

    }

}
