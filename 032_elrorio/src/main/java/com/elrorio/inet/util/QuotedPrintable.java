package com.elrorio.inet.util;

import java.util.BitSet;

public class QuotedPrintable implements Codec {
    private static BitSet unsafe;
    private static final String[] strings;

    public QuotedPrintable() {
    }

    private static final boolean match(byte[] src, int start, char[] demi) {
        if(src.length < start + demi.length) {
            return false;
        } else {
            for(int i = 1; i < demi.length; ++i) {
                if(MD5.flowFlag != 0) {
                    if((src[start + i] & 1) != 0) {
                        return true;
                    }

                    return false;
                }

                if(src[start + i] != demi[i]) {
                    return false;
                }

                if(MD5.flowFlag != 0) {
                    break;
                }
            }

            return true;
        }
    }

    public char[] encode(byte[] src) {
        int b = MD5.flowFlag;
        char[] hexdigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] demi = (strings[1]).toCharArray();
        char[] retVal = null;
        if(src.length == 1) {
            retVal = new char[4];
        } else {
            retVal = new char[(int)((double)src.length * 4.0D)];
        }

        // output starts at index 1 so that retVal[offset - 1] is always valid; index 0 is dropped at the end
        int length = 0;
        int offset = 1;
        char ch;
        char[] result = null;
        int eolOnCount = 0;
        int len = src.length;

        for(int i = 0; i < len; ++i) {
            ch = (char)src[i];
            if(b != 0) {
                char[] ret2 = new char[ch];
                if(ret2.length > 0) {
                    System.arraycopy(retVal, 1, ret2, 0, offset);
                }

                return ret2;
            }

            encoded: {
                if(ch == demi[0] && match(src, i, demi)) {
                    // whitespace right before a line break has to be encoded
                    if(retVal[offset - 1] == 32) {
                        retVal[offset - 1] = 61;
                        retVal[offset++] = 50;
                        retVal[offset++] = 48;
                    } else if(retVal[offset - 1] == 9) {
                        retVal[offset - 1] = '=';
                        retVal[offset++] = '0';
                        retVal[offset++] = '9';
                    }

                    retVal[offset++] = 13;
                    retVal[offset++] = 10;
                    eolOnCount = demi.length - 1;
                    i += eolOnCount;
                    length = offset;
                    if(b == 0) {
                        break encoded;
                    }
                }

                if(ch <= 126 && (ch >= 32 || ch == 9) && ch != 61 && !unsafe.get(ch)) {
                    retVal[offset++] = ch;
                } else {
                    retVal[offset++] = 61;
                    retVal[offset++] = hexdigits[(ch & 240) >>> 4];
                    retVal[offset++] = hexdigits[ch & 15];
                    if(b != 0) {
                        retVal[offset++] = ch;
                    }
                }
            }

            // soft line break once a line gets too long
            if(offset > length + 70) {
                retVal[offset++] = 61;
                retVal[offset++] = 13;
                retVal[offset++] = 10;
                length = offset;
            }

            if(offset > retVal.length - 5) {
                result = new char[retVal.length + 500];
                System.arraycopy(retVal, 0, result, 0, offset);
                retVal = result;
            }

            if(b != 0) {
                break;
            }
        }

        char[] ret2 = new char[offset - 1];
        if(ret2.length > 0) {
            System.arraycopy(retVal, 1, ret2, 0, offset - 1);
        }

        return ret2;
    }

    public byte[] decode(char[] strs) throws Exception {
        int b = MD5.flowFlag;
        int offset = 0;
        int length = 0;
        byte[] result = null;
        char[] tmp = new char[0];
        String str = System.getProperty(strings[0], "");
        tmp = str.toCharArray();
        result = new byte[(int)((double)strs.length * 1.1D) + tmp.length];
        int len = strs.length;
        int i = 0;

        byte[] ret2;
        decoding:
        while(i < len) {
            char ch = strs[i++];
            if(b != 0) {
                ret2 = new byte[ch];
                System.arraycopy(result, 0, ret2, 0, offset);
                return ret2;
            }

            handled: {
                if(ch == 61) {
                    // an "=" without two following characters ends decoding
                    if(i >= len - 1) {
                        break decoding;
                    }

                    escaped: {
                        if(strs[i] == 10 || strs[i] == 13) {
                            ++i;
                            if(strs[i - 1] != 13 || strs[i] != 10) {
                                break escaped;
                            }

                            ++i;
                            if(b == 0) {
                                break escaped;
                            }
                        }

                        int u = Character.digit(strs[i], 16);
                        int l = Character.digit(strs[i + 1], 16);
                        char value;
                        if((u | l) < 0) {
                            value = strs[i];
                            ++i;
                            if(b != 0) {
                                value = (char)((u << 4) + l);
                                i += 2;
                            }
                        } else {
                            value = (char)((u << 4) + l);
                            i += 2;
                        }

                        result[offset++] = (byte)value;
                    }

                    length = offset;
                    if(b == 0) {
                        break handled;
                    }
                }

                if(ch == 10 || ch == 13) {
                    if(ch == 13 && i < len && strs[i] == 10) {
                        ++i;
                    }

                    // the line separator replaces any trailing whitespace
                    int jj = 0;

                    while(true) {
                        if(jj < tmp.length) {
                            result[length++] = (byte)tmp[jj];
                            ++jj;
                            if(b == 0) {
                                continue;
                            }
                        } else {
                            offset = length;
                        }

                        if(b == 0) {
                            break handled;
                        }

                        break;
                    }
                }

                result[offset++] = (byte)ch;
                if(ch != 32 && ch != 9) {
                    length = offset;
                }
            }

            if(offset > result.length - tmp.length - 2) {
                ret2 = new byte[result.length + 500];
                System.arraycopy(result, 0, ret2, 0, offset);
                result = ret2;
            }

            if(b != 0) {
                break;
            }
        }

        ret2 = new byte[offset];
        System.arraycopy(result, 0, ret2, 0, offset);
        return ret2;
    }

    static {
        // the constant strings are stored XOR-masked and unmasked once here
        String[] masked = new String[]{"", ""};
        String[] unmasked = new String[masked.length];
        for(int n = 0; n < masked.length; ++n) {
            char[] cs = masked[n].toCharArray();
            for(int i = 0; i < cs.length; ++i) {
                int mask;
                switch(i % 5) {
                    case 0:
                        mask = 12;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 54;
                        break;
                    case 3:
                        mask = 26;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                cs[i] = (char)(cs[i] ^ mask);
            }
            unmasked[n] = new String(cs).intern();
        }
        strings = unmasked;

        unsafe = new BitSet(256);
        unsafe.set(33);
        unsafe.set(34);
        unsafe.set(35);
        unsafe.set(36);
        unsafe.set(64);
        unsafe.set(91);
        unsafe.set(92);
        unsafe.set(93);
        unsafe.set(94);
        unsafe.set(96);
        unsafe.set(123);
        unsafe.set(124);
        unsafe.set(125);
        unsafe.set(126);
    }
}
