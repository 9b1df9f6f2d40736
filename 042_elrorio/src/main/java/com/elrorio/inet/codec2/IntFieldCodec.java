package com.elrorio.inet.codec2;

import com.elrorio.inet.packet.BytesPacket;
import com.elrorio.inet.packet.Chunk;
import com.elrorio.util.io.DataCodec;
import com.elrorio.util.io.IntCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntFieldCodec implements DataCodec<Chunk> {

    @Override
    public Chunk read(InputStream in) throws IOException {
        int value = IntCodec.readInt(in);
        return new BytesPacket(value);
    }

    @Override
    public void write(Chunk t, OutputStream out) throws IOException {
        BytesPacket bytes = (BytesPacket) t;
        IntCodec.writeInt(bytes.value, out);
    }
}
