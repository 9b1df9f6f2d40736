package com.elrorio.inet.mft;

import com.elrorio.util.Parameters;
import com.elrorio.util.SecurityProviders;

import java.security.Provider;

/**
 * Predefined transforms and helpers that apply them to a {@link TransformPipeline}.
 */
public class TransformChain {

    public static final Transform primaryTransform;

    public static final Transform secondaryTransform;

    public static final Transform tertiaryTransform;

    public static final Transform quaternaryTransform;

    public static final Transform quinaryTransform;

    public static final Transform senaryTransform;

    public static final Transform septenaryTransform;

    public static final Transform octonaryTransform;

    public static final Transform nonaryTransform;

    public static final Transform[] transforms;

    static {
        // Decodes the transform names from two encoded blocks of length-prefixed chunks.
        String[] names = new String[9];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u001d';
        int index = -1;
        int key = 18;
        boolean secondBlock = false;
        while (true) {
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 118;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 61;
                        break;
                    case 3:
                        mask = 79;
                        break;
                    case 4:
                        mask = 127;
                        break;
                    case 5:
                        mask = 28;
                        break;
                    default:
                        mask = 31;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            names[count++] = new String(chars).intern();
            if ((index += chunkLength) < dataLength) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u001d';
            index = -1;
            key = 89;
            secondBlock = true;
        }
        primaryTransform = new NamedTransformOne(names[5]);
        secondaryTransform = new NamedTransformTwo(names[8]);
        tertiaryTransform = new NamedTransformThree(names[4]);
        quaternaryTransform = new NamedTransformFour(names[6]);
        quinaryTransform = new NamedTransformFive(names[7]);
        senaryTransform = new NamedTransformSix(names[0]);
        septenaryTransform = new NamedTransformSeven(names[1]);
        octonaryTransform = new NamedTransformEight(names[3]);
        nonaryTransform = new NamedTransformNine(names[2]);
        transforms = new Transform[]{
                primaryTransform,
                secondaryTransform,
                tertiaryTransform,
                quaternaryTransform,
                quinaryTransform,
                senaryTransform,
                septenaryTransform,
                octonaryTransform,
                nonaryTransform
        };
    }

    private TransformChain() {
    }

    public static TransformPipeline apply(TransformPipeline input, Transform... transforms) {
        return apply(input, SecurityProviders.current(), transforms);
    }

    public static TransformPipeline apply(TransformPipeline input, String securityProvider, Transform... transforms) {
        Parameters[] parametersParameters = Transform.getParameters();
        for (Transform transform : transforms) {
            TransformPipeline output = transform.apply(input, securityProvider);
            if (parametersParameters != null) {
                return output;
            }
            if (parametersParameters != null) {
                break;
            }
        }
        return input;
    }

    public static TransformPipeline apply(TransformPipeline input, Provider securityProvider, Transform... transforms) {
        Parameters[] parametersParameters = Transform.getParameters();
        for (Transform transform : transforms) {
            TransformPipeline output = transform.apply(input, securityProvider);
            if (parametersParameters != null) {
                return output;
            }
            if (parametersParameters != null) {
                break;
            }
        }
        return input;
    }
}
