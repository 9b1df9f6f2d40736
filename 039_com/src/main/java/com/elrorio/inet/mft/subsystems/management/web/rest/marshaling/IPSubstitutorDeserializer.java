package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.deser.std.StdDeserializer;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.elrorio.inet.mft.IPRuleSubstitutor;
import com.elrorio.inet.mft.IPSubstitutor;

import java.io.IOException;

public class IPSubstitutorDeserializer extends AttributeUniqueDeserializer<IPSubstitutor> {
    private static final String typeKey = "".intern(); //NON-NLS

    public IPSubstitutorDeserializer() {
        super(IPSubstitutor.class);

        registerDefault(IPSubstitutor.NullSubstitutor.class);
        register(typeKey, IPRuleSubstitutor.class);
    }

    public static class SubstitutionRuleDeserializer extends StdDeserializer<IPRuleSubstitutor.SubstitutionRule> {

        public SubstitutionRuleDeserializer() {
            super(IPRuleSubstitutor.SubstitutionRule.class);
        }

        @Override
        public IPRuleSubstitutor.SubstitutionRule deserialize(JsonParser p, DeserializationContext ctxt) throws IOException {
            ObjectNode node = p.readValueAsTree();
            Class<? extends IPRuleSubstitutor.SubstitutionRule> rule = IPRuleSubstitutor.ExactSubstitutionRule.class;
            return node.traverse(p.getCodec()).readValueAs(rule);

        }
    }
}
