/*
 * Backs the web application with files on disk: fixed paths given at construction, a logo file
 * read and written whole, and login resources kept as properties files in one directory. Each
 * resource filename is a base name plus an optional locale suffix. Loading maps each matching file
 * to a TaggedProperties tagged with its locale. Saving validates every target filename, deletes
 * all matching files, then writes one file per resource.
 */
package com.elrorio.inet.mft.management.server.web;

import com.elrorio.util.Assert;
import com.elrorio.util.FileTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.TaggedProperties;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class WebApplicationImpl implements WebApplication {
    private final String urlPath;

    private final String modulePath;
    private final String tempPath;

    private final String logoPath;

    private final String resourcePath;
    private final String loginResourceName;

    private final Logger logger;

    public WebApplicationImpl(String urlPath,
	String modulePath,
	String tempPath,
	String logoPath,
	String resourcesPath,
	String loginResourceName)
    {
	Assert.isValidString(urlPath);
	this.urlPath = urlPath;

	Assert.isValidString(modulePath);
	this.modulePath = modulePath;

	Assert.isValidString(tempPath);
	this.tempPath = tempPath;

	Assert.isValidString(logoPath);
	this.logoPath = logoPath;

	Assert.isValidString(resourcesPath);
	this.resourcePath = resourcesPath;

	Assert.isValidString(loginResourceName);
	this.loginResourceName = loginResourceName;

	this.logger = Logger.getLogger("elrorio.inet.mft.management.server");
    }

    public String getUrlPath() {
	return urlPath;
    }

    public String getModulePath() {
	return modulePath;
    }

    public String getTempPath() {
	return tempPath;
    }

    /**
     * Reads the whole logo file into memory; a missing file surfaces as the FileNotFoundException
     * from the stream constructor.
     */
    public byte[] getLogo() throws IOException {
	FileInputStream in = new FileInputStream(logoPath);
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	try {
	    IOTools.copy(in, out);
	    return out.toByteArray();
	} finally {
	    IOTools.close(in);
	}
    }

    /**
     * Overwrites the logo file with exactly the given bytes.
     */
    public void setLogo(byte[] data) throws IOException {
	OutputStream out = null;

	try {
	    out = new FileOutputStream(logoPath);
	    out.write(data);
	} finally {
	    IOTools.close(out);
	}
    }
    
    /**
     * Files that fail to load are logged and skipped by addResource, so the result can be shorter
     * than the matching file list.
     */
    public TaggedProperties[] getLoginResources() {
	List resources = new ArrayList();
	File dir = new File(resourcePath);
	File[] files = dir.listFiles(new SimpleFilenameFilter(loginResourceName, ".properties"));

	for(int i=0; i<files.length; i++) {
	    addResource(files[i], resources);
	}
	
	return (TaggedProperties[])resources.toArray(new TaggedProperties[resources.size()]);
    }

    /**
     * Every filename is checked first, so an invalid tag throws before clearFiles deletes
     * anything. Afterwards the directory holds exactly the given resources, and an empty array
     * removes all login resource files.
     */
    public void setLoginResources(TaggedProperties[] resources) throws IOException {
	for(int i=0; i<resources.length; i++) {
	    getResourceFile(resources[i]);
	}

	clearFiles();
	
	for(int i=0; i<resources.length; i++) {
	    storeResource(resources[i]);
	}
    }

    private void storeResource(TaggedProperties resource) throws IOException {
	FileOutputStream out = new FileOutputStream(getResourceFile(resource).getAbsolutePath());

	try {
	    resource.store(out, "");
	} finally {
	    IOTools.close(out);
	}
    }

    /**
     * Rejects a tag that would place the file outside the resource directory. For base name login
     * and tag x/y, the file is dir/login_x/y.properties. Its canonical parent is dir/login_x, not
     * dir, so an IOException is thrown.
     */
    private File getResourceFile(TaggedProperties resource) throws IOException {
	File dir = new File(resourcePath);
	File file = new File(dir, getResourceFilename(resource));
	File parent = file.getCanonicalFile().getParentFile();

	if (parent == null || !parent.equals(dir.getCanonicalFile())) {
	    throw new IOException("Invalid login resource locale: " + resource.getTag());
	}

	return file;
    }

    /**
     * Deletes every file the loader would pick up, using the same prefix and suffix filter.
     */
    private void clearFiles() {
	File dir = new File(resourcePath);
	File[] files = dir.listFiles(new SimpleFilenameFilter(loginResourceName, ".properties"));

	for(int i=0; i<files.length; i++) {
	    FileTools.delete(files[i], false);
	}
    }
    
    private void addResource(File file, List resources) {
	try {
	    resources.add(loadResource(file));
	} catch (Throwable t) {
	    logger.log(Level.WARNING, "Error getting web login resources.", t);
	}
    }

    private TaggedProperties loadResource(File resourceFile) throws IOException {
	String locale = getResourceLocale(resourceFile.getName());

	FileInputStream in = new FileInputStream(resourceFile);

	try {
	    TaggedProperties props = new TaggedProperties();
	    props.load(in);
	    props.setTag(locale);

	    return props;
	} finally {
	    IOTools.close(in);
	}
    }

    /**
     * Recovers the tag from a filename, matching what getResourceFilename builds. With base name
     * login, login_fr.properties gives fr and login.properties gives an empty string.
     */
    private String getResourceLocale(String filename) {
	String locale = filename.substring(loginResourceName.length(), filename.indexOf(".properties"));

	if (locale.startsWith("_")) {
	    locale = locale.substring("_".length());
	}

	return locale;
    }

    /**
     * A null or empty tag maps to the base file with no underscore.
     */
    private String getResourceFilename(TaggedProperties resource) {
	String locale = resource.getTag();

	StringBuffer buf = new StringBuffer();
	buf.append(loginResourceName);
	if (locale != null && locale.length() != 0) {
	    buf.append("_").append(locale);
	}
	buf.append(".properties");

	return buf.toString();
    }

    /**
     * Matches names by plain, case-sensitive prefix and suffix, so names such as
     * loginextra.properties are accepted too.
     */
    private static class SimpleFilenameFilter implements FilenameFilter {
	private final String prefix;
	private final String suffix;

	public SimpleFilenameFilter(String prefix, String suffix) {
	    Assert.notNull(prefix);
	    this.prefix = prefix;
	    
	    Assert.notNull(suffix);
	    this.suffix = suffix;
	}

	public boolean accept(File dir, String filename) {
	    return (filename.startsWith(prefix) && filename.endsWith(suffix));
	}
    }
}
