package com.elrorio.inet.mftserver;

import com.elrorio.util.ClassMarker;
import com.elrorio.util.OutputFile;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.MultiPrintStream;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Paths;

@ClassMarker
public class ServerUpdateApplication {

    private static final String updateFileName;

    static {
        // Decodes the XOR-encoded file name.
        char[] buff = "".toCharArray();
        final int[] masks = {95, 83, 65, 87, 126, 17, 6};
        int pos = 0;
        do {
            buff[pos] = (char) (buff[pos] ^ (3 ^ masks[pos % 7]));
            pos++;
        } while (pos < buff.length);
        String tmp = new String(buff);

        updateFileName = tmp.intern();
    }

    public static void main(String[] args) throws Exception {
        final OutputFile outputFile = new OutputFile(Paths.get("").resolve(updateFileName));
        Console console = new Console(
                         new BufferedReader(new InputStreamReader(System.in, Charset.defaultCharset())),
        new MultiPrintStream(outputFile.getStream(), System.out));
        new ServerUpgrader(new ServerConfigCli(console, args), outputFile).run();
    }

}
