package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.mftserver.operation.NamedFlag;
import com.elrorio.util.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class PatternMappedStringList extends KeyboardInteractiveAuthenticator {

    private final List<KeyValuePair> patterns;

    public static PatternMappedStringList create(String name, List<KeyValuePair> patterns) {
        return new PatternMappedStringList(MessageCodecFactory.createDefault(), name, patterns);
    }

    public static PatternMappedStringList create(String name, KeyValuePair... pairs) {
        return new PatternMappedStringList(MessageCodecFactory.createDefault(), name, pairs);
    }

    public PatternMappedStringList(MessageCodec.Factory codecFactory, String name, List<KeyValuePair> patterns) {
        super(codecFactory, name);
        Preconditions.checkNotNull(patterns);
        this.patterns = patterns;
    }

    public PatternMappedStringList(MessageCodec.Factory codecFactory, String name, KeyValuePair... pairs) {
        this(codecFactory, name, Arrays.asList(pairs));
    }

    @Override
    protected List<String> answer(String name, String owner, List<NamedFlag> flags) throws Exception {
        List<String> out = new ArrayList<String>(flags.size());
        boolean netSshAddress = AuthenticationMethod.primaryFlag();
        Iterator<NamedFlag> flagIterator = flags.iterator();
        while (flagIterator.hasNext()) {
            NamedFlag namedFlag = flagIterator.next();
            String response = mapValue(namedFlag.name);

            try {
                if (!netSshAddress)
                    return out;
                out.add(response);
            } catch (Exception e) {
                throw wrapException(e);
            }
        }
        return out;
    }

    // returns the value of the first pair whose key pattern matches the target
    private String mapValue(String target) throws Exception {
        boolean tc = primaryFlag();
        Iterator<KeyValuePair> patternIterator = patterns.iterator();
        while (true) {
            if (!patternIterator.hasNext())
                break;
            KeyValuePair pair = patternIterator.next();

            try {
                if (target.matches(pair.key))
                    return pair.value;
            } catch (Exception e) {
                throw wrapException(e);
            }
            if (!tc)
                break;
        }
        throw new Exception(errorPrefix + target);
    }

    private static final String errorPrefix;

    // decodes the obfuscated message prefix
    static {
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 122;
                    break;
                case 1:
                    mask = 60;
                    break;
                case 2:
                    mask = 99;
                    break;
                case 3:
                    mask = 67;
                    break;
                case 4:
                    mask = 8;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 82;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (101 ^ mask));
            index++;
        } while (index < chars.length);
        errorPrefix = new String(chars).intern();
    }

    private static Exception wrapException(Exception inner) {
        return inner;
    }
}
