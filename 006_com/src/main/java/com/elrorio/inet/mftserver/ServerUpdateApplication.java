package com.elrorio.inet.mftserver;

import com.elrorio.util.ActionAnnotation;
import com.elrorio.util.FileOutput;
import com.elrorio.util.cli.Console;
import com.elrorio.util.cli.MultiPrintStream;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Paths;

@ActionAnnotation
public class ServerUpdateApplication {
    private static final String updaterFileName;

    static {
        // The file name is stored encoded.
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 17;
                    break;
                case 2:
                    mask = 2;
                    break;
                case 3:
                    mask = 56;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 77;
                    break;
                default:
                    mask = 101;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (88 ^ mask));
            index++;
        } while (index < chars.length);
        updaterFileName = new String(chars).intern();
    }

    public static void main(String[] args) throws Exception {
        FileOutput logOutput = new FileOutput(Paths.get("").resolve(updaterFileName));
        Console console = new Console(
                new BufferedReader(new InputStreamReader(System.in, Charset.defaultCharset())),
                new MultiPrintStream(logOutput.getStream(), System.out));
        UpgradeTask2 upgrader = new UpgradeTask2(new OptionsConsole(console, args), logOutput);
        upgrader.begin();
    }
}
