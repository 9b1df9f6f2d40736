package com.elrorio.inet.mft.transport.web.common;

import com.elrorio.util.event.AbstractEvent;

import java.text.ChoiceFormat;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.EnumMap;

public class SizeFormat extends Format {

    private static final EnumMap<Size, String> DEFAULT_SYMBOLS = new EnumMap<>(Size.class);

    static {
        DEFAULT_SYMBOLS.put(Size.Byte, decodeString(stringToChars(""))); //$NON-NLS-1$
        DEFAULT_SYMBOLS.put(Size.Kilobyte, decodeString(stringToChars(""))); //$NON-NLS-1$
        DEFAULT_SYMBOLS.put(Size.Megabyte, decodeString(stringToChars(""))); //$NON-NLS-1$
        DEFAULT_SYMBOLS.put(Size.Gigabyte, decodeString(stringToChars(""))); //$NON-NLS-1$
        DEFAULT_SYMBOLS.put(Size.Terabyte, decodeString(stringToChars(""))); //$NON-NLS-1$
    }

    private final DecimalFormat valueFormat;
    private final ChoiceFormat dimensionFormat;

    public SizeFormat() {
        this(DEFAULT_SYMBOLS);
    }

    public SizeFormat(EnumMap<Size, String> symbols) {
        valueFormat = (DecimalFormat) NumberFormat.getInstance();
        valueFormat.setGroupingUsed(false);
        valueFormat.setMinimumIntegerDigits(1);
        valueFormat.setMinimumFractionDigits(0);

        dimensionFormat = new ChoiceFormat(new double[0], new String[0]);

        setSymbols(symbols);
    }

    public void setSymbols(EnumMap<Size, String> symbols) {
        boolean flag = WebMsg.verified;
        dimensionFormat.setChoices(
                new double[] {
                        Size._access$000(Size.Byte),
                        Size._access$000(Size.Kilobyte),
                        Size._access$000(Size.Megabyte),
                        Size._access$000(Size.Gigabyte),
                        Size._access$000(Size.Terabyte)
                },
                symbols.values().toArray(new String[symbols.values().size()])
        );

        if (flag) {
            AbstractEvent.counter++;
        }

    }

    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        return format(Long.valueOf(obj.toString()).longValue(), toAppendTo, pos);
    }

    public StringBuffer format(long size, StringBuffer toAppendTo, FieldPosition pos) {
        Size dimension = Size.valueOf(size);
        valueFormat.setMaximumFractionDigits(dimension.ordinal());
        toAppendTo
                .append(valueFormat.format((double) size / Size._access$000(dimension)))
                .append(' ')
                .append(dimensionFormat.format(size));
        return toAppendTo;
    }

    @Override
    public Object parseObject(String text, ParsePosition pos) {
        return null;
    }

    // Decodes an obfuscated string literal.
    private static char[] stringToChars(String string) {
        char[] result = string.toCharArray();
        if (result.length < 2)
            result[0] ^= 0x56;
        return result;
    }

    private static String decodeString(char[] chars) {
        char[] result = chars;
        for (int i = 0, len = result.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: {
                    key = 21;
                    break;
                }
                case 1: {
                    key = 59;
                    break;
                }
                case 2: {
                    key = 55;
                    break;
                }
                case 3: {
                    key = 76;
                    break;
                }
                default: {
                    key = 86;
                }
            }
            result[i] ^= ((char) key);
        }
        return new String(result).intern();
    }

}
