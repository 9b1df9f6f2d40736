package com.elrorio.inet;

import com.elrorio.inet.codec.MessageCodec;
import com.elrorio.inet.mftserver.operation.NamedFlag;
import com.elrorio.util.Flags;
import com.elrorio.util.Preconditions;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StringTransformList extends KeyboardInteractiveAuthenticator {

    private final Flags stringTransform;

    public static StringTransformList create(MessageCodec.Factory codecFactory, String name) {
        return new StringTransformList(codecFactory, name, Flags.create());
    }

    public static StringTransformList create(String name) {
        return new StringTransformList(MessageCodecFactory.createDefault(), name, Flags.create());
    }

    public StringTransformList(MessageCodec.Factory codecFactory, String name, Flags stringTransform) {
        super(codecFactory, name);
        Preconditions.checkNotNull(stringTransform);
        this.stringTransform = stringTransform;
    }

    @Override
    protected List<String> answer(String name, String owner, List<NamedFlag> flags) throws Exception {
        stringTransform.show(name);
        boolean netSshAddress = AuthenticationMethod.primaryFlag();
        stringTransform.show(owner);
        List<String> out = new ArrayList<String>(flags.size());
        Iterator<NamedFlag> flagIterator = flags.iterator();
        while (flagIterator.hasNext()) {
            NamedFlag namedFlag = flagIterator.next();
            String response = stringTransform.ask(namedFlag.name);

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

    private static Exception wrapException(Exception inner) {
        return inner;
    }
}
