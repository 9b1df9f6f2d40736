package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FlaggedCodec implements DataCodec<Message2> {


    @Override
    public Message2 read(InputStream input) throws IOException {
        int reasonCode = TextIntIo.readIntText(2, input);
        boolean retry = BooleanIo.readBoolean(input);
        String reasonText = StringIo.readString(3, input);
        return new FlaggedMessage(reasonCode, retry, reasonText);
    }

    @Override
    public void write(Message2 message, OutputStream output) throws IOException {
        FlaggedMessage flaggedMessage = (FlaggedMessage) message;
        TextIntIo.writeIntText(flaggedMessage.reasonCode, 2, output);
        BooleanIo.writeBoolean(flaggedMessage.retry, output);
        StringIo.writeString(flaggedMessage.reasonText, 3, output);
    }


}
