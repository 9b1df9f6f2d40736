package com.elrorio.inet.sftp.protocol.v3.marshaling;

import com.elrorio.StreamUtils;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedReply;
import com.elrorio.inet.sftp.protocol.v3.messages.SshFxpExtendedReplyCheckFileName;
import com.elrorio.inet.ssh.protocol.v2.marshaling.primitive.StringCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SshFxpExtendedReplyCheckFileNameCodec implements SshFxpExtendedReplyCodec.TypeCodec {
    @Override
    public SshFxpExtendedReply read(InputStream in, int id) throws IOException {
        String hashAlgorithm = StringCodec.readUsAsciiValue(in);
        byte[] data = StreamUtils.readAllBytes(in);
        return new SshFxpExtendedReplyCheckFileName(id, hashAlgorithm, data);
    }

    @Override
    public void write(SshFxpExtendedReply message, OutputStream out) throws IOException {
        SshFxpExtendedReplyCheckFileName m = (SshFxpExtendedReplyCheckFileName) message;
        StringCodec.writeUsAsciiValue(m.hashAlgorithmUsed, out);
        out.write(m.data);
    }
}
