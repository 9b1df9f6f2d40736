package com.elrorio.inet.ftps;

/**
 * FxpsStor issues the receiving side of a transfer on the target server in its own thread.
 */
public class FxpsStor extends Thread {

    private Fxps owner;
    private Ftps source;
    private Ftps target;
    private String file;
    private static final String COMMAND_PREFIX;

    static {
        char[] chars = "".toCharArray();
        int index = 0;
        // each character is XOR-ed with a position-dependent key
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 117;
                    break;
                case 3:
                    key = 124;
                    break;
                case 4:
                    key = 34;
                    break;
                case 5:
                    key = 37;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (105 ^ key));
            index++;
        } while (index < chars.length);
        COMMAND_PREFIX = new String(chars).intern();
    }

    /**
     * Creates a FxpsStor.
     *
     * @param owner the Fxps which owns this thread
     * @param source the source server
     * @param target the target server
     * @param file the filename to transfer
     */
    public FxpsStor(Fxps owner, Ftps source, Ftps target, String file) {
        this.owner = owner;
        this.source = source;
        this.target = target;
        this.file = file;
    }

    @Override
    public void run() {
        try { target.issueCommand(FxpsStor.COMMAND_PREFIX+file);
              target.readResponse();
        } catch (Exception ex) { owner.fireFxpFailed(source, target, file, ex); }
    }
}
