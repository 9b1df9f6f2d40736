package com.elrorio.inet.filetransfer;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.inet.mft.subsystems.security.access.TimeAccessRule;
import com.elrorio.util.Parameters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TimeAccessServiceDescriptor extends ServiceDescriptor {

    private List<TimeAccessRule> rules;
    private boolean enabled;
    private static final String[] strings;

    static {
        // Decodes the string table: length-prefixed segments, each XOR-masked
        String[] decoded = new String[2];
        int count = 0;
        String blob = "";
        int length = blob.length();
        char segmentLength = '\n';
        int position = -1;
        int[] mask = {97, 49, 109, 48, 78, 48, 118};
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + segmentLength).toCharArray();
            for (int index = 0; index < chars.length; index++) {
                chars[index] = (char) (chars[index] ^ (122 ^ mask[index % 7]));
            }
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) >= length) {
                break;
            }
            segmentLength = blob.charAt(position);
        }
        strings = decoded;
    }

    public TimeAccessServiceDescriptor(List<TimeAccessRule> rules, boolean enabled, int version) {
        Parameters.assertNotNull(rules);
        this.rules = rules;
        this.enabled = enabled;
        this.version = version;
    }

    public TimeAccessServiceDescriptor() {
        this(Collections.<TimeAccessRule>emptyList(), false, 0);
    }

    public TimeAccessServiceDescriptor(TimeAccessServiceDescriptor timeAccessServiceDescriptor) {
        this(new ArrayList<TimeAccessRule>(timeAccessServiceDescriptor.rules), timeAccessServiceDescriptor.enabled, timeAccessServiceDescriptor.version);
    }

    public List<TimeAccessRule> getRules() {
        return rules;
    }

    public void setRules(List<TimeAccessRule> rules) {
        Parameters.assertNotNull(rules);
        this.rules = rules;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public Configuration copy() {
        return new TimeAccessServiceDescriptor(new ArrayList<TimeAccessRule>(rules), enabled, version);
    }

    @Override
    public String toString() {
        return new StringBuilder().append(strings[1]).append(rules).append(strings[0]).append(enabled).append('}').toString();
    }
}
