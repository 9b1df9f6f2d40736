/*
 * Parser state that collects the characters of a token up to closeChar. It reads the token as a
 * decimal index into arguments and appends that argument's toString to the caller's output buffer.
 * nextState stays null until setSuccessor is called, and feed hands it back whenever a token ends.
 */
package com.elrorio;

public class TokenReplacementState implements ParserState {

    private final char openChar;
    private final char closeChar;
    private final Object[] arguments;
    private final StringBuffer buffer;
    private ParserState nextState;

    public TokenReplacementState(char openChar, char closeChar, Object[] arguments) {
        this.openChar = openChar;
        this.closeChar = closeChar;
        this.arguments = arguments;
        this.buffer = new StringBuffer();
    }

    @Override
    public ParserState feed(char ch, StringBuffer buffer) {
        // The field buffer collects the token and the parameter buffer is the output. An openChar
        // that arrives before any token text is copied to the output as a literal.
        if (ch == openChar && this.buffer.length() == 0) {
            buffer.append(ch);
            return nextState;
        }

        if (ch == closeChar) {
            // With "1" collected and arguments {a, b}, b's toString is appended. The token is then
            // cleared so the state can be fed again; a non-numeric token makes parseInt throw, and
            // an out-of-range one fails on the array access.
            buffer.append(substitute(this.buffer.toString()));
            this.buffer.setLength(0);

            return nextState;
        }

        this.buffer.append(ch);

        return this;
    }

    @Override
    public void setSuccessor(ParserState state) {
        nextState = state;
    }

    protected String substitute(String str) {
        return arguments[Integer.parseInt(str)].toString();
    }
}
