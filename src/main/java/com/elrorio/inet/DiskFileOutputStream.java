package com.elrorio.inet;

import com.hierynomus.smbj.share.DiskShare;
import com.hierynomus.smbj.share.File;
import com.elrorio.util.StreamUtils;

import java.io.IOException;
import java.io.OutputStream;

class DiskFileOutputStream extends OutputStream {
   private final SmbSession2 session;
   private final DiskShare share;
   private final File file;
   private final byte[] buffer;
   private long position;

   private DiskFileOutputStream(SmbSession2 session, DiskShare share, File file, long position) {
      this.session = session;
      this.share = share;
      this.file = file;
      this.buffer = new byte[1];
      this.position = position;
   }

   @Override
   public void write(int b) throws IOException {
      this.buffer[0] = (byte)b;
      this.position += (long)this.file.write(this.buffer, this.position);
   }

   @Override
   public void write(byte[] bytes, int offset, int length) throws IOException {
      long current = this.position;
      this.position = current + this.file.write(bytes, this.position, offset, length);
   }

   @Override
   public void flush() throws IOException {
   }

   @Override
   public void close() throws IOException {
      this.file.closeSilently();
      StreamUtils.closeQuietly(this.share);
      StreamUtils.closeQuietly(this.session);
   }

   // Access constructor; the marker argument is not used.
   DiskFileOutputStream(SmbSession2 session, DiskShare share, File file, long position, EmptyMarker3 marker) {
      this(session, share, file, position);
   }
}
