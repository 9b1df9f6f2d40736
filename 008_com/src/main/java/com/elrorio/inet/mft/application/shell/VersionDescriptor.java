package com.elrorio.inet.mft.application.shell;

public class VersionDescriptor implements CommandDescriptor
{

    private static final String[] lables = {xorDecode(xorSeed("")),
            xorDecode(xorSeed(""))};

    public String getName()
    {

        return lables[0];
    }

    public String getDescription()
    {
        return lables[1];
    }

    public Command createCommand(String command)
    {
        return new RestartAllDomainsCommand();
    }

    private static char[] xorSeed(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) {
            arr[0] ^= 0x3E;
        }
        return arr;
    }

    private static String xorDecode(char[] arr) {
        for (int i = 0, n = arr.length; i < n; i++) {
            arr[i] ^= switch (i % 5) {
                case 0  -> 'q';
                case 1  -> '>';
                case 2  -> '`';
                case 3  -> ';';
                default  -> '>';
            };
        }
        return new String(arr).intern();
    }
}
