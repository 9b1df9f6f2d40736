package com.elrorio.inet.mft.application.shell;

public class StartAllDomainsDescriptor implements CommandDescriptor
{
    private static final String[] labels = {xorDecode(xorSeed("")),
            xorDecode(xorSeed(""))};

    public String getName()
    {
        return labels[0];
    }

    public String getDescription()
    {
        return labels[1];
    }

    public Command createCommand(String command)
    {
        return new StartAllDomainsCommand();
    }

    private static char[] xorSeed(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0x4A;
        }
        return arr;
    }

    private static String xorDecode(char[] arr) {
        for (int i = 0, n = arr.length; i < n; i++) {
            arr[i] ^= switch (i % 5) {
                case 0  -> 'g';
                case 1  -> '\3';
                case 2  -> 'L';
                case 3  -> '\22';
                default  -> 'J';
            };
        }
        return new String(arr).intern();
    }
}
