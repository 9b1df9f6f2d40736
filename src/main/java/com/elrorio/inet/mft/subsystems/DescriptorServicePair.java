package com.elrorio.inet.mft.subsystems;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Checks;
import com.elrorio.util.Service;

public class DescriptorServicePair {

    public ServiceDescriptor descriptor;
    public Service service;
    private static final String[] text;

    // Decodes the string constants.
    static {
        String[] strings = new String[2];
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        int remaining = length;
        char[] buffer = chars;
        int state;
        if (length <= 1) {
            state = 0;
        } else {
            state = 1;
        }
        while (true) {
            if (state == 0) {
                char[] target = buffer;
                int position = index;
                while (true) {
                    char c = target[position];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 111;
                            break;
                        case 1:
                            key = 38;
                            break;
                        case 2:
                            key = 26;
                            break;
                        case 3:
                            key = 41;
                            break;
                        default:
                            key = 103;
                            break;
                    }
                    target[position] = (char) (c ^ key);
                    index++;
                    if ((remaining = remaining) != 0) {
                        break;
                    }
                    target = buffer;
                    position = remaining;
                }
                state = 1;
                continue;
            }
            if ((remaining = remaining) <= index) {
                String s = new String(buffer).intern();
                int position = remaining;
                strings[0] = s;
                char[] chars2 = "".toCharArray();
                int length2 = chars2.length;
                int index2 = 0;
                int remaining2 = length2;
                char[] buffer2 = chars2;
                int state2;
                if (length2 <= 1) {
                    state2 = 0;
                } else {
                    state2 = 1;
                }
                while (true) {
                    if (state2 == 0) {
                        char[] target2 = buffer2;
                        int position2 = index2;
                        while (true) {
                            char c = target2[position2];
                            int key2;
                            switch (index2 % 5) {
                                case 0:
                                    key2 = 111;
                                    break;
                                case 1:
                                    key2 = 38;
                                    break;
                                case 2:
                                    key2 = 26;
                                    break;
                                case 3:
                                    key2 = 41;
                                    break;
                                default:
                                    key2 = 103;
                                    break;
                            }
                            target2[position2] = (char) (c ^ key2);
                            index2++;
                            if ((remaining2 = remaining2) != 0) {
                                break;
                            }
                            target2 = buffer2;
                            position2 = remaining2;
                        }
                        state2 = 1;
                        continue;
                    }
                    if ((remaining2 = remaining2) <= index2) {
                        String s1 = new String(buffer2).intern();
                        int position2 = remaining2;
                        strings[1] = s1;
                        text = strings;
                        break;
                    }
                    state2 = 0;
                }
                break;
            }
            state = 0;
        }
    }

    public DescriptorServicePair(ServiceDescriptor descriptor, Service service) {
        Checks.notNull(descriptor);
        this.descriptor = descriptor;

        Checks.notNull(service);
        this.service = service;
    }

    @Override
    public String toString() {
        return text[1] + descriptor + text[0] + service + '}';
    }
}
