package com.elrorio.util.gui.tools;

import static org.junit.Assert.assertEquals;

import com.elrorio.util.event.CommonEventContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class GetStringRequestTest {

    @Test
    public void theFirstBoundHandlerThatAnswersWinsAndAnUnansweredCodeComesBackAsItIs() {
        CommonEventContext context = new CommonEventContext("client");
        List<String> asked = new ArrayList<>();
        context.bind(GetStringRequest.class, (GetStringRequest.Handler) request -> asked.add("first"));
        context.bind(GetStringRequest.class, (GetStringRequest.Handler) request -> {
            asked.add("second");
            request.setValue("File {0} is missing");
        });
        context.bind(GetStringRequest.class, (GetStringRequest.Handler) request -> asked.add("third"));

        GetStringRequest request = new GetStringRequest(context, "error.missing").fire();
        assertEquals("File a.txt is missing", request.getValue("a.txt"));
        assertEquals("[first, second]", asked.toString());

        assertEquals("title.main", new GetStringRequest(new CommonEventContext(), "title.main").fire().getValue());
    }
}
