package com.elrorio.inet.mft.application.shell;

public class DomainStatisticsDescriptor implements CommandDescriptor {

    private static final String[] labels = {xorDecode(xorSeed("")),
            xorDecode(xorSeed(""))};

    public String getDescription() {
        return labels[0];
    }

    public Command createCommand(String command) {
        return new DomainStatisticsCommand(command);
    }

    public String getName() {
        return labels[1];
    }

    private static char[] xorSeed(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0x22;
        }
        return arr;
    }

    private static String xorDecode(char[] arr) {
        for (int i = 0, n = arr.length; i < n; i++) {
            arr[i] ^= switch (i % 5) {
                case 0  -> 's';
                case 1  -> 'm';
                case 2  -> 'G';
                case 3  -> 'I';
                default  -> '"';
            };
        }
        return new String(arr).intern();
    }
}
