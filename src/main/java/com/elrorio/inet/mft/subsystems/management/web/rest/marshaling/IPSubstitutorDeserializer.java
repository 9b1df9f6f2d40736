package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.elrorio.inet.mft.IPRuleSubstitutor;
import com.elrorio.inet.mft.IPSubstitutor;

import java.io.IOException;

public class IPSubstitutorDeserializer extends AttributeUniqueDeserializer<IPSubstitutor> {

    private static final String ruleTypeName;

    static {
        // each character is XORed with the seed and a key cycling over seven values
        char[] chars = "".toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 7) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 72;
                    break;
                case 4:
                    key = 95;
                    break;
                case 5:
                    key = 4;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (29 ^ key));
            index++;
        } while (index < chars.length);
        ruleTypeName = new String(chars).intern();
    }

    public IPSubstitutorDeserializer() {
        super(IPSubstitutor.class);
        registerDefault(IPSubstitutor.NullSubstitutor.class);
        register(ruleTypeName, IPRuleSubstitutor.class);
    }

    public static class SubstitutionRuleDeserializer extends StdDeserializer<IPRuleSubstitutor.SubstitutionRule> {

        public SubstitutionRuleDeserializer() {
            super(IPRuleSubstitutor.SubstitutionRule.class);
        }

        @Override
        public IPRuleSubstitutor.SubstitutionRule deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            ObjectNode root = p.readValueAsTree();
            return (IPRuleSubstitutor.SubstitutionRule) root.traverse(p.getCodec()).readValueAs(IPRuleSubstitutor.ExactSubstitutionRule.class);
        }
    }
}
