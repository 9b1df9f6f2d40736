package com.pelvonia.asteria.flowlibrary2.stream.strategy;

import com.pelvonia.asteria.flowlibrary2.stream.StreamContentFB;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataBinary;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataObject;
import com.pelvonia.asteria.flowlibrary2.stream.StreamDataText;
import com.pelvonia.asteria.flowlibrary2.stream.StreamException;
import com.pelvonia.asteria.flowlibrary2.stream.StreamFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;

import javax.xml.stream.XMLStreamException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * This handles writing stream with a file reference. This writes 2 files in local drive, the a fbContent file and a .txt or .bin file. The fbContent
 * will have file reference. 
 * <p>Once file stream is closed, clients can use getStreamObject method to get the generated FbContentStream.
 * <p>FbContent file holds stream type, optional content encoding and its output filename
 */
class FbStreamWriterData extends FbStreamWriter {
    private static final int DEFAULT_BUFFER_SIZE = 1024;
    private String _contentFilePath = null;
    
    private BufferedOutputStream _dataOutputStream = null;
    
    /**
     * Constructor with stream type. The file is created in the default log directory
     * when writing starts.
     * @param streamType
     */
    protected FbStreamWriterData(int streamType) {
        super(streamType);
    }
    
    /**
     * Constructor with stream type and filepath. The file is created from {@code filePath}
     * when writing starts.
     * @param streamType
     */
    protected FbStreamWriterData(int streamType, String filePath) {
        super(streamType, filePath);
    }
    
    protected void startXmlStream(String outputEncoding) throws StreamException {
        super.startXmlStream();
        
        try {
            // The content file sits next to the log file with the extension swapped. Example:
            // "/x/a.log" with type 2 gives "/x/a.txt", and with other types "/x/a.bin".
            _contentFilePath = getContentFilePath(_filePath, _streamType);
            
            _xmlWriter.writeStartElement("CF");
            
            // The encoding is recorded only for text streams (type 2), and only when one is given.
            if (_streamType == 2 && outputEncoding != null)
                XMLRecordTool.writeContentFileEncoding(_xmlWriter, outputEncoding);
            
            // Only the file name is stored, so moveFile can rename the pair by rewriting that name
            // in the log file.
            XMLRecordTool.writeContentFilePath(_xmlWriter, new File(_contentFilePath).getName());
            _xmlWriter.writeEndElement();
        } catch (XMLStreamException e) {
            // remove made file
            clean();
            
            throw new StreamException(e);
        }
    }
    
    protected void writeContent(String data, String outputEncoding) throws StreamException {
        try {
            // An unknown encoding name raises an IOException here, which removes the files.
            byte[] dataBytes = data.getBytes(outputEncoding);
            writeContent(dataBytes, outputEncoding);
        } catch (IOException e) {
            // remove made file
            clean();
            
            throw new StreamException(e);
        }
    }
    
    protected void writeContent(byte[] data) throws StreamException {
        writeContent(data, null);
    }
    
    private void writeContent(byte[] data, String outputEncoding) throws StreamException {
        if (_closed)
            throw new StreamException(new IllegalStateException("FbStreamWriter closed"));
            
        // The first write decides the recorded encoding. Encodings passed in later calls are not
        // written to the log file.
        if (_writingStarted == false)
            startXmlStream(outputEncoding);
        
        try {
            // The content file is opened on the first write and stays open across writes until
            // quit.
            if (_dataOutputStream == null)
                _dataOutputStream = new BufferedOutputStream(new FileOutputStream(_contentFilePath));
            
            _dataOutputStream.write(data);
        } catch (IOException e) {
            // remove made file
            clean();
            
            throw new StreamException(e);
        }
    }
    
    /**
     * Copy InputStream into the content file and close the writer.
     * 
     * @throws StreamException
     */
    protected void writeContentStream(InputStream is) throws StreamException {
        writeContentStream(is, null, null);
    }
    
    protected void writeContentStream(InputStream is, String inputEncoding, String outputEncoding) throws StreamException {
        // A null stream is a no-op and does not even create the files.
        if (is != null) {
            try {
                if (_closed)
                    throw new StreamException(new IllegalStateException("FbStreamWriter closed"));
                
                if (_writingStarted == false)
                    startXmlStream(outputEncoding);
                
                // Characters are transcoded only when both encodings are given and differ.
                // Otherwise the bytes are copied unchanged.
                if (inputEncoding != null && outputEncoding != null && !inputEncoding.equals(outputEncoding)) {
                    doWriteContentStream(is, _contentFilePath, inputEncoding, outputEncoding);
                } else {
                    doWriteContentStream(is, _contentFilePath);
                }

                // The writer is closed afterwards, so no further content can follow the copied
                // stream.
                quit();
            } catch (IOException e) {
                clean();
                throw new StreamException(e);
            }
        }
    }
    
    protected OutputStream getContentOutputStream() throws StreamException {
        return getContentOutputStream(null);
    }
    
    /**
     * The returned stream belongs to this writer, and quit closes it.
     */
    protected OutputStream getContentOutputStream(String outputEncoding) throws StreamException {
        if (_closed)
            throw new StreamException(new IllegalStateException("FbStreamWriter closed"));
            
        if (_writingStarted == false)
            startXmlStream(outputEncoding);
        
        try {
            if (_dataOutputStream == null)
                _dataOutputStream = new BufferedOutputStream(new FileOutputStream(_contentFilePath));
            
            return _dataOutputStream;
        } catch (IOException e) {
            clean();
            
            throw new StreamException(e);
        }
    }
    
    @Override
    protected void quit() {
        // The log file is finished before the content stream is closed. Errors while closing the
        // content stream remove the made files and are rethrown unchecked.
        super.quit();
        
        try {
            if (_dataOutputStream != null)
                _dataOutputStream.close();
        } catch (IOException e) {
            // remove made file
            clean();
            
            throw new UncheckedIOException(e);
        }
    }
    
    /**
     * Creates {@link StreamDataBinary} with {@link StreamContentFB} and {@link StreamStrategyBinaryFB} or
     * {@link StreamDataText} with {@link StreamContentFB} and {@link StreamStrategyTextFB}
     * @param streamType The stream type; 2 creates a text stream, anything else a binary stream.
     * @return StreamDataObject
     */
    @Override
    protected StreamDataObject doGetStreamObject(int streamType) {
        if (streamType == 2) {
            return new StreamDataText(new StreamContentFB(getLogFile(), 1),
                    new StreamStrategyTextFB());
        } else {
            return new StreamDataBinary(new StreamContentFB(getLogFile(), 1),
                    new StreamStrategyBinaryFB());
        }
    }
    
    @Override
    protected StreamDataStrategyFB.StreamDataFbLogFile getLogFile() {
        // The returned file object includes the content path, so clean and move handle both files.
        return new StreamDataFbLogFileData(_filePath, _contentFilePath, _logMainDir);
    }
    
    /**
     * Copy InputStream to the content file, converting from the input to the output encoding.
     * 
     * @param is InputStream
     * @param contentFilePath File path where content file will be copied to.
     * @param inputEncoding Encoding of InputStream
     * @param outputEncoding Encoding of content file
     * @throws IOException
     */
    private void doWriteContentStream(InputStream is, String contentFilePath, String inputEncoding, String outputEncoding) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, inputEncoding), DEFAULT_BUFFER_SIZE)) {
            try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(_contentFilePath), outputEncoding), DEFAULT_BUFFER_SIZE)) {
                char[] buffer = new char[DEFAULT_BUFFER_SIZE];
                int read = 0;
                
                // read returns -1 only at end of input, so the loop ends only then.
                while ((read = reader.read(buffer)) > -1) {
                    writer.write(buffer, 0, read);
                }
            }
        }
    }
    
    /**
     * Write stream directly to content file.
     *  
     * @param is InputStream
     * @param contentFilePath File path where content file will be copied to.
     * @throws IOException
     */
    private void doWriteContentStream(InputStream is, String contentFilePath) throws IOException {
        try (BufferedInputStream bis = new BufferedInputStream(is)) {
            try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(_contentFilePath), DEFAULT_BUFFER_SIZE)) {
                byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
                int read = 0;
                
                while ((read = is.read(buffer)) > -1) {
                    bos.write(buffer, 0, read);
                }
            }
        }
    }
    
    protected static String getContentFilePath(String logfilePath, int streamType) {
        String fileExt = ".bin"; // default extension
        
        if (streamType == 2) {
            fileExt = ".txt";
        }
        
        return FilenameUtils.removeExtension(logfilePath) + fileExt;
    }
    
    /**
     * For file stream writer, this should clean the content file as well as the LOG file.
     * The content file path changes when the files are moved.
     * 
     */
    static class StreamDataFbLogFileData extends StreamDataStrategyFB.StreamDataFbLogFile {
        private String _contentFilePath = null;
        
        protected StreamDataFbLogFileData(String logFile, String contentFile, String logFileMainDir) {
            super(logFile, logFileMainDir);
            
            _contentFilePath = contentFile;
        }
        
        @Override
        public void clean() {
            // The content file is deleted only while it is not protected. The log file is then
            // handled by the base class.
            if (_contentFilePath != null && !isProtected()) {
                // If this is still temp file
                File logfile = new File(_contentFilePath);
                
                if (logfile.exists())
                    logfile.delete(); 
            }
            
            super.clean();
        }
        
        /**
         * Moves or copies the log file and its content file, and rewrites the content file
         * reference in the log file.
         * 
         * @param logDir
         * @throws StreamException 
         * @throws IOException 
         */
        @Override
        protected void moveFile(File targetFile, String logDir, boolean replace) throws IOException, StreamException {
            // The log file is moved first. Its CF reference is then rewritten, and the content
            // file is moved or copied beside the new log file. Example: new log "b.log" with
            // content "a.txt" gives "b.txt".
            if (_contentFilePath != null) {
                // move the log file first
                File newLogFile = targetFile;
                if (newLogFile == null) {
                    // With no target, a new log file is created in logDir to receive the move.
                    newLogFile = createFile(null, logDir);
                }
                
                super.moveFile(newLogFile, logDir, replace);
               
                String prefix = FilenameUtils.removeExtension(newLogFile.getName());
                String extension = FilenameUtils.getExtension(_contentFilePath);
                String newContentFilePath = String.format("%s.%s", prefix, extension);
                File baseFile = new File(getLogFilePath());
                
                File oldFile = new File(_contentFilePath);
                String newContent;                
                
                try (BufferedInputStream bis = new BufferedInputStream(new FileInputStream(baseFile)) ) {
                    // The whole log file is read as UTF-8, matching the encoding it was written
                    // in.
                    String baseFileContent = new String(StreamFactory.readStream(bis, (int) baseFile.length()), ENCODING);
                    // Every occurrence of the old content file name in the log text is replaced,
                    // not only the CF element.
                    newContent = baseFileContent.replace(oldFile.getName(), newContentFilePath);
                }
                
                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(baseFile))) {
                    bos.write(newContent.getBytes(ENCODING));
                }
                
                File newFile = new File(newLogFile.getParentFile(), newContentFilePath);                
                
                // With replace, an existing target is removed and the file is moved. Otherwise the
                // original is copied and kept.
                if (replace) {
                    if (newFile.exists())
                        newFile.delete();
                    
                    FileUtils.moveFile(oldFile, newFile);
                } else
                    FileUtils.copyFile(oldFile, newFile);
                
                // Later clean calls act on the new content file.
                _contentFilePath = newFile.getAbsolutePath();
                
                if (targetFile == null)
                    _protected = false;
            }
        }
    }
}
