/*
 * Runs the source side of one copy on its own thread. It sends the source connection a command
 * built from a fixed prefix and the file name, then reads the final reply.
 */
package com.elrorio.inet.ftps;

public class FxpsRetr extends Thread
{
    private Fxps   owner;
    private Ftps   source;
    private Ftps   target;
    private String fileName;
    /**
     * Unmasked once when the class loads and shared by all instances.
     */
    private static final String commandPrefix = decode("");


    public FxpsRetr(Fxps owner, Ftps source, Ftps target, String fileName)
    {
        this.owner = owner;
        this.source = source;
        this.target = target;
        this.fileName = fileName;
    }

    public void run()
    {
        try
        {
            source.issueCommand(commandPrefix + fileName);
            source.readResponse();
        }
        catch(Exception ex)
        {
            owner.fireFxpFailed(source, target, fileName, ex);
        }
    }

    // Strings are stored XOR-masked with a five-value key.
    private static String decode(String value)
    {
        char[] chars = value.toCharArray();
        for(int index = 0; index < chars.length; index++)
        {
            int key;
            switch(index % 5)
            {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 52;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
