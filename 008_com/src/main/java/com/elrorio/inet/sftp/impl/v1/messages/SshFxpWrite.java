package com.elrorio.inet.sftp.impl.v1.messages;

import com.elrorio.inet.ConnectionContext;
import com.elrorio.inet.sftp.impl.SshFxp;
import com.elrorio.util.Assert;
import com.elrorio.util.HexFormat;
import com.elrorio.util.event.EventHandler;

public class SshFxpWrite  extends SshFxp {

        private static final String[] strings =
        new String[] {
          decrypt(prepare("")),
          decrypt(prepare("")),
          decrypt(prepare("")),
          decrypt(prepare("")),
          decrypt(prepare("")),
          decrypt(prepare("")),
          decrypt(prepare("")),
          decrypt(prepare("")),
        };

    private final byte[]  handle;
    private final long  offset;
    private final byte[] data;

    public SshFxpWrite(
      ConnectionContext connectionContext,
      long  id,
      byte[]  handle,
      long  offset,
      byte[]  data
    ) {
        super(connectionContext, id);
        Assert.notNull( handle);
        this.handle =  handle;
        Assert.greaterOrEqual(offset, 0L, strings[7]);
        this.offset =  offset;
        Assert.notNull(data);
        this.data = data;
    }

   public SshFxpWrite(
        ConnectionContext connectionContext,
        byte[] handle,
        long offset,
        byte[] data
    ) {
        this(connectionContext, getId(connectionContext), handle, offset, data);
    }

    public byte[] getHandle() {
        return handle;
    }

    public long getOffset() {
        return offset;
    }

    public byte[] getData() {
        return data;
    }

    public String getName() { return strings[6]; }

    public String getParametersString() {
        return
          strings[3] + id + strings[2] + HexFormat.formatData(handle) + strings[5] + offset + strings[1] + data.length + strings[0] + HexFormat.formatData(data, 0, adjustSize(data.length)) + strings[4];
    }

    protected void accept(EventHandler handler) {
        ((Handler) handler).handle(this);
    }

    public interface Handler extends EventHandler {
        void handle(SshFxpWrite container);
    }

    private static char[] prepare(String s) {
        char[] seq = s.toCharArray();
        if (seq.length < 2) seq[0] ^= ' ';
        return seq;
    }

    private static String decrypt(char[] seq) {
        for (int i = 0, m = seq.length; i < m; ++i) seq[i] ^= (((i % 5)) < (0x2)
        ? (((i % 5)) < (0x1)
        ? 0x9 : 0x47 ) : (((i % 5)) < (0x3)
        ? 0x55 : (((i % 5)) < (0x4)
        ? 0x77 : 0x20 )));
        return new String(seq).intern();
    }
}
