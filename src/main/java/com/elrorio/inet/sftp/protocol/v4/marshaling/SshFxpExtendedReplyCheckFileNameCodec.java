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
    public SshFxpExtendedReply read(InputStream is, int id) throws IOException {
        String hashAlgorithmUsed = StringCodec.readUsAsciiValue(is);
        byte[] data = StreamUtils.readAllBytes(is);
        return new SshFxpExtendedReplyCheckFileName(id, hashAlgorithmUsed, data);
    }

    @Override
    public void write(SshFxpExtendedReply ssh_fxp_extended_reply, OutputStream os) throws IOException {
        SshFxpExtendedReplyCheckFileName reply = (SshFxpExtendedReplyCheckFileName) ssh_fxp_extended_reply;
        StringCodec.writeUsAsciiValue(reply.hashAlgorithmUsed, os);
        os.write(reply.data);
    }

}
