/*
 * Copies character data from the inherited input stream to a separate output stream one line at a
 * time. It decodes with inputCharset, re-encodes with outputCharset and ends every written line
 * with the separator returned by getSeparator. Before each line it checks for cancellation and
 * quota, and it counts the characters written in the inherited transferred field. When input ends
 * normally, and in each caught failure, it closes outputStream, tells the monitor the outcome, and
 * makes one listener callback: completed, cancelled, quota exceeded or error.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.IoUtils;
import com.elrorio.util.Preconditions;
import com.elrorio.util.net.connection.MessageConnection;
import com.elrorio.util.net.connection.SyncRawConnection;
import com.elrorio.inet.vfs.FileSystemSession;
import com.elrorio.inet.vfs.NoPermissionsException;
import com.elrorio.inet.vfs.VfsFile;
import com.elrorio.inet.vfs.VirtualFileSystem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

public class TextStreamTransfer extends DataTransfer
{
    /**
     * Destination stream, distinct from the inherited output; run closes it when input ends or
     * when a failure is caught.
     */
    private final OutputStream outputStream;
    private final Charset      outputCharset;
    private final Charset      inputCharset;

    public TextStreamTransfer(MessageConnection<FtpMessage> messageConnection, SyncRawConnection syncRawConnection, InputStream input, OutputStream output, VirtualFileSystem vfs, FileSystemSession vfsSession, VfsFile vfsFile, OutputStream outputStream, Charset outputCharset, Charset inputCharset, TransferListener transferListener)
    {
        super(messageConnection, syncRawConnection, input, output, vfs, vfsSession, vfsFile, transferListener);

        // All three arguments are required, so a null fails at construction rather than later
        // inside run.
        Preconditions.checkNotNull(outputStream);
        this.outputStream = outputStream;

        Preconditions.checkNotNull(outputCharset);
        this.outputCharset = outputCharset;

        Preconditions.checkNotNull(inputCharset);
        this.inputCharset = inputCharset;
    }

    public void run()
    {
        boolean loggingEnabled = DataTransfer.loggingEnabled;

        monitor.transferStarted(session, file);

        // Reset so the count starts at zero for this run; the failure branches report whatever
        // total was reached before stopping.
        transferred = 0;

        try
        {
            // readLine strips \n, \r or \r\n endings, so source line breaks are normalised to the
            // chosen separator, and a final line without a terminator still gains one.
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, inputCharset));
            OutputStreamWriter writer = new OutputStreamWriter(outputStream, outputCharset);

            String newLine = getSeparator();
            String line;

            while((line = reader.readLine()) != null)
            {
                checkCancelled();
                // The quota check receives the total from before this line; a
                // NoPermissionsException raised anywhere in the loop ends in onQuotaExceeded
                // rather than the generic error callback.
                checkQuota(transferred);

                writer.write(line);
                writer.write(newLine);

                // Counts characters, not encoded bytes: a line "abc" with a two-character
                // separator adds 5 whatever outputCharset is.
                transferred += (line.length() + newLine.length());

                if(loggingEnabled)
                {
                    return;
                }

                if(loggingEnabled)
                {
                    break;
                }
            }

            // Flush before closing, because OutputStreamWriter keeps encoded bytes in its own
            // buffer and closing only the underlying stream would drop them.
            writer.flush();
            IoUtils.closeQuietly(outputStream);

            monitor.transferCompleted(session, file, transferred);
            listener.onOperationCompleted(this);
        }
        catch(OperationCancelledException e)
        {
            IoUtils.closeQuietly(outputStream);

            monitor.transferFailed(session, file, transferred);
            listener.onOperationCancelled(this);
        }
        catch(NoPermissionsException e)
        {
            IoUtils.closeQuietly(outputStream);

            monitor.transferFailed(session, file, transferred);
            listener.onQuotaExceeded(this);
        }
        catch(Throwable e)
        {
            // Any other failure, such as an IOException while reading or writing, lands here and
            // is passed to the listener as an error together with its cause.
            IoUtils.closeQuietly(outputStream);

            monitor.transferFailed(session, file, transferred);
            listener.onOperationError(this, e);
        }
    }

    /**
     * Returns a system property whose name is stored masked, or a masked default when that
     * property is unset.
     */
    private String getSeparator()
    {
        String property = System.getProperty(decode(""));
        return property != null ? property : decode("");
    }

    // Strings are stored XOR-masked with a five-value key.
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();
        for(int index = 0; index < chars.length; index++)
        {
            int key;
            switch(index % 5)
            {
                case 0:
                    key = 115;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 102;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 19;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern returns the pooled instance, so calls with equal input yield the same String
        // object.
        return new String(chars).intern();
    }
}
