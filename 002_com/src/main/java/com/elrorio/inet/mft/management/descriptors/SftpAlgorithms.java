/*
 * Holds four String arrays, supportedKexes, supportedCiphers, supportedMacs and
 * supportedCompressions, as a Configuration. Each setter checks the array length against zero with
 * Assert.greater before storing it. Each getter returns the stored array, or a new empty array
 * while that field is unset.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.Assert;

public class SftpAlgorithms implements Configuration {

    private String[] supportedKexes;
    private String[] supportedCiphers;
    private String[] supportedMacs;
    private String[] supportedCompressions;

    /**
     * Sets the arrays in this order. A null argument throws NullPointerException when its length
     * is read, before Assert is reached.
     */
    public SftpAlgorithms(String[] supportedKexes, String[] supportedCiphers, String[] supportedMacs, String[] supportedCompressions) {
        setSupportedKexes(supportedKexes);
        setSupportedCiphers(supportedCiphers);
        setSupportedMacs(supportedMacs);
        setSupportedCompressions(supportedCompressions);
    }

    /**
     * Shares the source's arrays rather than copying them, so changing an element through one
     * instance shows in the other. If the source was built with the no-arg constructor, each
     * getter returns an empty array, so every setter check here runs on a length of 0.
     */
    public SftpAlgorithms(SftpAlgorithms algorithms) {
        this(algorithms.getSupportedKexes(), algorithms.getSupportedCiphers(),
                algorithms.getSupportedMacs(), algorithms.getSupportedCompressions());
    }

    public SftpAlgorithms() {
    }

    public String[] getSupportedKexes() {
        return supportedKexes != null ? supportedKexes : new String[0];
    }

    public void setSupportedKexes(String[] supportedKexes) {
        Assert.greater(supportedKexes.length, 0L, "bad value");
        this.supportedKexes = supportedKexes;
    }

    public String[] getSupportedCiphers() {
        return supportedCiphers != null ? supportedCiphers : new String[0];
    }

    public void setSupportedCiphers(String[] supportedCiphers) {
        Assert.greater(supportedCiphers.length, 0L, "bad value");
        this.supportedCiphers = supportedCiphers;
    }

    public String[] getSupportedMacs() {
        return supportedMacs != null ? supportedMacs : new String[0];
    }

    public void setSupportedMacs(String[] supportedMacs) {
        Assert.greater(supportedMacs.length, 0L, "bad value");
        this.supportedMacs = supportedMacs;
    }

    public String[] getSupportedCompressions() {
        return supportedCompressions != null ? supportedCompressions : new String[0];
    }

    public void setSupportedCompressions(String[] supportedCompressions) {
        Assert.greater(supportedCompressions.length, 0L, "bad value");
        this.supportedCompressions = supportedCompressions;
    }
}
