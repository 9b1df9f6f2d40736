package com.elrorio.inet.mft.application.shell;

public class StartDomainDescriptor implements CommandDescriptor {

    private static final String[] labels = {xorDecode(xorSeed("")),
            xorDecode(xorSeed(""))};

    public String getDescription() {
        return labels[0];
    }

    public Command createCommand(String command) {
        return new StartDomainCommand(command);
    }

    public String getName() {
        return labels[1];
    }

    private static char[] xorSeed(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0x56;
        }
        return arr;
    }

    private static String xorDecode(char[] arr) {
        for (int i = 0, n = arr.length; i < n; i++) {
            arr[i] ^= switch (i % 5) {
                case 0  -> '\17';
                case 1  -> '\n';
                case 2  -> 'O';
                case 3  -> 'o';
                default  -> 'V';
            };
        }
        return new String(arr).intern();
    }
}
