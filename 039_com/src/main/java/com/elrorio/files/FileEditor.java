package com.elrorio.files;

import com.elrorio.util.DelimitedInputStream;
import com.elrorio.util.Parameters;
import com.elrorio.util.IoUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Replaces the end-of-line delimiters of text files. The converted content is written
 * using the local machine's default encoding. Registered listeners are notified of
 * every conversion.
 */

public class FileEditor {

    /**
     * Same value as the delimiter stored at index 2 of the decoded strings.
     */
	private static final String fileTag;
    
    /**
     * Line feed end-of-line delimiter.
     */
    private static final String lf = "\n";
    
    /**
     * Carriage return end-of-line delimiter.
     */
    private static final String cr = "\r";
    
    /**
     * Name identifying this object.
     */
    private String name;
    
    /**
     * List of FileChangeListener interfaces that are interested in events thrown by this
     * object.
     */
    private Set<FileChangeListener> listeners;
    
    /**
     * Creates a new object identified by the specified name.
     * 
     * @param name the value to assign as identifier
     */
    public FileEditor(String name) {
    	this.name = name;
    	this.listeners = new CopyOnWriteArraySet<FileChangeListener>();
    }
    
    /**
     * Default constructor creating a FileEditor without a name.
     * 
     */
    public FileEditor() {
    	this(null);
    }
    
    /**
     * Returns the identifier for this object.
     * 
     * @return the identifier for this object
     */
    public String getName() {
	    return name;
    }

    /**
     * Assigns the specified name as the identifier.
     * 
     * @param name the identifier to assign
     */
    public void setName(String name) {
    	this.name = name;
    }
    
    /**
     * Adds the listener to the list of interested listeners. The listener
     * must not be null.
     * 
     * @param listener the FileChangeListener interested in FileChangeEvents
     */
    public void addListener(FileChangeListener listener) {
    	Parameters.assertNotNull(listener);
    	this.listeners.add(listener);
    }
    
    /**
     * Removes the specified listener from this object's list. Nothing occurs
     * if the specified listener was not part of this object's list of listeners.
     *  
     * @param listener the FileChangeListener being removed
     */
    public void removeListener(FileChangeListener listener) {
    	this.listeners.remove(listener);
    }
    
    /**
     * Converts a file to use the line feed end-of-line character as a delimiter
     * with the destination file's text encoding defaulting to the local machine's encoding.
     * 
     * @param source the source text file
     * @param destination the text file to write converted content
     * @throws IOException if a problem occurs during conversion
     */
    public void convertToLf(File source, File destination) throws IOException {
    	this.replaceInFile(source, strings[4], destination, lf);
    }
    
    /**
     * Converts a file to use the line feed end-of-line character as a delimiter
     * with the destination file's text encoding defaulting to the local machine's encoding.
     * 
     * @param source the source text file
     * @throws IOException if a problem occurs during conversion
     */
    public void convertToLfInPlace(File source) throws IOException {
    	this.replaceInFile(source, strings[2], source, lf);
    }
    
    /**
     * Converts a file to use the carriage return end-of-line character as a delimiter
     * with the destination file's text encoding defaulting to the local machine's encoding.
     * 
     * @param source the source text file
     * @param destination the text file to write converted content
     * @throws IOException if a problem occurs during conversion
     */
    public void convertToCr(File source, File destination) throws IOException {
    	this.replaceInFile(source, strings[2], destination, cr);
    }

    /**
     * Converts a file to use the carriage return end-of-line character as a delimiter
     * with the destination file's text encoding defaulting to the local machine's encoding.
     * 
     * @param source the source text file
     * @throws IOException if a problem occurs during conversion
     */
    public void convertToCrInPlace(File source) throws IOException {
    	this.replaceInFile(source, strings[2], source, cr);
    }

    /**
     * Replaces the line feed delimiters of a file with the platform delimiter,
     * with the destination file's text encoding defaulting to the local machine's encoding.
     * 
     * @param source the source text file
     * @param destination the text file to write converted content
     * @throws IOException if a problem occurs during conversion
     * 
     * @see #convertToLf(File, File)
     * @see #convertToCr(File, File)
     */
    public void convertLfToPlatform(File source, File destination) throws IOException {
    	this.replaceInFile(source, lf, destination, strings[2]);
    }
    
    /**
     * Replaces the line feed delimiters of a file with the platform delimiter,
     * with the destination file's text encoding defaulting to the local machine's encoding.
     * 
     * @param source the source text file
     * @throws IOException if a problem occurs during conversion
     * 
     * @see #convertToLf(File, File)
     * @see #convertToCr(File, File)
     */
    public void convertLfToPlatformInPlace(File source) throws IOException {
    	this.replaceInFile(source, lf, source, strings[2]);
    }

    /**
     * Converts a file to use the carriage return end-of-line character as a delimiter
     * with the destination file's text encoding defaulting to the local machine's encoding.
     * 
     * @param source the source text file
     * @param destination the text file to write converted content
     * @throws IOException if a problem occurs during conversion
     * 
     * @see #convertToCr(File, File)
     */
    public void convertLfToCr(File source, File destination) throws IOException {
    	this.replaceInFile(source, lf, destination, cr);
    }

    /**
     * Converts a file to use the carriage return end-of-line character as a delimiter
     * with the destination file's text encoding defaulting to the local machine's encoding.
     * 
     * @param source the source text file
     * @throws IOException if a problem occurs during conversion
     * 
     * @see #convertToCrInPlace(File)
     */
    public void convertLfToCrInPlace(File source) throws IOException {
    	this.replaceInFile(source, lf, source, cr);
    }

    /**
     * Replaces the carriage return delimiters of a file with the platform delimiter,
     * with the destination file's text encoding defaulting to the local machine's encoding.
     * 
     * @param source the source text file
     * @param destination the text file to write converted content
     * @throws IOException if a problem occurs during conversion
     * 
     * @see #convertToLfInPlace(File)
     */
    public void convertCrToPlatform(File source, File destination) throws IOException {
    	this.replaceInFile(source, cr, destination, strings[2]);
    }

    /**
     * Replaces the carriage return delimiters of a file with the platform delimiter,
     * with the destination file's text encoding defaulting to the local machine's encoding.
     * 
     * @param source the source text file
     * @throws IOException if a problem occurs during conversion
     * 
     * @see #convertToLfInPlace(File)
     */
    public void convertCrToPlatformInPlace(File source) throws IOException {
    	this.replaceInFile(source, cr, source, strings[2]);
    }

    /**
     * Converts a file to use the line feed end-of-line character as a delimiter
     * with the destination file's text encoding defaulting to the local machine's encoding.
     * 
     * @param source the source text file
     * @param destination the text file to write converted content
     * @throws IOException if a problem occurs during conversion
     * 
     * @see #convertToLf(File, File)
     */
    public void convertCrToLf(File source, File destination) throws IOException {
    	this.replaceInFile(source, cr, destination, lf);
    }

    /**
     * Converts a file to use the line feed end-of-line character as a delimiter
     * with the destination file's text encoding defaulting to the local machine's encoding.
     * 
     * @param source the source text file
     * @throws IOException if a problem occurs during conversion
     * 
     * @see #convertToLfInPlace(File)
     */
    public void convertCrToLfInPlace(File source) throws IOException {
    	this.replaceInFile(source, cr, source, lf);
    }
    
    /**
     * Replaces the specified delimiter in the source file with the destination delimiter
     * and writes the contents to the destination file with its text encoding defaulting 
     * to the local machine's encoding.
     * 
     * @param source the source text file
     * @param srcDelim the delimiter to replace
     * @param destination the text file to write converted content
     * @param destDelim the delimiter to use as replacement
     * @throws IOException if a problem occurs during replacing the delimiter
     */
    public void replaceInFile(File source, String srcDelim, File destination, String destDelim) throws IOException {
    	int[] flags = Sentinel.getFlags();
    	// determines whether to overwrite the source file after conversion
    	boolean overwriteSource = false;
		if (source.equals(destination)){
			overwriteSource = true;
			// use a temporary file for the destination file
			// it is copied over the source file later on
			destination  = File.createTempFile(Long.toString(System.currentTimeMillis()), strings[0]);
		}
		
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
    		fis = new FileInputStream(source);
    		fos = new FileOutputStream(destination);
            
            // writer object for writing destination file
            BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos, Charset.defaultCharset()));
            
            // input stream that reads a String until it encounters the specified delimiter
            DelimitedInputStream dis = new DelimitedInputStream(fis, srcDelim.toCharArray());
            
            // original text data
            String readStr;
            boolean delimiterFound;
            
	        // read the source file using the specified delimiter
	        while (true) {
	        	if ((readStr = dis.readStringUntilDelimiter()) != null) {
	        		// write the replacement
	        		bw.write(readStr);
	        		delimiterFound = dis.isDelimiterFound();
	        		
	        		if (flags == null)
	        			break;
	        		if (!delimiterFound)
	        			continue;
	        		
	        		// replace every delimiter found
	        		bw.write(destDelim);
	        		
	        		if (flags != null)
	        			continue;
	        		Parameters.setFlagged(Parameters.isFlagged());
	        	}
	        	
	        	bw.flush();
	        	bw.close();
	        	fis.close();
	        	fos.close();
	        	delimiterFound = overwriteSource;
	        	break;
	        }
	        
			if (delimiterFound) {
				new Sentinel().copyFile(destination, source);
			}
			
			// notify all listeners of the file change
			this.fireFileChanged(source, destination);
    	} finally {
    		IoUtils.closeQuietly(fis);
    		IoUtils.closeQuietly(fos);
    	}
    }
    
    /**
     * Returns a textual representation of this object.
     *
     * @return a textual representation of this object
     */
    @Override
    public String toString() {
    	StringBuilder builder = new StringBuilder();
    	builder.append(strings[1]).append(name).append('\'').append(strings[3]).append(listeners).append('}');
    	return builder.toString();
    }
    
    /**
     * Fires an event to the interested FileChangeListener objects notifying them of the 
     * conversion.
     * 
     * @param source the source file to convert
     * @param destination the destination file to hold the converted source file
     */
    protected void fireFileChanged(File source, File destination) {
    	FileChangeEvent event = new FileChangeEvent(this, source, destination);
    	int[] flags = Sentinel.getFlags();
    	
    	for (Iterator<FileChangeListener> iter = listeners.iterator(); iter.hasNext();) {
			((FileChangeListener) iter.next()).fileChanged(event);
			
		    if (flags == null)
		    	break;
		}
    }

    private static final String strings[];
    static
    {
        String[] decoded = new String[5];
        int count = decodeAll(decoded, 0, "", '\u0004', 42);
        decodeAll(decoded, count, "", '\f', 19);
        strings = decoded;
        fileTag = strings[2];
    }

    /**
     * Decodes the segments of the given data into the target array, starting at the
     * given index, and returns the index following the last decoded string.
     */
    private static int decodeAll(String[] target, int index, String data, int firstLength, int key)
    {
        int length = data.length();
        int segmentLength = firstLength;
        int position = -1;
        while (true)
        {
            position++;
            target[index++] = decode(data.substring(position, position + segmentLength), key);
            position += segmentLength;
            if (position >= length)
                return index;
            segmentLength = data.charAt(position);
        }
    }

    private static String decode(String segment, int key)
    {
        char[] chars = segment.toCharArray();
        int i = 0;
        do
        {
            chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }
    
    private static int mask(int i)
    {
        switch(i % 7)
        {
        case 0:
            return 58;

        case 1:
            return 35;

        case 2:
            return 66;

        case 3:
            return 11;

        case 4:
            return 5;

        case 5:
            return 55;

        default:
            return 25;
        }
    }

}
