package com.elrorio.ftcl.lexer;

import com.elrorio.util.Guard;
import com.elrorio.util.fsm.Input;
import com.elrorio.util.fsm.State;
import com.elrorio.util.fsm.StateMachine;
import com.elrorio.util.fsm.StateMachineException;
import com.elrorio.util.fsm.Transition;
import com.elrorio.util.fsm.TransitionTable;
import com.elrorio.util.fsm.Transitions;

import java.util.LinkedList;
import java.util.List;

public class Lexer extends StateMachine {

    private final List<Expression2> tokens;

    public static Lexer create(String content) {
        List<Expression2> tokens = new LinkedList<Expression2>();
        SequenceParser template = new SequenceParser('$', tokens);
        int mode = Expression2.getMode();
        StrictSequenceParser expression = new StrictSequenceParser('}', tokens);
        LiteralMatcher open = new LiteralMatcher(openToken);
        LiteralMatcher close = new LiteralMatcher("}");

        // transitions: (from state, token type, to state)
        TransitionTable table = new TransitionTable(
                new Transition(template    , CharToken.class     , template),
                new Transition(template    , EndToken.class      , template),
                new Transition(template    , StopToken.class     , State.END),
                new Transition(template    , OpenToken.class     , open),
                new Transition(template    , StartToken.class    , expression),

                new Transition(open        , CharToken.class     , open),
                new Transition(open        , EndToken.class      , open),
                new Transition(open        , SeparatorToken.class, template),
                new Transition(open        , StringToken.class   , template),

                new Transition(expression  , CharToken.class     , expression),
                new Transition(expression  , EndToken.class      , expression),
                new Transition(expression  , StopToken.class     , State.END),
                new Transition(expression  , EofToken.class      , template),
                new Transition(expression  , OpenToken.class     , close),

                new Transition(close       , CharToken.class     , close),
                new Transition(close       , EndToken.class      , close),
                new Transition(close       , SeparatorToken.class, expression),
                new Transition(close       , StringToken.class   , expression)
        );

        Lexer lexer = new Lexer(table, new StringScanner(content), template, State.END, tokens);

        if (mode == 0) {
            int counter = Guard.getCounter();
            counter++;
            Guard.setCounter(counter);
        }

        return lexer;
    }

    private Lexer(Transitions declaration, Input scanner, State start, State stop, List<Expression2> tokens) {
        super(declaration, scanner, start, stop);

        this.tokens = tokens;

        Guard.check(this.tokens);
    }

    public void tokenize() throws StateMachineException {
        run();
    }

    public List<Expression2> getTokens() {
        return tokens;
    }

    public ConcatNode getReader() {
        return new ConcatNode(tokens);
    }

    public BooleanNode getWriter() {
        return new BooleanNode(tokens);
    }

    public IntegerNode getCursor() {
        return new IntegerNode(tokens);
    }

    private static final String openToken;

    // the literal is stored encoded and decoded at class load
    static {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 53;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 1;
                    break;
                case 4:
                    key = 35;
                    break;
                case 5:
                    key = 93;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (109 ^ key));
        }
        openToken = new String(chars).intern();
    }
}
