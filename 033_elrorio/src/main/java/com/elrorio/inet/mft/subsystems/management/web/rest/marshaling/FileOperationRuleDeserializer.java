package com.elrorio.inet.mft.subsystems.management.web.rest.marshaling;

import com.elrorio.inet.mft.FileOperationRule;
import com.elrorio.inet.mft.RegularExpressionFileOperationRule;

public class FileOperationRuleDeserializer extends AttributeUniqueDeserializer<FileOperationRule> {

    private static final String typeAttribute = "";

    public FileOperationRuleDeserializer() {
        super(FileOperationRule.class);
        register(typeAttribute,  RegularExpressionFileOperationRule.class);
    }
}
