package com.elrorio.inet;

public class SerializerRegistry {

    private static final SerializerEntry[] registry = {
            new SerializerEntry(ResponseModel.class, new ResponseModelSerializer()),
            new SerializerEntry(ErrorModel.class, new ErrorModelSerializer()),
            new SerializerEntry(ItemModel.class, new ItemModelSerializer()),
            new SerializerEntry(ListModel.class, new ListModelSerializer()),
            new SerializerEntry(RequestModel.class, new RequestModelSerializer()),
            new SerializerEntry(ResultModel.class, new ResultModelSerializer())
    };

    public static Serializer register(Serializer serializer) {
        return serializer.register(registry);
    }

    private SerializerRegistry() {
    }
}
