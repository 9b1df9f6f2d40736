/*
 * Tests a remote entry by name and size; two shared instances ship as constants.
 */
package com.elrorio.filetransfer;

public interface RemoteFileFilter {

    boolean accept(String name, long size);

    RemoteFileFilter PRIMARY = new RejectAllFilter();
    RemoteFileFilter SECONDARY = new AcceptAllFilter();
}
