package com.elrorio.util.serialization.codecs;

import com.elrorio.util.serialization.xml.XMLDataReader;
import com.elrorio.util.serialization.xml.XMLDataWriter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

public class XmlBeanCodec extends BeanCodec {

    private static final String[] STRINGS = {decode(toChars("")), decode(toChars(""))};

    public XmlBeanCodec(String beanId, Class beanClass, Map beanFields) {
        super(beanClass, beanId, beanFields);
    }

    public XmlBeanCodec write(Object data, OutputStream outputStream) throws IOException {
        if (data.getClass() != beanClass) {
            throw new IOException(STRINGS[0] + data.getClass());
        }
        new XMLDataWriter().write(data, outputStream);
        return this;
    }

    public Object read(InputStream inputStream) throws IOException {
        Object bean = new XMLDataReader().read(inputStream);
        if (bean.getClass() != beanClass) {
            throw new IOException(STRINGS[1]);
        }
        return bean;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x5e;
        return chars;
    }

    // Decodes an obfuscated string constant.
    private static String decode(char[] s) {
        for (int i = 0; i < s.length; i++) {
            s[i] = (char) (s[i] ^ key(i % 5));
        }
        return new String(s).intern();
    }

    private static int key(int position) {
        switch (position) {
            case 0:
                return 98;
            case 1:
                return 43;
            case 2:
                return 121;
            case 3:
                return 75;
            default:
                return 94;
        }
    }

}
