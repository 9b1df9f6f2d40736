package com.elrorio.filetransfer;

/**
 * Decides whether the transfer of a given remote file may be resumed.
 */
public interface ResumePolicy {
    public static ResumePolicy NEVER_RESUME = new NeverResumePolicy();
    public static ResumePolicy RESUME_ALWAYS = new AcceptAllFilter();

    /**
     * Returns true if the supplied remote file should be resumed.
     *
     * @param file the target file name.
     * @param sizeAtServer the size of the file at the remote server
     * @return true if the file should be resumed
     */
    boolean canResume(String file, long sizeAtServer);
}
