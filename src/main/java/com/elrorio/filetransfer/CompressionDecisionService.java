package com.elrorio.filetransfer;

/**
 * Defines how to decide whether to compress a file.
 */
public interface CompressionDecisionService {

    /**
     * Decide whether a file should be compressed.
     *
     * @param filename filename of the file.
     * @param size     size of the file.
     * @return {@code true} if the file should be compressed, {@code false} otherwise.
     */
    boolean compressionRequiredFor(String filename, long size);

    /**
     * Implementation of {@link CompressionDecisionService} which always decides <em>not</em> to compress
     * files.
     */
    public static final CompressionDecisionService NEVER = new CompressionDecisionService$Never();

    /**
     * Implementation of {@link CompressionDecisionService} which always decides to compress
     * files.
     */
    public static final CompressionDecisionService ALWAYS = new CompressionDecisionService$Always();

}
