package com.elrorio.inet.mft;

import java.security.Provider;

class DefaultAlgorithmSpec extends ProviderSpec {
    
    private static final String algorithmName;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (75 ^ mask(i)));
        }
        algorithmName = new String(chars).intern();
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 60;
            case 1:
                return 78;
            case 2:
                return 19;
            case 3:
                return 75;
            case 4:
                return 42;
            case 5:
                return 41;
            default:
                return 62;
        }
    }

    DefaultAlgorithmSpec(String name) {
        super(name);
    }

    @Override
    public SpecChain apply(SpecChain chain, Provider provider) {
        return chain.add(new NamedSpec(name, new ProviderHolder(algorithmName, provider)));
    }

}
