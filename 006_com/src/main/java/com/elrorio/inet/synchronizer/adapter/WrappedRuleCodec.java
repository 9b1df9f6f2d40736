package com.elrorio.inet.synchronizer.adapter;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Adapts RuleCodec to MessageCodecBase. The bytes are exactly one FileEntry, with no header of their
 * own.
 */
public class WrappedRuleCodec implements DataCodec<MessageCodecBase> {
    /**
     * RuleCodec has no fields, so one instance is reused for every call.
     */
    private final RuleCodec ruleCodec = new RuleCodec();

    @Override
    public MessageCodecBase read(InputStream in) throws IOException {
        FileEntry info = ruleCodec.read(in);
        return new FileEntryMessage(info);
    }

    @Override
    public void write(MessageCodecBase message, OutputStream out) throws IOException {
        FileEntryMessage request = (FileEntryMessage) message;
        ruleCodec.write(request.info, out);
    }
}
