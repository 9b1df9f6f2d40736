package com.elrorio.util.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CommonEventContextTest {

    interface Listener extends Event.EventHandler {
        void heard(String who);
    }

    static class Ping implements Event<Listener> {
        public void accept(Listener handler, EventContext context) {
            handler.heard("ping");
        }
    }

    static class LoudPing extends Ping {
    }

    interface Answerer extends Request.RequestHandler {
        boolean answer(Question question);
    }

    static class Question implements Request<Answerer> {
        final List<String> asked = new ArrayList<String>();
        boolean unanswered;

        public boolean accept(Answerer handler, EventContext context) {
            return handler.answer(this);
        }

        public void onNotHandled() {
            unanswered = true;
        }
    }

    private static Answerer answerer(final String name, final boolean answers) {
        return new Answerer() {
            public boolean answer(Question question) {
                question.asked.add(name);
                return answers;
            }
        };
    }

    @Test
    public void anEventReachesEveryHandlerOfItsExactClassUntilOneIsDetached() {
        CommonEventContext context = new CommonEventContext("ctx");
        final List<String> heard = new ArrayList<String>();
        Listener first = who -> heard.add("first:" + who);
        Listener second = who -> heard.add("second:" + who);
        context.attach(first, Ping.class);
        context.attach(second, Ping.class);

        Ping ping = new Ping();
        assertSame(ping, context.post(ping));
        assertEquals("[first:ping, second:ping]", heard.toString());

        heard.clear();
        context.post(new LoudPing());
        assertTrue("handlers of a superclass are not called", heard.isEmpty());

        context.detach(first, Ping.class);
        context.post(new Ping());
        assertEquals("[second:ping]", heard.toString());
    }

    @Test
    public void aRequestStopsAtTheFirstHandlerThatAcceptsItAndIsToldWhenNoneDoes() throws Exception {
        CommonEventContext context = new CommonEventContext();
        Answerer silent = answerer("silent", false);
        context.attach(silent, Question.class);
        context.attach(answerer("knows", true), Question.class);
        context.attach(answerer("late", true), Question.class);

        Question question = context.post(new Question());
        assertEquals("[silent, knows]", question.asked.toString());
        assertEquals(false, question.unanswered);

        CommonEventContext lonely = new CommonEventContext();
        lonely.attach(silent, Question.class);
        Question unanswered = lonely.post(new Question());
        assertTrue(unanswered.unanswered);
        lonely.detach(silent, Question.class);
        Question nobody = lonely.post(new Question());
        assertTrue(nobody.unanswered);
        assertTrue(nobody.asked.isEmpty());
    }
}
