/*
 * Holds a fixed table that binds numeric attribute type codes to a codec and an attribute class,
 * and hands that table to a given AttributeCodec through withEntries. Codes 4 and 5 both map to
 * ExtraDataAttribute, each with its own codec instance.
 */
package com.elrorio.inet;

public class AttributeCodecRegistry {

    public static final AttributeCodec.Entry[] entries = {
            new AttributeCodec.Entry(1, new BlobAttributeCodec(), BlobAttribute.class),
            new AttributeCodec.Entry(2, new TokenAttributeCodec(), PasswordAttribute.class),
            new AttributeCodec.Entry(3, new GenericAttributeCodec(), CodedAttribute.class),
            new AttributeCodec.Entry(4, new ExtraDataAttributeCodec(), ExtraDataAttribute.class),
            new AttributeCodec.Entry(5, new ExtraDataAttributeCodec(), ExtraDataAttribute.class),
            new AttributeCodec.Entry(6, new IndexAttributeCodec(), ExtensionAttribute.class),
            new AttributeCodec.Entry(32, new DataAttributeCodec(), DataAttribute.class)
    };

    public static AttributeCodec withEntries(AttributeCodec codec) {
        // Returns the result of codec.withEntries with the shared public array, so later changes
        // to the array's elements affect what this method passes.
        return codec.withEntries(entries);
    }

    private AttributeCodecRegistry() {
    }

}
