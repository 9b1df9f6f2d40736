package com.elrorio.inet;

import com.elrorio.util.Parameters;
import com.elrorio.util.io.primitive.ByteCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntArrayOptionCodec extends AbstractFlaggedOptionCodec {

    @Override
    public Option2 read(InputStream stream) throws IOException {
        int code = ByteCodec.readValue(stream) & 0xFF;
        checkCode(code);

        boolean flag = getFlag();
        int length = ByteCodec.readValue(stream) & 0xFF;
        int[] values = new int[length];

        int i = 0;

        while (i < values.length) {
            values[i] = ByteCodec.readValue(stream) & 0xFF;
            i++;
            if (!flag) {
                break;
            }
        }

        IntArrayOption result = new IntArrayOption(values);
        if(Parameters.getParameters()==null) {
            return result;
        }

        setFlag(!flag);
        return result;
    }

    @Override
    public void write(Option2 option2, OutputStream stream) throws IOException {
        IntArrayOption option = (IntArrayOption) option2;
        ByteCodec.writeValue((byte) expectedCode, stream);

        boolean flag = isFlagClear();
        ByteCodec.writeValue((byte) option.values.length, stream);

        int i = 0;
        while (i < option.values.length) {
            ByteCodec.writeValue((byte) option.values[i], stream);
            if(flag) {
                return;
            }

            ++i;
        }
    }
}
