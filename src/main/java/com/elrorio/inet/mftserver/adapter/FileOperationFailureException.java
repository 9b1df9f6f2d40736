/*
 * Adds no members, so wrap returns instances of this type unchanged.
 */
package com.elrorio.inet.mftserver.adapter;

public class FileOperationFailureException extends FileOperationException {

    private static final long serialVersionUID = 5207587761381183714L;

}
