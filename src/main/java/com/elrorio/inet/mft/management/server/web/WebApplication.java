/*
 * Describes a deployable web application: its URL and module locations, a temp directory, and read
 * and write access to its logo bytes and per-locale login resources.
 */
package com.elrorio.inet.mft.management.server.web;

import com.elrorio.util.TaggedProperties;

import java.io.IOException;

public interface WebApplication {
    public String getUrlPath();

    public String getModulePath();
    public String getTempPath();

    public byte[] getLogo() throws IOException;
    public void setLogo(byte[] data) throws IOException;

    public TaggedProperties[] getLoginResources();
    public void setLoginResources(TaggedProperties[] resources) throws IOException;
}
