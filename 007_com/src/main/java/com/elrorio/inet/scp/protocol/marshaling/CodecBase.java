package com.elrorio.inet.scp.protocol.marshaling;

import com.elrorio.inet.scp.protocol.messages.Message;
import com.elrorio.util.Parameters;
import com.elrorio.util.io.DataCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public abstract class CodecBase implements DataCodec<Message> {
    private static Parameters[] parametersArray;

    static {
    	if (getHolder() == null) {
    		setHolder(new Parameters[1]);
        }
	}

    protected static final char EOL = '\n';

    protected String readLine(InputStream input) throws IOException {
        Parameters[] localParamters = getHolder();
		ByteArrayOutputStream line = new ByteArrayOutputStream();
        int data;

        while (!eof(data = input.read()) && data != EOL) {
            line.write(data);
            if (localParamters == null) break;
        }

        return new String(line.toByteArray(), StandardCharsets.UTF_8);
    }

    protected boolean eof(int data) {
        return data == -1;
    }

	public static void setHolder(Parameters[] parametersArray) {
		CodecBase.parametersArray = parametersArray;
	}

	public static Parameters[] getHolder() {
		return parametersArray;
	}
}
