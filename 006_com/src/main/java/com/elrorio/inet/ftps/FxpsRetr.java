package com.elrorio.inet.ftps;

/**
 * FxpsRetr issues the sending side of a transfer on the source server in its own thread.
 */
public class FxpsRetr extends Thread {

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
                    key = 1;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 5;
                    break;
                case 4:
                    key = 13;
                    break;
                case 5:
                    key = 18;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (75 ^ key));
            index++;
        } while (index < chars.length);
        COMMAND_PREFIX = new String(chars).intern();
    }

    /**
     * Creates a FxpsRetr.
     *
     * @param owner the Fxps which owns this thread
     * @param source the source server
     * @param target the target server
     * @param file the filename to retrieve
     */
    public FxpsRetr(Fxps owner, Ftps source, Ftps target, String file) {
        this.owner = owner;
        this.source = source;
        this.target = target;
        this.file = file;
    }

    @Override
    public void run() {
        try { source.issueCommand(FxpsRetr.COMMAND_PREFIX+file);
              source.readResponse();
        } catch (Exception ex) { owner.fireFxpFailed(source, target, file, ex); }
    }
}
