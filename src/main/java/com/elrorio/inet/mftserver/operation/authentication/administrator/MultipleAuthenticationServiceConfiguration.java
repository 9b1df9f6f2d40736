package com.elrorio.inet.mftserver.operation.authentication.administrator;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.ApplicationMarker;
import com.elrorio.util.Parameters;

import java.util.Arrays;

@ApplicationMarker
public class MultipleAuthenticationServiceConfiguration extends AdministratorAuthenticationServiceConfiguration {

    private AdministratorAuthenticationServiceConfiguration[] configurations;

    public MultipleAuthenticationServiceConfiguration(AdministratorAuthenticationServiceConfiguration... configurations) {
        Parameters.assertNotNull(configurations);
        this.configurations = configurations;
    }

    public MultipleAuthenticationServiceConfiguration(MultipleAuthenticationServiceConfiguration copied) {
        this(copied.configurations.clone());
    }

    public MultipleAuthenticationServiceConfiguration() {
        //no-op
    }

    public AdministratorAuthenticationServiceConfiguration[] getConfigurations() {
        return configurations;
    }

    public void setConfigurations(AdministratorAuthenticationServiceConfiguration[] configurations) {
        Parameters.assertNotNull(configurations);
        this.configurations = configurations;
    }

    @Override
    public Configuration copy() {
        return new MultipleAuthenticationServiceConfiguration(this);
    }

    @Override
    public String toString() {
        return prefix + Arrays.toString(configurations) + '}';
    }

    private static final int[] XOR_MASKS = {54, 116, 71, 106, 22, 16, 68};

    private static final String prefix;

    static {
        prefix = decode("", 123);
    }

    // reverses the XOR encoding of the stored string
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            chars[index] = (char) (chars[index] ^ (key ^ XOR_MASKS[index % 7]));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }

}
