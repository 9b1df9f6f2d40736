package com.elrorio.inet.mftserver.adapter;

import com.elrorio.util.io.DataCodec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;

public class LineSetCodec implements DataCodec<Set<String>> {

    @Override
    public Set<String> read(InputStream inputStream) throws IOException {
        BufferedReader file = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));

        String line;
        Set<String> result = new LinkedHashSet<String>();

        while ((line = file.readLine()) != null) {
            result.add(line);
        }

        return result;
    }

    @Override
    public void write(Set<String> obj, OutputStream outputStream) throws IOException {
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
        int count = 0;
        for (String s : obj) {
            if (count++ > 0) {
                out.newLine();
            }
            out.write(s);
        }
        out.flush();
    }
}
