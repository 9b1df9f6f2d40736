package com.elrorio.inet;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.SSLHandshakeException;

class AsciiTransferTask extends TransferTask {

	private static final String[] strings = new String[] {
		decodeString(decodeChars("")),
		decodeString(decodeChars(""))
	};

	final FtpClient2 owner;

	/**
	 * @param owner the client that owns this task
	 */
	private AsciiTransferTask(FtpClient2 owner) {
		super(owner, 1, null);
		this.owner = owner;
	}

	@Override
	public long copy(InputStream source, OutputStream target, String file,
					 final int copyMode, long bytesTransferred, long offset)
					 throws ProtocolException {
		int b = FtpClient2.controlFlag;

		try {
			String propertyValue = System.getProperties().getProperty( strings[ 0 ] );
			long total = 0L;

			byte[] localBytes;
			byte[] remoteBytes;
			if ( copyMode == 0 ) {
				localBytes = propertyValue.getBytes(StandardCharsets.US_ASCII);
				remoteBytes = strings[ 1 ].getBytes(StandardCharsets.US_ASCII);
			} else {
				localBytes = strings[ 1 ].getBytes(StandardCharsets.US_ASCII);
				remoteBytes = propertyValue.getBytes( StandardCharsets.US_ASCII );
			}

			if (bytesTransferred == 0L) {
				ProgressEvent progress =
						new ProgressEvent( owner,
								file,
								owner.remoteDirectory,
								owner.remoteDirectory,
								copyMode,
								total+offset,
								0L,
								bytesTransferred);
				owner.fireProgressEvent(progress);
			}

			int matchIndex = 0;
			long flushThreshold = total + owner.bufferSize;
			ByteArrayOutputStream writeBuffer = new ByteArrayOutputStream();
			String localPath = "";
			if ( owner.localDirectory != null ) {
				localPath = owner.localDirectory.getAbsolutePath();
			}

			while (true) {
				int srcByte = source.read();
				if ( srcByte == -1 || owner.aborted ) {
					break;
				}

				written: {
					if ( srcByte == localBytes[ matchIndex ] ) {
						matchIndex++;
						if ( matchIndex != localBytes.length ) {
							// part of a separator; nothing is written yet
							break written;
						}
						writeBuffer.write( remoteBytes );
						total += remoteBytes.length;
						matchIndex = 0;
						if ( b == 0 ) {
							break written;
						}
					}

					converted: {
						if ( matchIndex > 0 ) {
							// the separator did not complete: its bytes and this byte are kept as they are
							writeBuffer.write( localBytes, 0, matchIndex );
							total += matchIndex;
							matchIndex = 0;
							if ( b == 0 ) {
								break converted;
							}
						}

						if ( copyMode == 0 ) {
							srcByte = FtpClient2.access$1800( srcByte,
									owner.getLocalPathPrefix(),
									owner.getRemotePathPrefix()
							);

							if ( b != 0 ) {
								srcByte = FtpClient2.access$1800( srcByte,
										owner.getRemotePathPrefix(),
										owner.getLocalPathPrefix()
								);
							}
						} else {
							srcByte = FtpClient2.access$1800( srcByte,
									owner.getRemotePathPrefix(),
									owner.getLocalPathPrefix()
							);
						}
					}
					writeBuffer.write( srcByte );
					total++;
				}

				if ( total < flushThreshold ) {
					continue;
				}

				byte[] bytes = writeBuffer.toByteArray();
				target.write( writeBuffer.toByteArray() );
				target.flush();
				writeBuffer.reset();

				if ( owner.hasListeners() ) {
					ProgressEvent progress =
							new ProgressEvent( this,
									file,
									owner.remoteDirectory,
									localPath,
									copyMode,
									total + offset,
									bytes.length,
									bytesTransferred);
					owner.fireProgressEvent(progress);
					flushThreshold = total + owner.bufferSize;
				}

				if ( b != 0 ) {
					break;
				}
			}

			byte[] bytes = writeBuffer.toByteArray();
			if ( bytes != null && bytes.length > 0 ) {
				target.write( bytes );
				writeBuffer.reset();
			}

			target.flush();

			ProgressEvent progress =
					new ProgressEvent( this,
							file,
							file,
							localPath,
							copyMode,
							total + offset,
							bytes.length,
							bytesTransferred);
			owner.fireProgressEvent(progress);

			return total;
		}
		catch (IOException ioe) {
			if (ioe instanceof SSLHandshakeException) {
				return 0;
			}
			throw new ProtocolException( ioe.getMessage(), ioe);
		}
	}

	private static char[] decodeChars(String s)	{
		char[] chars = s.toCharArray();
		if (chars.length <2) {
			chars[0] ^= 2;
		}
		return chars;
	}

	private static String decodeString(char[] chars)	{
		for (int i = 0; i < chars.length; i++) {
			switch (i % 0x5) {
				case 0:
					chars[i] ^= 0xe;
					break;
				case 1:
					chars[i] ^= 0x4f;
					break;
				case 2:
					chars[i] ^= 0x6e;
					break;
				case 3:
					chars[i] ^= 0x16;
					break;
				default:
					chars[i] ^= 0x2;
					break;
				}
		}
		return new String(chars).intern();
	}

	AsciiTransferTask(FtpClient2 owner, AccessMarker marker) {
		this(owner);
	}
}
