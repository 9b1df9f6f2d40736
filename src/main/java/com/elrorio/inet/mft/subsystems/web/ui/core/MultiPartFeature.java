package com.elrorio.inet.mft.subsystems.web.ui.core;

import javax.ws.rs.core.FeatureContext;

import org.glassfish.jersey.media.multipart.MultiPartProperties;
import org.glassfish.jersey.media.multipart.internal.FormDataParamInjectionFeature;
import org.glassfish.jersey.media.multipart.internal.MultiPartWriter;

public class MultiPartFeature extends org.glassfish.jersey.media.multipart.MultiPartFeature {
    private static final String TEMP_DIR;
    private static final String[] decodedStrings;

    // Decodes the class's string table.
    static {
        String[] strings = new String[2];
        int index = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0007';
        int position = -1;
        decoding: while (true) {
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int charCount = chars.length;
            int offset = 0;
            int limit = charCount;
            char[] buffer = chars;
            int seed = 40;
            int state;
            if (charCount <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int currentSeed = seed;
                    char[] target = buffer;
                    int targetIndex = offset;
                    while (true) {
                        char[] output = target;
                        int outputIndex = targetIndex;
                        int mask = currentSeed;
                        char current = target[targetIndex];
                        int salt;
                        switch (offset % 7) {
                            case 0:
                                salt = 73;
                                break;
                            case 1:
                                salt = 110;
                                break;
                            case 2:
                                salt = 89;
                                break;
                            case 3:
                                salt = 109;
                                break;
                            case 4:
                                salt = 66;
                                break;
                            case 5:
                                salt = 92;
                                break;
                            default:
                                salt = 27;
                                break;
                        }
                        output[outputIndex] = (char) (current ^ (mask ^ salt));
                        offset++;
                        if (seed != 0) {
                            break;
                        }
                        currentSeed = seed;
                        target = buffer;
                        targetIndex = seed;
                    }
                    state = 1;
                    continue;
                }
                int end = limit;
                char[] source = buffer;
                int seedCopy = seed;
                limit = end;
                if (end <= offset) {
                    String decoded = new String(buffer).intern();
                    int decodedLimit = limit;
                    strings[index++] = decoded;
                    if ((position += chunkLength) < encodedLength) {
                        chunkLength = encoded.charAt(position);
                        break;
                    }
                    decodedStrings = strings;
                    TEMP_DIR = MultiPartFeature.decodedStrings[1];
                    break decoding;
                }
                state = 0;
            }
        }
    }

    public boolean configure(FeatureContext context) {
        context.register(FormDataParamInjectionFeature.class);
        context.register(ServletMultiPartReader.class);
        context.register(MultiPartWriter.class);
        if (!context.getConfiguration().isRegistered(UploadProgressInterceptor.Binder.class)) {
            context.register(new UploadProgressInterceptor.Binder());
        }
        context.register(new MultiPartProperties().tempDir(decodedStrings[0]).bufferThreshold(1048576).resolver());
        return true;
    }
}
