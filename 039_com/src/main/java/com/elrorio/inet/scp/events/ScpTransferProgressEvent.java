package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Parameters;

/**
 * An {@link com.elrorio.inet.scp.Scp } 
 * event forwarded to notify an {@link com.elrorio.inet.scp.events.ScpEventListener }
 * of file transfer progress.
 *    <p>
 * {@link ScpTransferProgressEvent } includes the following
 * information about the file transfer:
 *    <p>
 * <b>{@link #getFilename() }</b>. The name of the transferred
 * file.
 *    <p>
 * <b>{@link #getTransferredBytes() }</b>. The number of 
 * transferred bytes so far.
 *    <p>
 * <b>{@link #getSize() }</b>. The size of the file in bytes.
 *    <p>
 * <b>{@link #getMode() }</b>. The transfer mode constant 
 * {@link #UPLOAD } or {@link #DOWNLOAD }.
 */
@SuppressWarnings("serial")
public class ScpTransferProgressEvent extends ScpEvent {

    /**
     * Indicates that the client is currently uploading the
     * file.
     */
    public static final int UPLOAD = 0;

    /**
     * Indicates that the client is currently downloading the
     * file.
     */
    public static final int DOWNLOAD = 1;

    private final String filename;
    private final long transferredBytes;
    private final long size;
    private final int mode;

	private static final String[] labels;

	// decodes the label strings, stored in two packed parts
	static {
		String[] decoded = new String[ 4 ];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = '\u0007';
		int offset = -1;
		int key = 124;
		boolean secondPart = false;
		while (true) {
			offset++;
			char[] chars = packed.substring( offset, offset + partLength ).toCharArray();
			int index = 0;
			do {
				int mask;
				switch ( index % 7 ) {
					case 0:
						mask = 125;
						break;
					case 1:
						mask = 54;
						break;
					case 2:
						mask = 5;
						break;
					case 3:
						mask = 65;
						break;
					case 4:
						mask = 32;
						break;
					case 5:
						mask = 1;
						break;
					default:
						mask = 54;
						break;
				}
				chars[ index ] = (char) ( chars[ index ] ^ ( key ^ mask ) );
				index++;
			} while ( index < chars.length );
			decoded[ count++ ] = new String( chars ).intern();
			if ( ( offset += partLength ) < packedLength ) {
				partLength = packed.charAt( offset );
			} else if ( secondPart ) {
				break;
			} else {
				packed = "";
				packedLength = packed.length();
				partLength = '$';
				offset = -1;
				key = 90;
				secondPart = true;
			}
		}
		labels = decoded;
	}

    /**
     * Creates a new instance of {@link ScpTransferProgressEvent }.
     *    <p>
     * @param source {@link com.elrorio.inet.scp.Scp } instance
     *    whose operations fired this event.
     * @param filename The name of the transferred file.
     * @param transferredBytes The number of transferred bytes
     * so far.
     * @param size The size of the file in bytes.
     * @param mode The transfer mode constant {@link #UPLOAD } or
     * {@link #DOWNLOAD }.
     */
    public ScpTransferProgressEvent(
        Scp source, 
        String filename, 
        long transferredBytes, 
        long size,
        int mode)
    {
        super(source);
        Parameters.assertNotNull(filename);
        this.filename = filename;
        this.transferredBytes = transferredBytes;
        this.size = size;
        this.mode = mode;
    }

    /**
     * Returns the filename of the transferred file.
     *    <p>
     * @return The filename of the transferred file.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Returns the number of bytes transferred so far.
     *    <p>
     * @return The number of bytes transferred so far.
     */
    public long getTransferredBytes() {
        return transferredBytes;
    }

    /**
     * Returns the size of the file in bytes.
     *    <p>
     * @return The size of the file in bytes.
     */
    public long getSize() {
        return size;
    }

    /**
     * Returns the value of the transfer mode constant {@link #UPLOAD }
     * or {@link #DOWNLOAD }   indicating if the client is currently 
     * uploading or downloading the file.
     *    <p>
     * @return The value of the transfer mode constant {@link
     * #UPLOAD } or {@link #DOWNLOAD } indicating if the client
     * is currently uploading or downloading the file.
     */
    public int getMode() {
        return mode;
    }

    @Override
    public void accept( ScpEventListener listener) {
        listener.progress( this );
    }

    @Override
    public String toString() {
		int guard = ScpEvent.getGuardFlag( );
		StringBuilder val = new StringBuilder( );
		String[] labels = ScpTransferProgressEvent.labels;
		String text = val.append( labels[ 2 ] ).append( filename ).append( '\'' ).append( labels[ 1 ] )
				.append( transferredBytes ).append( labels[ 0 ] ).append( size ).append( labels[ 3 ] ).append( mode )
				.append( '}' ).toString( );
	    if ( guard != 0 ) {
	  		Parameters.setGuard( new String[ 3 ] );
	    }
	    return text;
    }
}
