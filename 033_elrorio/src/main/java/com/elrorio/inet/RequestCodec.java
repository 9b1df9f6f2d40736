package com.elrorio.inet;

import com.elrorio.util.io.DataCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class RequestCodec implements DataCodec<Request> {

    public Request read(InputStream input) throws IOException {
        String   userName = StringCodec.readText(input);
        String                                     password = StringCodec.readSecret(input);
        List parameters = ParameterCodec.read(input);

        return new LoginRequest(userName, password, parameters);
    }

    public void write(Request value, OutputStream output) throws IOException {
        LoginRequest request = (LoginRequest)value;
        StringCodec.writeText(request.userName, output);
        StringCodec.writeSecret(request.password, output);
        ParameterCodec.write(request.parameters, output);
    }

}
