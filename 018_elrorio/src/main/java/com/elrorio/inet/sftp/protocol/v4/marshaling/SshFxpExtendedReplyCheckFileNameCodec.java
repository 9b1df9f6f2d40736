package com.elrorio.inet.sftp.protocol.v4.marshaling;

import com.elrorio.StreamUtils;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedReply;
import com.elrorio.inet.sftp.protocol.v4.messages.SshFxpExtendedReplyCheckFileName;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpExtendedReplyCheckFileNameCodec implements SshFxpExtendedReplyCodec.TypeCodec {
    @Override
    public SshFxpExtendedReply read(InputStream in, int id) throws IOException {
        String hash = StringCodec.readUsAsciiValue(in);
        byte[] digest = StreamUtils.readAllBytes(in);

        return new SshFxpExtendedReplyCheckFileName(id, hash, digest);
    }

    @Override
    public void write(SshFxpExtendedReply m, OutputStream out) throws IOException {
        SshFxpExtendedReplyCheckFileName c = (SshFxpExtendedReplyCheckFileName) m;

        StringCodec.writeUsAsciiValue(c.hashAlgorithmUsed, out);

        out.write(c.data);
    }
}
