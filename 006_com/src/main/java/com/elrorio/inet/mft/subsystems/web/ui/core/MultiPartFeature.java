package com.elrorio.inet.mft.subsystems.web.ui.core;

import javax.ws.rs.core.FeatureContext;

import org.glassfish.jersey.media.multipart.MultiPartProperties;
import org.glassfish.jersey.media.multipart.internal.FormDataParamInjectionFeature;
import org.glassfish.jersey.media.multipart.internal.MultiPartWriter;

public class MultiPartFeature extends org.glassfish.jersey.media.multipart.MultiPartFeature {

    private static final String TEMP_DIR;
    private static final String[] settings;

    static {
        // strings are kept XOR-encoded; after each one comes the length of the next
        String encoded = "";
        String[] decoded = new String[2];
        int count = 0;
        int chunkLength = 7;
        int position = -1;
        while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            for (int j = 0; j < chars.length; j++) {
                int mask;
                switch (j % 7) {
                    case 0: mask = 34; break;
                    case 1: mask = 27; break;
                    case 2: mask = 54; break;
                    case 3: mask = 58; break;
                    case 4: mask = 101; break;
                    case 5: mask = 70; break;
                    default: mask = 107; break;
                }
                chars[j] = (char) (chars[j] ^ (68 ^ mask));
            }
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position >= encoded.length()) {
                break;
            }
            chunkLength = encoded.charAt(position);
        }
        settings = decoded;
        TEMP_DIR = settings[0];
    }

    @Override
    public boolean configure(FeatureContext context) {
        context.register(FormDataParamInjectionFeature.class);
        context.register(ServletMultiPartReader.class);
        context.register(MultiPartWriter.class);
        if (!context.getConfiguration().isRegistered(UploadProgressInterceptor.Binder.class)) {
            context.register(new UploadProgressInterceptor.Binder());
        }
        context.register(new MultiPartProperties()
            .tempDir(settings[1])
            .bufferThreshold(1048576).resolver());
        return true;
    }
}
