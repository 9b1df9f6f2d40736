package com.elrorio.inet.mftserver.operation;

class OperationListenerAdapter implements OperationListener {
    final HostRestorer restorer;

    private OperationListenerAdapter(HostRestorer restorer) { this.restorer = restorer; }

    @Override
    public void onStarted(Operation2 operation) {
        try {
            HostRestorer.access$10300(restorer, operation);
        } catch (Exception e) {
            HostRestorer.access$10400(restorer, String.format(format, operation), e);
        }
    }
    @Override
    public void onStopped(Operation2 operation) { HostRestorer.access$10500(restorer, operation); }
    
    private static final String format = decode("");

    // Reverses the XOR encoding of a string constant.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 82;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 90;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 39;
                    break;
                case 5:
                    mask = 53;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (13 ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
