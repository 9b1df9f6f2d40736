package com.elrorio.inet.mft.application.shell;

public class StartDomainByNameDescriptor implements CommandDescriptor {

    private static final String[] labels = {xorDecode(xorSeed("")),
            xorDecode(xorSeed(""))};

    public String getName() {
        return labels[0];
    }

    public String getDescription() {
        return labels[1];
    }

    public Command createCommand(String command)
    {
        return new StartDomainByNameCommand(command);
    }

    private static char[] xorSeed(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0x76;
        }
        return arr;
    }

    private static String xorDecode(char[] arr) {
        for (int i = 0, n = arr.length; i < n; i++) {
            arr[i] ^= switch (i % 5) {
                case 0  -> 'c';
                case 1  -> 'y';
                case 2  -> 'n';
                case 3  -> 'i';
                default  -> 'v';
            };
        }
        return new String(arr).intern();
    }
}
