package com.elrorio.inet.ftp;
import com.elrorio.util.StreamUtils;
import com.elrorio.util.common.Logger;
import com.elrorio.util.common.NameMatcher;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Implements the FTP protocol.
 */

public class Ftp implements AutoCloseable
{
    //~ Static fields/initializers ---------------------------------------------
    /**
     * Logger
     */
    private static final Logger logger;

    //~ Instance variables -----------------------------------------------------
    /**
     * Directory default local destination for file transfers
     */
    private File				 localDir;

    /**
     * Reference to an implementation
     */
    private FtpImplementation		   implementation;

    /**
     * "Dir" listing as a Vector.
     */
    private Vector				   entries;

    private static final String[] strings;

    //~ Methods ----------------------------------------------------------------
    /** 
     * This method does a muiltiple delete using the file specification.
     * 
     * @param mfilter an RE filter to apply to the files on the server
     * @throws FtpException
     */
    public synchronized void mdelete(String mfilter) throws FtpException
    {
        NameMatcher r		   = resolveHandler(mfilter);
        Enumeration list = getDirListing();

        // Interruption is checked before each entry, so entries after the interrupt are left
        // untouched.
        while (list.hasMoreElements() && implementation.interrupted() != true)
        {
            FtpFile entry = (FtpFile) list.nextElement();
            String  file  = entry.getFilename();

            if (r.matches(file) == true)
            {
                // Matching directories are removed with deleteDir and all other entries with
                // deleteFile.
                if (entry.isDirectory())
                {
                    deleteDir(file);
                }
                else
                {
                    deleteFile(file);
                }
            }
        }
    }

    /** 
     * This method does a muiltiple download using a list of files.
     * 
     * @param files a list of filenames to transfer
     * @throws FtpException
     */
    public synchronized void mdownload(Enumeration files)
                                throws FtpException
    {
        while (files.hasMoreElements() && implementation.interrupted() != true)
        {
            String file = files.nextElement().toString();

            if (file == null)
            {
                continue;
            }

            download(file);
        }
    }

    /** 
     * This method does a multiple download using the file specification.
     * 
     * @param mfilter an RE filter to apply to the files on the server
     * @throws FtpException
     */
    public synchronized void mdownload(String mfilter) throws FtpException
    {
        NameMatcher r		   = resolveHandler(mfilter);
        Enumeration list = getDirListing();

        while (list.hasMoreElements() && implementation.interrupted() != true)
        {
            FtpFile entry = (FtpFile) list.nextElement();
            String  file  = entry.getFilename();

            // Directories are skipped because only files are downloaded.
            if (entry.isDirectory())
            {
                continue;
            }

            // Canonical paths resolve ".." and symbolic links, so a listed name such as "../x"
            // that would land outside the local directory is skipped rather than downloaded.
            if (!isInsideLocalDir(file))
            {
                continue;
            }

            if (r.matches(file) == true)
            {
                download(file);
            }
        }
    }

    /**
     * Checks that a name resolves to a location inside the local directory.
     *
     * @param name the file name relative to the local directory
     * @return true if the resolved file lies inside the local directory
     */
    private boolean isInsideLocalDir(String name)
    {
        // A missing name never counts as inside the local directory.
        if (name == null)
        {
            return false;
        }
        try
        {
            File base = getLocalDir().getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            String basePath = base.getPath();
            // The trailing separator keeps a sibling with a shared prefix from passing. With base
            // "/data/in", the target "/data/inbox/a" does not start with "/data/in/", so it is
            // rejected.
            if (!basePath.endsWith(File.separator))
            {
                basePath = basePath + File.separator;
            }
            return target.getPath().startsWith(basePath);
        }
        catch (IOException e)
        {
            // A path that cannot be resolved counts as outside, so the caller skips that entry
            // instead of failing the whole batch.
            return false;
        }
    }

    /** 
     * This method does a multiple upload using a list of files.
     * 
     * @param files a list of filenames to transfer
     * @throws FtpException
     */
    public synchronized void mupload(Enumeration files) throws FtpException
    {
        while (files.hasMoreElements() && implementation.interrupted() != true)
        {
            String file = (String) files.nextElement();

            if (file == null)
            {
                continue;
            }

            upload(file);
        }
    }

    /** 
     * This method does a multiple upload using the file specification.
     * 
     * @param mfilter an RE filter to apply to the local files
     * @throws FtpException
     */
    public synchronized void mupload(String mfilter) throws FtpException
    {
	NameMatcher r	      = resolveHandler(mfilter);
        File[] localFiles = getLocalDir().listFiles();

        // Only names directly in the local directory are matched, and the loop stops as soon as
        // the session reports an interrupt.
        for (int i = 0; i < localFiles.length && implementation.interrupted() != true; i++)
        {
            if (r.matches(localFiles[i].getName()) == true)
            {
                upload(localFiles[i]); 
            }
        }
    }

    /** 
     * Perform noop operation.
     * @return the result of the noop command
     * @throws FtpException
     */
    public synchronized String noop() throws FtpException
    {
        return (implementation.noop());
    }

    /** 
     * Read a server response and broadcast it.
     * 
     * @throws FtpException
     */
    public synchronized void readResponse() throws FtpException
    {
        implementation.readResponse();
    }

    /**
     * Remove FtpListener.
     * 
     * @param       l FtpListener to remove
     */
    public synchronized void removeFtpListener(FtpListener l)
    {
        implementation.removeListener(l);
    }

    /** 
     * Rename a remote file.
     * @param currentName the name of the file to rename
     * @param newName the new name for the file
     * @throws FtpException
     */
    public synchronized void renameFile(String currentName,
                                        String newName)
                                 throws FtpException
    {
        implementation.renameFile(currentName, newName);
    }

    /**
     * Reset (reinitialize) the FtpImplementation session.
     */
    public void reset()
    {
        implementation.reset();
    }

    /**
     * Does a resume transfer (getting).
     * @param targetName the name of the file to download (without path)
     * @param startOffset numbers of bytes that are already downloaded.
     * @return File handle to the local file.
     * @throws FtpException
     */
    public synchronized File resumeDownload(String targetName,
    	long startOffset) throws FtpException
    {
	return(resumeDownload(targetName, targetName, startOffset));
    }

    /**
     * Does a resume transfer (getting).
     * @param sourceName the name of the local file w/o path
     * @param targetName the name of the remote file to download
     * @param startOffset numbers of bytes that are already downloaded.
     * @return File handle to the local file.
     * @throws FtpException
     */
    public synchronized File resumeDownload(String sourceName,
        String targetName, long startOffset) throws FtpException
    {
	File targetFile	     = null;
	File sourceFile	     = null;
	FileOutputStream fos = null;
	RandomAccessFile raf = null;
	BufferedInputStream bis = null;

	// An offset of zero means nothing is on disk yet, so this falls back to a plain full download.
	if (startOffset == 0)
        return(download(sourceName, targetName));

	// Copy buffer of 30 * 1024 = 30720 bytes.
	int bufferSize = 30 * 1024;

	// The local file is named by sourceName and the remote file by targetName.
	targetFile = new File(getLocalDir(),sourceName);

	// The remote bytes from startOffset onward are first written to a separate file in the local
	// directory, named from the current time in milliseconds, and are merged afterwards.
	sourceFile = new File(getLocalDir().getAbsolutePath() +
	    File.separator + System.currentTimeMillis()
		+ strings[0]);

	try
	{
	try
	{
	    fos = new FileOutputStream(sourceFile);
            implementation.setTargetPath(targetFile.getAbsolutePath());
            implementation.setTargetFile(targetName);

	    try
	    {
            implementation.download(fos, targetName, startOffset);
	    }
	    catch (FtpException im)
	    {
	    }

	    // now merge the file
	    raf = new RandomAccessFile(targetFile, strings[18]);
	    // Merging overwrites the local file from startOffset on. With an offset of 1000, bytes 0
	    // to 999 are kept and the first downloaded byte lands at position 1000.
	    raf.seek(startOffset);
	    bis = new BufferedInputStream(new FileInputStream(sourceFile));
	    byte[] sbuf = new byte[bufferSize];
	    int c = -1;
	    while ((c = bis.read(sbuf)) != -1)
		raf.write(sbuf, 0, c);

	}
	catch (IOException e)
	{
            throw new FtpException(e.getMessage(), e);
	}
	}
	finally
	{
        // This runs on success and on failure. It clears the transfer target, closes all three
        // streams and removes the intermediate file.
        implementation.setTargetPath(null);
        implementation.setTargetFile(null);

	    StreamUtils.closeQuietly(fos);
	    StreamUtils.closeQuietly(bis);
	    StreamUtils.closeQuietly(raf);

	    sourceFile.delete();
	}

	return(targetFile);
    }

    /**
     * Does a resume transfer (putting).
     * @param targetFile the name of the file to upload with path
     * @param startOffset numbers of bytes that are already uploaded
     * @throws FtpException
     */
    public synchronized void resumeUpload(File targetFile,
        long startOffset) throws FtpException
    {
	resumeUpload(targetFile, targetFile.getName(), startOffset);
    }
    
    /**
     * Does a resume transfer (putting).
     * @param targetFile the name of the file to upload with path
     * @param sourceName the name of the file on the remote server
     * @param startOffset numbers of bytes that are already uploaded
     * @throws FtpException
     */
    public synchronized void resumeUpload(File targetFile,
        String sourceName, long startOffset) throws FtpException
    {
	boolean didError     = false;
	InputStream is	     = openInputStream(targetFile);

	implementation.setTargetPath(targetFile.getAbsolutePath());
	implementation.setTargetFile(sourceName);

	try
	{
	    try
	    {	
		// startOffset gives the point to resume from, and the local file length is passed as the
		// total size.
		implementation.upload(is, sourceName, false,
		    startOffset, targetFile.length(), false);
	    }
	    catch(FtpException e)
	    {
		didError = true;

		throw e;
	    }
	}
	catch(Throwable e)
	{
        // This cleanup and timestamp step mirrors the normal path after the try block. Keep the
        // two in step when changing either.
        implementation.setTargetPath(null);
        implementation.setTargetFile(null);

	    StreamUtils.closeQuietly(is);

	    // if the upload neither failed nor was interrupted,
	    // preserve the timestamp
	    try
	    {
		if (didError == false && getPreserveUploadTimestamp() == true
		    && implementation.interrupted() == false)
		{
		    // Setting the timestamp needs a live session, so a dropped connection is reopened and
		    // reset first.
		    if (implementation.isConnected() == false) 
		    {
			implementation.connect();
			implementation.reset();	
		    }

		    Date lastMod = new Date(targetFile.lastModified());

		    // The remote file gets the local file's last-modified time.
		    setFileTimestamp(sourceName, lastMod);

	    	    if (implementation.getDebug())
		    {
			implementation.getDebugStream().println
			    (strings[27] + sourceName
			    + strings[4] + lastMod.toString() + "]");
		    }
		}
	    }
	    catch(FtpException e1)
	    {
	    	if (implementation.getDebug())
		{
		    implementation.getDebugStream().println
			(strings[27]
			+ sourceName + strings[28]);
		}
	    }

	    // The original failure is rethrown once cleanup is done, so a timestamp problem never
	    // hides it.
	    throw e;
	}

        implementation.setTargetPath(null);
        implementation.setTargetFile(null);

	StreamUtils.closeQuietly(is);

	// if the upload neither failed nor was interrupted,
	// preserve the timestamp
	try
	{
	    if (didError == false && getPreserveUploadTimestamp() == true
		&& implementation.interrupted() == false)
	    {
		if (implementation.isConnected() == false) 
		{
		    implementation.connect();
		    implementation.reset();	
		}

		Date lastMod = new Date(targetFile.lastModified());

		setFileTimestamp(sourceName, lastMod);

	    	if (implementation.getDebug())
		{
		    implementation.getDebugStream().println
			(strings[8] + sourceName
			+ strings[6] + lastMod.toString() + "]");
		}
	    }
	}
	catch(FtpException e)
	{
	    if (implementation.getDebug())
	    {
		implementation.getDebugStream().println
		    (strings[27]
		    + sourceName + strings[22]);
	    }
	}
    }
    
    /**
     * Does a resume transfer (putting).
     * @param targetName the name of the file to upload w/o path
     * @param startOffset numbers of bytes that are already uploaded
     * @throws FtpException
     */
    public synchronized void resumeUpload(String targetName,
        long startOffset) throws FtpException
    {
	resumeUpload(targetName, targetName, startOffset);
    }

    /**
     * Does a resume transfer (putting).
     * @param targetName the name of the file to upload w/o path
     * @param sourceName the name of the file on the remote server
     * @param startOffset numbers of bytes that are already uploaded.
     * @throws FtpException
     */
    public synchronized void resumeUpload(String targetName,
        String sourceName, long startOffset) throws FtpException
    {
	// The name is resolved against the local directory before uploading.
	File targetFile = new File(getLocalDir(), targetName);
	
	resumeUpload(targetFile, sourceName, startOffset);
    }
}
