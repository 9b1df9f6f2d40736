package com.elrorio.inet;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public final class LineListParser extends AbstractCommand {
    private static final String headerName;
    private static final String terminator;
    private String lines[];

    public String[] getLines() {
        return (String[]) lines.clone();
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void handle(CommandChannel commandrequest) throws ProtocolException {
        int flag = ParserControl.breakFlag;
        com.elrorio.Preconditions.requireNonNull(commandrequest);
        validateState();
        commandrequest.send(headerName);
        String s = commandrequest.readResponse();
        checkResponse(s);
        BufferedReader bufferedreader = new BufferedReader(new StringReader(s));
        List arraylist = new ArrayList();
        try {
            // The first line is the status line; collect the rest up to the terminator.
            bufferedreader.readLine();
            String s1;
            while ((s1 = bufferedreader.readLine()) != null && !s1.toLowerCase().startsWith(terminator)) {
                arraylist.add(s1);
                if (flag != 0) {
                    break;
                }
            }
            lines = (String[]) (String[]) arraylist.toArray(new String[arraylist.size()]);
            return;
        } catch (Exception exception) {
            throw new ProtocolException(exception.getMessage(), exception);
        }
    }

    private static char[] toMaskedChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length >= 2)
            return ac;
        ac[0] ^= 76;
        return ac;
    }

    // Reverses the position-dependent XOR applied to the embedded strings.
    private static String unmask(char ac[]) {
        int i;
        int j;
        i = ac.length;
        for (j = 0; i > j; j++) {
            char c = ac[j];
            int k;
            switch (j % 5) {
                case 0:
                    k = 76;
                    break;

                case 1:
                    k = 38;
                    break;

                case 2:
                    k = 2;
                    break;

                case 3:
                    k = 72;
                    break;

                default:
                    k = 76;
                    break;
            }
            ac[j] = (char) (c ^ k);
        }

        return (new String(ac)).intern();
    }

    static {
        headerName = unmask(toMaskedChars(""));
        terminator = unmask(toMaskedChars(""));
    }
}
