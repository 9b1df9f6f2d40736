package com.elrorio.util.io;

public class NullNode implements Node {

    private boolean executed;

    private static final String TO_STRING_PREFIX;

    // the toString prefix is stored xor-encoded and decoded once at class load
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 52;
                    break;
                case 4:
                    key = 100;
                    break;
                case 5:
                    key = 9;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (93 ^ key));
            index++;
        } while (index < chars.length);
        TO_STRING_PREFIX = new String(chars).intern();
    }

    @Override
    public NullNode add(Object arg) {
        return this;
    }

    @Override
    public NullNode setLabel(String label) {
        return this;
    }

    @Override
    public Object execute(Context2 context) throws ExecutionException {
        if(executed) return null;

        Node p = context.previous(this);
        p.add(null);
        executed = true;
        return null;
    }

    public String toString() {
        return TO_STRING_PREFIX +
                executed +
                '}';
    }
}
