package com.elrorio.ftcl.parser;

import com.elrorio.util.FtpReply;
import com.elrorio.util.Parameters;
import com.elrorio.util.State;
import com.elrorio.util.StateMachine;
import com.elrorio.util.fsm.StateMachineException;
import com.elrorio.util.fsm.Input;
import com.elrorio.util.Transition;
import com.elrorio.util.TransitionTable;

import java.util.LinkedList;
import java.util.List;

public class FtclParser extends StateMachine {

    private final List<TokenNode> items;
    private static final String dollarTextMarker;

    static {
        // decodes the marker handed to the text state that follows the '$' state
        char[] data = "".toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0: mask = 79; break;
                case 1: mask = 79; break;
                case 2: mask = 20; break;
                case 3: mask = 17; break;
                case 4: mask = 14; break;
                case 5: mask = 95; break;
                default: mask = 78;
            }
            data[i] = (char) (data[i] ^ (99 ^ mask));
            i++;
        } while (i < data.length);
        dollarTextMarker = new String(data).intern();
    }

    public static FtclParser forText(final String text) {
        final List<TokenNode> items = new LinkedList<TokenNode>();
        final DollarState dollarState = new DollarState('$', items);
        final BraceState braceState = new BraceState('}', items);
        final TextState dollarTextState = new TextState(dollarTextMarker);
        final TextState braceTextState = new TextState("}");
        final String[] flags = TokenNode.getFlags();

        final TransitionTable stateTable = new FtpReply(
            new Transition(dollarState, CharToken.class, dollarState),
            new Transition(dollarState, OtherToken.class, dollarState),
            new Transition(dollarState, EndToken.class, State.END),
            new Transition(dollarState, TextStartToken.class, dollarTextState),
            new Transition(dollarState, BraceStartToken.class, braceState),

            new Transition(dollarTextState, CharToken.class, dollarTextState),
            new Transition(dollarTextState, OtherToken.class, dollarTextState),
            new Transition(dollarTextState, TextEndToken.class, dollarState),
            new Transition(dollarTextState, StringToken.class, dollarState),

            new Transition(braceState, CharToken.class, braceState),
            new Transition(braceState, OtherToken.class, braceState),
            new Transition(braceState, EndToken.class, State.END),
            new Transition(braceState, BraceEndToken.class, dollarState),
            new Transition(braceState, TextStartToken.class, braceTextState),

            new Transition(braceTextState, CharToken.class, braceTextState),
            new Transition(braceTextState, OtherToken.class, braceTextState),
            new Transition(braceTextState, TextEndToken.class, braceState),
            new Transition(braceTextState, StringToken.class, braceState)
        );
        final FtclParser parser = new FtclParser(stateTable, new InputReader(text), dollarState, State.END, items);
        if (flags == null) {
            Parameters.setFlags(new String[3]);
        }
        return parser;
    }

    private FtclParser(TransitionTable stateTable, Input initialInputReader, State initialState, State endState, List<TokenNode> items) {
        super(stateTable, initialInputReader, initialState, endState);
        Parameters.assertNotNull(items);
        this.items = items;
    }

    public void execute() throws StateMachineException {
        process();
    }

    public List<TokenNode> getItems() {
        return items;
    }

    public TokenWalker getTokenWalker() {
        return new TokenWalker(this.items);
    }

    public ParseResult getResult() {
        return new ParseResult(items);
    }

    public ParseError getErrorInfo() {
        return new ParseError(items);
    }
}
