package com.elrorio.inet.scp.events;

import com.elrorio.inet.scp.Scp;
import com.elrorio.util.Parameters;

/**
 * An {@link com.elrorio.inet.scp.Scp } 
 * event forwarded to notify an {@link com.elrorio.inet.scp.events.ScpEventListener }
 * of the occurrence of a file upload.
 *    <p>
 * {@link ScpFileUploadedEvent } includes the following
 * information about the upload:
 *    <p>
 * <b>{@link #getFilename() }</b>. The name of the uploaded 
 * file.
 *    <p>
 * <b>{@link #getSize() }</b>. The file size in bytes.
 *    <p>
 * <b>{@link #getTime() }</b>. The upload time.
 */
@SuppressWarnings("serial")
public class ScpFileUploadedEvent  extends ScpEvent {

    private final String filename;
    private final long size;
    private final long time;

	private static final String[] labels;

	// decodes the label strings
	static {
		String[] decoded = new String[ 3 ];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = ' ';
		int offset = -1;
		while (true) {
			offset++;
			char[] chars = packed.substring( offset, offset + partLength ).toCharArray();
			int index = 0;
			do {
				int mask;
				switch ( index % 7 ) {
					case 0:
						mask = 48;
						break;
					case 1:
						mask = 100;
						break;
					case 2:
						mask = 64;
						break;
					case 3:
						mask = 38;
						break;
					case 4:
						mask = 99;
						break;
					case 5:
						mask = 65;
						break;
					default:
						mask = 23;
						break;
				}
				chars[ index ] = (char) ( chars[ index ] ^ ( 51 ^ mask ) );
				index++;
			} while ( index < chars.length );
			decoded[ count++ ] = new String( chars ).intern();
			if ( ( offset += partLength ) < packedLength ) {
				partLength = packed.charAt( offset );
			} else {
				break;
			}
		}
		labels = decoded;
	}

    /**
     * Creates a new instance of {@link ScpFileUploadedEvent }.
     *    <p>
     * @param source {@link com.elrorio.inet.scp.Scp } instance
     *    whose operations fired this event.
     * @param filename The name of the uploaded file.
     * @param size The file size in bytes.
     * @param time The upload time.
     */
    public ScpFileUploadedEvent(Scp source, String filename, long size, long time) {
        super(source); 
        Parameters.assertNotNull(filename);
        this.filename = filename;
        this.size = size;
        this.time = time;
    }

    /**
     * Returns the filename of the uploaded file.
     *    <p>
     * @return The filename of the uploaded file.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Returns the size of the uploaded file in bytes.
     *    <p>
     * @return The size of the uploaded file in bytes.
     */
    public long getSize() {
        return size;
    }

    /**
     * Returns the upload time.
     *    <p>
     * @return The upload time.
     */
    public long getTime() {
        return time;
    }

    @Override
    public void accept( ScpEventListener listener) {
        listener.upload( this );
    }

    @Override
    public String toString() {
        StringBuilder val = new StringBuilder( );
        String[] labels = ScpFileUploadedEvent.labels;
        return val.append( labels[ 0 ] ).append( filename ).append( '\'' ).append( labels[ 2 ] ).append( size )
                .append( labels[ 1 ] ).append( time ).append( '}' ).toString( );
    }

}
