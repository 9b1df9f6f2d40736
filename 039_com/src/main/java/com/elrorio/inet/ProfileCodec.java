package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ProfileCodec implements DataCodec<Message2> {
    @Override
    public Message2 read(InputStream in) throws IOException {
        int taskId = NumericIo.readAsciiInt(1, in);
        String taskName = FixedWidthText.readFixedText(25, in);
        String machine = FixedWidthText.readFixedText(8, in);
        int sparse = NumericIo.readAsciiInt(5, in);
        int clonedContext = ByteCodec.readValue(in) & 0xff;
        boolean flatFolders = FlagIo.readFlag(in);
        boolean keepContext = FlagIo.readFlag(in);
        boolean filterList = FlagIo.readFlag(in);
        int maxMessageDuration = NumericIo.readAsciiInt(3, in);
        boolean keepSuccessfulOnly = FlagIo.readFlag(in);
        FixedWidthText.readFixedText(4, in);
        String notifyAddr = FixedWidthText.readFixedText(8, in);
        ByteCodec.readValue(in);
        return new ErrorMessage2(taskId, taskName, machine, sparse, clonedContext, flatFolders, keepContext, filterList, maxMessageDuration, keepSuccessfulOnly, notifyAddr);
    }

    @Override
    public void write(Message2 message, OutputStream out) throws IOException {
        ErrorMessage2 r = (ErrorMessage2) message;
        NumericIo.writeAsciiInt(r.taskId, 1, out);
        FixedWidthText.writeFixedText(r.taskName, 25, out);
        FixedWidthText.writeFixedText(r.machine, 8, out);
        NumericIo.writeAsciiInt(r.sparse, 5, out);
        ByteCodec.writeValue((byte) r.clonedContext, out);
        FlagIo.writeFlag(r.flatFolders, out);
        FlagIo.writeFlag(r.keepContext, out);
        FlagIo.writeFlag(r.filterList, out);
        NumericIo.writeAsciiInt(r.maxMessageDuration, 3, out);
        FlagIo.writeFlag(r.keepSuccessfulOnly, out);
        String os = "";
        FixedWidthText.writeFixedText(os, 4, out);
        FixedWidthText.writeFixedText(r.notifyAddr, 8, out);
        ByteCodec.writeValue((byte) 13, out);
    }
}
