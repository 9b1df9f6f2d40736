package com.elrorio.ftcl.script;

import com.elrorio.util.Checks;
import com.elrorio.util.fsm.Input;
import com.elrorio.util.fsm.State;
import com.elrorio.util.fsm.StateMachine;
import com.elrorio.util.fsm.StateMachineException;
import com.elrorio.util.fsm.Transition;
import com.elrorio.util.fsm.TransitionTable;
import com.elrorio.util.fsm.Transitions;

import java.util.LinkedList;
import java.util.List;

public class ScriptParser extends StateMachine {

    private final List<Term> entries;

    public static ScriptParser create(String script) {
        List<Term> entries = new LinkedList<Term>();
        State $start = new DollarState('$', entries);
        String context = Term.getContext();
        State braceStart = new BraceState('}', entries);
        State insideString = new TextState(TEXT);
        State insideBrace = new TextState("");
        State end = State.END;

        // each transition: (from state, symbol type, to state)
        TransitionTable transitions = new TransitionTable(
                new Transition($start    , CharTerm  .class, $start    ),
                new Transition($start    , Whitespace.class, $start    ),
                new Transition($start    , EndOfInput.class, end       ),
                new Transition($start    , Literal   .class, insideString),
                new Transition($start    , Brace  .class, braceStart  ),
                new Transition(insideString, CharTerm  .class, insideString),
                new Transition(insideString, Whitespace.class, insideString),
                new Transition(insideString, Dollar    .class, $start    ),
                new Transition(insideString, StringTerm.class, $start    ),
                new Transition(braceStart  , CharTerm  .class, braceStart  ),
                new Transition(braceStart  , Whitespace.class, braceStart  ),
                new Transition(braceStart  , EndOfInput.class, end         ),
                new Transition(braceStart  , Newline .class, $start      ),
                new Transition(braceStart  , Literal   .class, insideBrace ),
                new Transition(insideBrace , CharTerm  .class, insideBrace ),
                new Transition(insideBrace , Whitespace.class, insideBrace ),
                new Transition(insideBrace , Dollar    .class, braceStart  ),
                new Transition(insideBrace , StringTerm.class, braceStart  )

        );
        ScriptParser parser = new ScriptParser(transitions, new ScriptSource(script), $start, end, entries);
        if (context == null) {
            Checks.setContext("");
        }
        return parser;
    }

    private final static String TEXT = "";

    private ScriptParser(Transitions transitions, Input source, State start, State end, List<Term> entries) {
        super(transitions, source, start, end);
        Checks.notNull(entries);
        this.entries = entries;
    }

    public void execute() throws StateMachineException {
        run();
    }

    public List<Term> getEntries() {
        return entries;
    }

    public StoredCommand newCursor() {
        return new StoredCommand(entries);
    }

    public Searcher newSearcher() {
        return new Searcher(entries);
    }

    public Matcher newMatcher() {
        return new Matcher(entries);
    }

}
