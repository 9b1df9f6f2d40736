package com.elrorio.inet.mftserver.operation;

class StateListener implements ServiceListener {

    final MftServerOperation owner;
    private static final String messageFormat;

    StateListener(final MftServerOperation owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onStarted(final Operation service) {
        try {
            this.owner.operationStarted(service);
        } catch (Exception e) {
            this.owner.reportError(String.format(messageFormat, service), e);
        }
    }

    @Override
    public void onStopped(final Operation service) {
        this.owner.operationStopped(service);
    }

    // Decodes the encoded message format.
    static {
        final char[] chars = "".toCharArray();
        int index = 0;
        do {
            final int mask;
            switch (index % 7) {
                case 0:
                    mask = 84;
                    break;
                case 1:
                    mask = 106;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 82;
                    break;
                case 4:
                    mask = 88;
                    break;
                case 5:
                    mask = 28;
                    break;
                default:
                    mask = 121;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (76 ^ mask));
            index++;
        } while (index < chars.length);
        messageFormat = new String(chars).intern();
    }
}
