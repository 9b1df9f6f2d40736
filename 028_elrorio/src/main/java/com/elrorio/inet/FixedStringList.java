package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.mftserver.operation.NamedFlag;
import com.elrorio.util.Preconditions;

import java.util.Arrays;
import java.util.List;

public class FixedStringList extends KeyboardInteractiveAuthenticator {

    private final List<String> values;

    public static FixedStringList create(String name, List<String> values) {
        return new FixedStringList(MessageCodecFactory.createDefault(), name, values);
    }

    public FixedStringList(MessageCodec.Factory codecFactory, String name, List<String> values) {
        super(codecFactory, name);
        Preconditions.checkNotNull(values);
        this.values = values;
    }

    public FixedStringList(MessageCodec.Factory codecFactory, String name, String... values) {
        this(codecFactory, name, Arrays.asList(values));
    }

    @Override
    protected List<String> answer(String name, String owner, List<NamedFlag> flags) {
        return values;
    }
}
