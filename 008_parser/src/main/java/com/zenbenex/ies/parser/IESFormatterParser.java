/*
 * Checks that a token stream follows a fixed line layout: one header line, any number of
 * keyword/text lines, a tilt line, two lines of luminaire numbers, and then a block of candela
 * numbers ending at end of input. Each rule method reads the stream through one-, two- or
 * more-token lookahead and consumes what matches. It builds no tree and returns no values, so a
 * run only reports errors. Control goes from format down through input to one small method per
 * field. Before each nested call a rule pushes a follow set and pops it afterwards, so the shared
 * follow stack in the recognizer state stays balanced for error recovery. Each rule catches its
 * own RecognitionException, reports it and resyncs, and then its caller goes on with the next
 * element.
 */
package com.zenbenex.ies.parser;

import org.antlr.runtime.BitSet;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.Parser;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;

/**
 * Recognizer only: every rule method is void and leaves the consumed tokens in the stream it was
 * given, so a caller that needs the field values must read them from that stream or its tokens.
 */
public class IESFormatterParser extends Parser {
    /**
     * Display names indexed by token type, so tokenNames[10] is "NEWLINE" and tokenNames[13] is
     * "WS". The first four slots are the reserved entries the runtime expects ahead of the
     * grammar's own types. Error messages use these names.
     */
    public static final String[] tokenNames = new String[] { "<invalid>", "<EOR>",

    "<DOWN>", "<UP>", "CHAR", "DECSEP", "FLOAT", "HEADER", "INTEGER", "KEYWORD", "NEWLINE", "TEXT", "TILT", "WS" };
    /**
     * Same value as Token.EOF, the type the stream reports once all tokens have been read.
     */
    public static final int EOF = -1;
    /**
     * Token type numbers that every lookahead test below compares against. The token source
     * feeding this parser has to use exactly this numbering, and each value is also its position
     * in tokenNames.
     */
    public static final int CHAR = 4;
    public static final int DECSEP = 5;
    public static final int FLOAT = 6;
    public static final int HEADER = 7;
    public static final int INTEGER = 8;
    public static final int KEYWORD = 9;
    public static final int NEWLINE = 10;
    public static final int TEXT = 11;
    public static final int TILT = 12;
    public static final int WS = 13;

    // delegates
    public Parser[] getDelegates() {
        return new Parser[] {};
    }

    /**
     * Starts with a fresh shared state, so the follow stack, error flags and failure counters
     * begin empty for this parse.
     */
    public IESFormatterParser(TokenStream input) {
        this(input, new RecognizerSharedState());
    }

    /**
     * Lets a caller pass in an existing state object, which is then shared with this parser and
     * not copied.
     */
    public IESFormatterParser(TokenStream input, RecognizerSharedState state) {
        super(input, state);

    }

    /**
     * The runtime's error reporting calls this to turn token type numbers into readable names in
     * messages.
     */
    public String[] getTokenNames() {
        return IESFormatterParser.tokenNames;
    }

    /**
     * Grammar name reported by the runtime. It has no effect on which inputs are accepted.
     */
    public String getGrammarFileName() {
        return "/Users/devuser/Workspaces/workspace-eulumdattools/fold1-j-iesparser/antlr-src/com/zenbenex/ies/parser/IESFormatter.g";
    }

    /**
     * Entry rule. It runs input, skips any blank lines left over, and then requires end of input,
     * so trailing text after the last expected element is reported as an error.
     */
    public final void format() throws RecognitionException {
        try {
            // ( input ( NEWLINE )* EOF )
            // input ( NEWLINE )* EOF
            {
                // Pushes the set of tokens that may follow input here before the call, then pops
                // it by decrementing _fsp. If input fails, recover uses the top entries of this
                // stack to skip ahead, so every push must be matched by one decrement even when
                // the nested rule reports an error.
                this.pushFollow(IESFormatterParser.FOLLOW_input_in_format43);
                this.input();
                this.state._fsp--;

                // ( NEWLINE )*
                loop1: do {
                    // A value of 2 means "leave the loop"; it changes to 1 only when the next
                    // token is NEWLINE. Zero NEWLINEs is a valid case.
                    int alt1 = 2;
                    final int LA1_0 = this.input.LA(1);

                    if ((LA1_0 == IESFormatterParser.NEWLINE)) {
                        alt1 = 1;
                    }

                    switch (alt1) {
                    case 1:
                        // NEWLINE
                        {
                            this.match(this.input, IESFormatterParser.NEWLINE,
                                    IESFormatterParser.FOLLOW_NEWLINE_in_format46);

                        }
                            break;

                        default:
                            break loop1;
                    }
                } while (true);

                // Matching end of input here makes any unconsumed tokens a mismatch error and not
                // something ignored without notice.
                this.match(this.input, Token.EOF, IESFormatterParser.FOLLOW_EOF_in_format50);

            }

        } catch (final RecognitionException re) {
            // reportError prints or records the problem, and recover discards tokens until one
            // that fits a pushed follow set. The exception is not rethrown, so callers of format
            // see a normal return even on bad input.
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * Reads the sections in fixed order: header, zero or more keyword lines, one tilt line, the
     * luminaire block, and then optional candela blocks. Because each sub-rule catches its own
     * errors, a broken section is reported and the next section is still tried.
     */
    public final void input() throws RecognitionException {
        try {
            // ( header ( keywords )* tilt luminaire ( candelas EOF )* )
            // header ( keywords )* tilt luminaire ( candelas EOF )*
            {
                this.pushFollow(IESFormatterParser.FOLLOW_header_in_input65);
                this.header();
                this.state._fsp--;

                // ( keywords )*
                loop2: do {
                    // The keyword loop runs while the next token is KEYWORD. The first token of
                    // any other type ends it, and that token is then expected to be TILT.
                    int alt2 = 2;
                    final int LA2_0 = this.input.LA(1);

                    if ((LA2_0 == IESFormatterParser.KEYWORD)) {
                        alt2 = 1;
                    }

                    switch (alt2) {
                    case 1:
                        // keywords
                        {
                            this.pushFollow(IESFormatterParser.FOLLOW_keywords_in_input68);
                            this.keywords();
                            this.state._fsp--;

                        }
                            break;

                        default:
                            break loop2;
                    }
                } while (true);

                // The tilt line is not optional. A missing TILT token is reported inside tilt, and
                // parsing still moves on to the luminaire fields.
                this.pushFollow(IESFormatterParser.FOLLOW_tilt_in_input72);
                this.tilt();
                this.state._fsp--;

                this.pushFollow(IESFormatterParser.FOLLOW_luminaire_in_input74);
                this.luminaire();
                this.state._fsp--;

                // ( candelas EOF )*
                loop3: do {
                    // Two-token lookahead: a candela block is entered only for a NEWLINE followed
                    // by INTEGER, FLOAT or WS. For example, NEWLINE then EOF leaves alt3 at 2, so
                    // the loop exits and format's trailing-NEWLINE loop consumes that line break
                    // instead.
                    int alt3 = 2;
                    final int LA3_0 = this.input.LA(1);

                    if ((LA3_0 == IESFormatterParser.NEWLINE)) {
                        final int LA3_1 = this.input.LA(2);

                        if (((LA3_1 == IESFormatterParser.INTEGER) || (LA3_1 == IESFormatterParser.FLOAT) || (LA3_1 == IESFormatterParser.WS))) {
                            alt3 = 1;
                        }

                    }

                    switch (alt3) {
                    case 1:
                        // candelas EOF
                        {
                            // candelas itself ends by matching end of input, so after one block
                            // has run the stream is at its end and no second NEWLINE can start
                            // another pass.
                            this.pushFollow(IESFormatterParser.FOLLOW_candelas_in_input77);
                            this.candelas();
                            this.state._fsp--;

                            // Requires end of input again after the candela block. Any token left
                            // after the numbers makes this match fail and go through reportError
                            // and recover.
                            this.match(this.input, Token.EOF, IESFormatterParser.FOLLOW_EOF_in_input80);

                        }
                            break;

                        default:
                            break loop3;
                    }
                } while (true);

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * Accepts the first line: a HEADER token, any amount of whitespace, then a line break. Any
     * text on that line has to have been folded into the HEADER token by the tokenizer, since
     * nothing else is allowed before NEWLINE.
     */
    public final void header() throws RecognitionException {
        try {
            // ( HEADER ( WS )* NEWLINE )
            // HEADER ( WS )* NEWLINE
            {
                this.match(this.input, IESFormatterParser.HEADER, IESFormatterParser.FOLLOW_HEADER_in_header98);

                // ( WS )*
                loop4: do {
                    // Loops over WS tokens one at a time. Zero repeats is allowed, so "HEADER
                    // NEWLINE" is accepted.
                    int alt4 = 2;
                    final int LA4_0 = this.input.LA(1);

                    if ((LA4_0 == IESFormatterParser.WS)) {
                        alt4 = 1;
                    }

                    switch (alt4) {
                    case 1:
                        // WS
                        {
                            this.match(this.input, IESFormatterParser.WS, IESFormatterParser.FOLLOW_WS_in_header100);

                        }
                            break;

                        default:
                            break loop4;
                    }
                } while (true);

                // A missing line break after the header is reported here and not later, so
                // keywords or tilt start from wherever recovery left the stream.
                this.match(this.input, IESFormatterParser.NEWLINE,
                        IESFormatterParser.FOLLOW_NEWLINE_in_header103);

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * Accepts the TILT token, at least one CHAR token, and a line break. The CHAR tokens are
     * consumed and their content is never examined.
     */
    public final void tilt() throws RecognitionException {
        try {
            // ( TILT ( CHAR )+ NEWLINE )
            // TILT ( CHAR )+ NEWLINE
            {
                this.match(this.input, IESFormatterParser.TILT, IESFormatterParser.FOLLOW_TILT_in_tilt118);

                // ( CHAR )+
                int cnt5 = 0;
                // cnt5 counts the CHAR tokens matched so far, which is how the one-or-more rule is
                // enforced when the loop reaches its exit branch.
                loop5: do {
                    int alt5 = 2;
                    final int LA5_0 = this.input.LA(1);

                    if ((LA5_0 == IESFormatterParser.CHAR)) {
                        alt5 = 1;
                    }

                    switch (alt5) {
                    case 1:
                        // CHAR
                        {
                            this.match(this.input, IESFormatterParser.CHAR,
                                    IESFormatterParser.FOLLOW_CHAR_in_tilt120);

                        }
                            break;

                        default:
                            // Leaving the loop is allowed only after at least one CHAR. With "TILT
                            // NEWLINE" the first pass sees NEWLINE, cnt5 is still 0, and the code
                            // falls through to throw.
                            if (cnt5 >= 1) {
                                break loop5;
                            }
                            // The decision number 5 names this loop in the error message. The
                            // exception is caught by this method's own handler, so the caller
                            // continues with luminaire.
                            final EarlyExitException eee = new EarlyExitException(5, this.input);
                            throw eee;
                    }
                    // Counted only after a CHAR was matched, because the exit branch above has
                    // already left the loop or thrown.
                    cnt5++;
                } while (true);

                // Ends the tilt line. The follow set given here is used if the line break is
                // missing.
                this.match(this.input, IESFormatterParser.NEWLINE, IESFormatterParser.FOLLOW_NEWLINE_in_tilt123);

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * One keyword line: a KEYWORD token, a TEXT token and a line break, in that order with no
     * whitespace tokens allowed between them. input calls this once for each line that starts with
     * KEYWORD.
     */
    public final void keywords() throws RecognitionException {
        try {
            // ( keyword text NEWLINE )
            // keyword text NEWLINE
            {
                // The keyword and its text are separate sub-rules, so each pushes its own follow
                // set, and a missing TEXT is resynced against the follow set pushed here.
                this.pushFollow(IESFormatterParser.FOLLOW_keyword_in_keywords138);
                this.keyword();
                this.state._fsp--;

                this.pushFollow(IESFormatterParser.FOLLOW_text_in_keywords140);
                this.text();
                this.state._fsp--;

                this.match(this.input, IESFormatterParser.NEWLINE,
                        IESFormatterParser.FOLLOW_NEWLINE_in_keywords142);

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * Matches exactly one KEYWORD token. On a mismatch it reports and recovers itself and does not
     * fail the keyword line.
     */
    public final void keyword() throws RecognitionException {
        try {
            // ( KEYWORD )
            // KEYWORD
            {
                this.match(this.input, IESFormatterParser.KEYWORD, IESFormatterParser.FOLLOW_KEYWORD_in_keyword157);

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * Matches exactly one TEXT token, the value part of a keyword line.
     */
    public final void text() throws RecognitionException {
        try {
            // ( TEXT )
            // TEXT
            {
                this.match(this.input, IESFormatterParser.TEXT, IESFormatterParser.FOLLOW_TEXT_in_text172);

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * Reads thirteen numeric fields in a fixed order: ten on the first line, a required line
     * break, then three more. Each field may have one leading WS token, so the line break between
     * height and ballastfactor is the only separator that must be present.
     */
    public final void luminaire() throws RecognitionException {
        try {
            // ( nlamps lumenpl mult nvert nhor phototype units width
            // length height NEWLINE ballastfactor future watts )
            // nlamps lumenpl mult nvert nhor phototype units
            // width length height NEWLINE ballastfactor future watts
            {
                this.pushFollow(IESFormatterParser.FOLLOW_nlamps_in_luminaire187);
                this.nlamps();
                this.state._fsp--;

                this.pushFollow(IESFormatterParser.FOLLOW_lumenpl_in_luminaire189);
                this.lumenpl();
                this.state._fsp--;

                this.pushFollow(IESFormatterParser.FOLLOW_mult_in_luminaire191);
                this.mult();
                this.state._fsp--;

                this.pushFollow(IESFormatterParser.FOLLOW_nvert_in_luminaire193);
                this.nvert();
                this.state._fsp--;

                this.pushFollow(IESFormatterParser.FOLLOW_nhor_in_luminaire195);
                this.nhor();
                this.state._fsp--;

                this.pushFollow(IESFormatterParser.FOLLOW_phototype_in_luminaire197);
                this.phototype();
                this.state._fsp--;

                this.pushFollow(IESFormatterParser.FOLLOW_units_in_luminaire199);
                this.units();
                this.state._fsp--;

                this.pushFollow(IESFormatterParser.FOLLOW_width_in_luminaire201);
                this.width();
                this.state._fsp--;

                this.pushFollow(IESFormatterParser.FOLLOW_length_in_luminaire203);
                this.length();
                this.state._fsp--;

                this.pushFollow(IESFormatterParser.FOLLOW_height_in_luminaire205);
                this.height();
                this.state._fsp--;

                // Only the first line of luminaire numbers must end with a line break here. The
                // break after watts is left as the NEWLINE that begins candelas.
                this.match(this.input, IESFormatterParser.NEWLINE,
                        IESFormatterParser.FOLLOW_NEWLINE_in_luminaire207);

                // The second line of fields starts right after the line break, with an optional
                // leading WS handled inside each field rule.
                this.pushFollow(IESFormatterParser.FOLLOW_ballastfactor_in_luminaire209);
                this.ballastfactor();
                this.state._fsp--;

                this.pushFollow(IESFormatterParser.FOLLOW_future_in_luminaire211);
                this.future();
                this.state._fsp--;

                this.pushFollow(IESFormatterParser.FOLLOW_watts_in_luminaire213);
                this.watts();
                this.state._fsp--;

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * An INTEGER with at most one WS token in front of it. A FLOAT here is a mismatch, unlike the
     * fields that accept either kind of number.
     */
    public final void nlamps() throws RecognitionException {
        try {
            // ( ( WS )? INTEGER )
            // ( WS )? INTEGER
            {
                // ( WS )?
                int alt6 = 2;
                // Peeks one token. If it is WS it is consumed first; otherwise the INTEGER match
                // below is tried directly, so two WS tokens in a row make the INTEGER match fail.
                final int LA6_0 = this.input.LA(1);

                if ((LA6_0 == IESFormatterParser.WS)) {
                    alt6 = 1;
                }
                switch (alt6) {
                case 1:
                    // WS
                    {
                        this.match(this.input, IESFormatterParser.WS, IESFormatterParser.FOLLOW_WS_in_nlamps228);

                    }
                        break;

                }

                // match consumes the INTEGER on success and clears the error-recovery flag. On
                // failure it throws into the handler below, which reports and resyncs.
                this.match(this.input, IESFormatterParser.INTEGER, IESFormatterParser.FOLLOW_INTEGER_in_nlamps231);

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * An optional WS followed by either FLOAT or INTEGER, so both "1000" and "1000.0" tokens are
     * accepted.
     */
    public final void lumenpl() throws RecognitionException {
        try {
            // ( ( WS )? ( FLOAT | INTEGER ) )
            // ( WS )? ( FLOAT | INTEGER )
            {
                // ( WS )?
                int alt7 = 2;
                final int LA7_0 = this.input.LA(1);

                if ((LA7_0 == IESFormatterParser.WS)) {
                    alt7 = 1;
                }
                switch (alt7) {
                case 1:
                    // WS
                    {
                        this.match(this.input, IESFormatterParser.WS, IESFormatterParser.FOLLOW_WS_in_lumenpl246);

                    }
                        break;

                }

                // Tests the token set by hand instead of calling match, because match takes only
                // one token type. LA(1) is read twice, but no token is consumed between the two
                // reads, so both see the same token.
                if ((this.input.LA(1) == IESFormatterParser.FLOAT) || (this.input.LA(1) == IESFormatterParser.INTEGER)) {
                    this.input.consume();
                    // Consuming by hand skips the code in match that leaves recovery mode, so the
                    // flag is cleared here. While it stays set, reportError stays silent and later
                    // errors would go unreported.
                    this.state.errorRecovery = false;
                } else {
                    // Passes null as the expected set, so the message names the offending token
                    // but cannot list which types would have fit.
                    final MismatchedSetException mse = new MismatchedSetException(null, this.input);
                    throw mse;
                }

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * Same token pattern as lumenpl: an optional WS, then FLOAT or INTEGER. It is read third in
     * the luminaire block.
     */
    public final void mult() throws RecognitionException {
        try {
            // ( ( WS )? ( FLOAT | INTEGER ) )
            // ( WS )? ( FLOAT | INTEGER )
            {
                // ( WS )?
                int alt8 = 2;
                final int LA8_0 = this.input.LA(1);

                if ((LA8_0 == IESFormatterParser.WS)) {
                    alt8 = 1;
                }
                switch (alt8) {
                case 1:
                    // WS
                    {
                        this.match(this.input, IESFormatterParser.WS, IESFormatterParser.FOLLOW_WS_in_mult284);

                    }
                        break;

                }

                // Same two-type check as in lumenpl. Anything but FLOAT or INTEGER, including a
                // second WS, throws a set mismatch.
                if ((this.input.LA(1) == IESFormatterParser.FLOAT) || (this.input.LA(1) == IESFormatterParser.INTEGER)) {
                    this.input.consume();
                    this.state.errorRecovery = false;
                } else {
                    final MismatchedSetException mse = new MismatchedSetException(null, this.input);
                    throw mse;
                }

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * An optional WS, then an INTEGER, fourth in the luminaire block. A decimal value here is
     * reported as a mismatch.
     */
    public final void nvert() throws RecognitionException {
        try {
            // ( ( WS )? INTEGER )
            // ( WS )? INTEGER
            {
                // ( WS )?
                int alt9 = 2;
                final int LA9_0 = this.input.LA(1);

                if ((LA9_0 == IESFormatterParser.WS)) {
                    alt9 = 1;
                }
                switch (alt9) {
                case 1:
                    // WS
                    {
                        this.match(this.input, IESFormatterParser.WS, IESFormatterParser.FOLLOW_WS_in_nvert322);

                    }
                        break;

                }

                // The whole number token is consumed, and its value is not checked in any way; "0"
                // is accepted here just like any other INTEGER.
                this.match(this.input, IESFormatterParser.INTEGER, IESFormatterParser.FOLLOW_INTEGER_in_nvert325);

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * An optional WS, then an INTEGER, fifth in the luminaire block and the last field read before
     * phototype.
     */
    public final void nhor() throws RecognitionException {
        try {
            // ( ( WS )? INTEGER )
            // ( WS )? INTEGER
            {
                // ( WS )?
                int alt10 = 2;
                final int LA10_0 = this.input.LA(1);

                if ((LA10_0 == IESFormatterParser.WS)) {
                    alt10 = 1;
                }
                switch (alt10) {
                case 1:
                    // WS
                    {
                        this.match(this.input, IESFormatterParser.WS, IESFormatterParser.FOLLOW_WS_in_nhor340);

                    }
                        break;

                }

                this.match(this.input, IESFormatterParser.INTEGER, IESFormatterParser.FOLLOW_INTEGER_in_nhor343);

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * An optional WS, then an INTEGER. Only the token type is checked, so any integer value
     * passes.
     */
    public final void phototype() throws RecognitionException {
        try {
            // ( ( WS )? INTEGER )
            // ( WS )? INTEGER
            {
                // ( WS )?
                int alt11 = 2;
                final int LA11_0 = this.input.LA(1);

                if ((LA11_0 == IESFormatterParser.WS)) {
                    alt11 = 1;
                }
                switch (alt11) {
                case 1:
                    // WS
                    {
                        this.match(this.input, IESFormatterParser.WS, IESFormatterParser.FOLLOW_WS_in_phototype358);

                    }
                        break;

                }

                this.match(this.input, IESFormatterParser.INTEGER,
                        IESFormatterParser.FOLLOW_INTEGER_in_phototype361);

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * An optional WS, then an INTEGER, seventh in the luminaire block and the last field that must
     * be an integer.
     */
    public final void units() throws RecognitionException {
        try {
            // ( ( WS )? INTEGER )
            // ( WS )? INTEGER
            {
                // ( WS )?
                int alt12 = 2;
                final int LA12_0 = this.input.LA(1);

                if ((LA12_0 == IESFormatterParser.WS)) {
                    alt12 = 1;
                }
                switch (alt12) {
                case 1:
                    // WS
                    {
                        this.match(this.input, IESFormatterParser.WS, IESFormatterParser.FOLLOW_WS_in_units376);

                    }
                        break;

                }

                this.match(this.input, IESFormatterParser.INTEGER, IESFormatterParser.FOLLOW_INTEGER_in_units379);

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * An optional WS, then FLOAT or INTEGER. This is the first of three size fields on the first
     * luminaire line.
     */
    public final void width() throws RecognitionException {
        try {
            // ( ( WS )? ( FLOAT | INTEGER ) )
            // ( WS )? ( FLOAT | INTEGER )
            {
                // ( WS )?
                int alt13 = 2;
                final int LA13_0 = this.input.LA(1);

                if ((LA13_0 == IESFormatterParser.WS)) {
                    alt13 = 1;
                }
                switch (alt13) {
                case 1:
                    // WS
                    {
                        this.match(this.input, IESFormatterParser.WS, IESFormatterParser.FOLLOW_WS_in_width394);

                    }
                        break;

                }

                // Either number type is taken with one consume call, and the recovery flag is
                // cleared as in the other set-matching rules.
                if ((this.input.LA(1) == IESFormatterParser.FLOAT) || (this.input.LA(1) == IESFormatterParser.INTEGER)) {
                    this.input.consume();
                    this.state.errorRecovery = false;
                } else {
                    final MismatchedSetException mse = new MismatchedSetException(null, this.input);
                    throw mse;
                }

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * An optional WS, then FLOAT or INTEGER, ninth field on the first luminaire line.
     */
    public final void length() throws RecognitionException {
        try {
            // ( ( WS )? ( FLOAT | INTEGER ) )
            // ( WS )? ( FLOAT | INTEGER )
            {
                // ( WS )?
                int alt14 = 2;
                final int LA14_0 = this.input.LA(1);

                if ((LA14_0 == IESFormatterParser.WS)) {
                    alt14 = 1;
                }
                switch (alt14) {
                case 1:
                    // WS
                    {
                        this.match(this.input, IESFormatterParser.WS, IESFormatterParser.FOLLOW_WS_in_length432);

                    }
                        break;

                }

                if ((this.input.LA(1) == IESFormatterParser.FLOAT) || (this.input.LA(1) == IESFormatterParser.INTEGER)) {
                    this.input.consume();
                    this.state.errorRecovery = false;
                } else {
                    final MismatchedSetException mse = new MismatchedSetException(null, this.input);
                    throw mse;
                }

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * The last field on the first luminaire line. It must be followed by the NEWLINE that
     * luminaire matches next, with no trailing WS allowed before it.
     */
    public final void height() throws RecognitionException {
        try {
            // ( ( WS )? ( FLOAT | INTEGER ) )
            // ( WS )? ( FLOAT | INTEGER )
            {
                // ( WS )?
                int alt15 = 2;
                final int LA15_0 = this.input.LA(1);

                if ((LA15_0 == IESFormatterParser.WS)) {
                    alt15 = 1;
                }
                switch (alt15) {
                case 1:
                    // WS
                    {
                        this.match(this.input, IESFormatterParser.WS, IESFormatterParser.FOLLOW_WS_in_height470);

                    }
                        break;

                }

                if ((this.input.LA(1) == IESFormatterParser.FLOAT) || (this.input.LA(1) == IESFormatterParser.INTEGER)) {
                    this.input.consume();
                    this.state.errorRecovery = false;
                } else {
                    final MismatchedSetException mse = new MismatchedSetException(null, this.input);
                    throw mse;
                }

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * An optional WS, then FLOAT or INTEGER. It is the first field after the required line break.
     */
    public final void ballastfactor() throws RecognitionException {
        try {
            // ( ( WS )? ( FLOAT | INTEGER ) )
            // ( WS )? ( FLOAT | INTEGER )
            {
                // ( WS )?
                int alt16 = 2;
                final int LA16_0 = this.input.LA(1);

                if ((LA16_0 == IESFormatterParser.WS)) {
                    alt16 = 1;
                }
                switch (alt16) {
                case 1:
                    // WS
                    {
                        this.match(this.input, IESFormatterParser.WS, IESFormatterParser.FOLLOW_WS_in_ballastfactor508);

                    }
                        break;

                }

                if ((this.input.LA(1) == IESFormatterParser.FLOAT) || (this.input.LA(1) == IESFormatterParser.INTEGER)) {
                    this.input.consume();
                    this.state.errorRecovery = false;
                } else {
                    final MismatchedSetException mse = new MismatchedSetException(null, this.input);
                    throw mse;
                }

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * Same pattern as the other decimal fields: an optional WS, then FLOAT or INTEGER. Its value
     * is consumed and not checked.
     */
    public final void future() throws RecognitionException {
        try {
            // ( ( WS )? ( FLOAT | INTEGER ) )
            // ( WS )? ( FLOAT | INTEGER )
            {
                // ( WS )?
                int alt17 = 2;
                final int LA17_0 = this.input.LA(1);

                if ((LA17_0 == IESFormatterParser.WS)) {
                    alt17 = 1;
                }
                switch (alt17) {
                case 1:
                    // WS
                    {
                        this.match(this.input, IESFormatterParser.WS, IESFormatterParser.FOLLOW_WS_in_future546);

                    }
                        break;

                }

                if ((this.input.LA(1) == IESFormatterParser.FLOAT) || (this.input.LA(1) == IESFormatterParser.INTEGER)) {
                    this.input.consume();
                    this.state.errorRecovery = false;
                } else {
                    final MismatchedSetException mse = new MismatchedSetException(null, this.input);
                    throw mse;
                }

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * The last luminaire field. After it, the next token decides in input whether a candela block
     * follows.
     */
    public final void watts() throws RecognitionException {
        try {
            // ( ( WS )? ( FLOAT | INTEGER ) )
            // ( WS )? ( FLOAT | INTEGER )
            {
                // ( WS )?
                int alt18 = 2;
                final int LA18_0 = this.input.LA(1);

                if ((LA18_0 == IESFormatterParser.WS)) {
                    alt18 = 1;
                }
                switch (alt18) {
                case 1:
                    // WS
                    {
                        this.match(this.input, IESFormatterParser.WS, IESFormatterParser.FOLLOW_WS_in_watts584);

                    }
                        break;

                }

                if ((this.input.LA(1) == IESFormatterParser.FLOAT) || (this.input.LA(1) == IESFormatterParser.INTEGER)) {
                    this.input.consume();
                    this.state.errorRecovery = false;
                } else {
                    final MismatchedSetException mse = new MismatchedSetException(null, this.input);
                    throw mse;
                }

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * Reads a line break, then one or more numbers that may be split over lines by optional WS and
     * NEWLINE, then any trailing blank lines, and then requires end of input. So the candela block
     * must be the last thing in the stream.
     */
    public final void candelas() throws RecognitionException {
        try {
            // ( NEWLINE number ( ( ( WS )? NEWLINE )? number )* (
            // ( WS )? NEWLINE )* EOF )
            // NEWLINE number ( ( ( WS )? NEWLINE )?
            // number )* ( ( WS )? NEWLINE )* EOF
            {
                // This line break ends the watts line. input has already checked that a number or
                // WS follows it.
                this.match(this.input, IESFormatterParser.NEWLINE, IESFormatterParser.FOLLOW_NEWLINE_in_candelas622);
                this.pushFollow(IESFormatterParser.FOLLOW_number_in_candelas625);
                // The first number is required. The loop below handles the rest, including numbers
                // that start a new line.
                this.number();
                this.state._fsp--;

                // ( ( ( WS )? NEWLINE )? number )*
                loop21: do {
                    // alt21 becomes 1 only when the lookahead shows another number is coming,
                    // possibly after a whitespace and line-break separator. Otherwise the loop
                    // ends and the trailing blank-line loop takes over.
                    int alt21 = 2;
                    // Up to four tokens are inspected, because WS NEWLINE WS FLOAT is a valid step
                    // while WS NEWLINE EOF is trailing space. For the first, LA(1)=WS,
                    // LA(2)=NEWLINE, LA(3)=WS, LA(4)=FLOAT, and the number branch is chosen.
                    switch (this.input.LA(1)) {
                    case IESFormatterParser.INTEGER:
                    case IESFormatterParser.FLOAT: {
                        alt21 = 1;
                    }
                        break;
                    // NEWLINE continues the list only if a number follows, either at once or after
                    // one WS. NEWLINE NEWLINE is treated as the start of the trailing blank lines.
                    case IESFormatterParser.NEWLINE: {
                        final int LA21_2 = this.input.LA(2);

                        if ((LA21_2 == IESFormatterParser.WS)) {
                            final int LA21_5 = this.input.LA(3);

                            if (((LA21_5 == IESFormatterParser.INTEGER) || (LA21_5 == IESFormatterParser.FLOAT))) {
                                alt21 = 1;
                            }

                        } else if (((LA21_2 == IESFormatterParser.INTEGER) || (LA21_2 == IESFormatterParser.FLOAT))) {
                            alt21 = 1;
                        }

                    }
                        break;
                    // A WS is either a plain separator before the next number (WS INTEGER), or
                    // trailing space before a line break, and then the tokens after that break
                    // decide.
                    case IESFormatterParser.WS: {
                        final int LA21_1 = this.input.LA(2);

                        if ((LA21_1 == IESFormatterParser.NEWLINE)) {
                            final int LA21_2 = this.input.LA(3);

                            if ((LA21_2 == IESFormatterParser.WS)) {
                                final int LA21_5 = this.input.LA(4);

                                if (((LA21_5 == IESFormatterParser.INTEGER) || (LA21_5 == IESFormatterParser.FLOAT))) {
                                    alt21 = 1;
                                }

                            } else if (((LA21_2 == IESFormatterParser.INTEGER) || (LA21_2 == IESFormatterParser.FLOAT))) {
                                alt21 = 1;
                            }

                        } else if (((LA21_1 == IESFormatterParser.INTEGER) || (LA21_1 == IESFormatterParser.FLOAT))) {
                            alt21 = 1;
                        }

                    }
                        break;

                    }

                    // The optional separator is examined separately: it is consumed here only when
                    // a line break is present, otherwise a lone WS is left for number to take.
                    switch (alt21) {
                    case 1:
                        // ( ( WS )? NEWLINE )? number
                    {
                        // ( ( WS )? NEWLINE )?
                        int alt20 = 2;
                        // WS counts as the start of the separator only when NEWLINE follows it.
                        // For WS FLOAT, alt20 stays 2 and number consumes the WS itself.
                        final int LA20_0 = this.input.LA(1);

                        if ((LA20_0 == IESFormatterParser.WS)) {
                            final int LA20_1 = this.input.LA(2);

                            if ((LA20_1 == IESFormatterParser.NEWLINE)) {
                                alt20 = 1;
                            }
                        } else if ((LA20_0 == IESFormatterParser.NEWLINE)) {
                            alt20 = 1;
                        }
                        switch (alt20) {
                        case 1:
                            // ( ( WS )? NEWLINE )
                        {
                            // ( WS )?
                            int alt19 = 2;
                            // Inside the separator the WS is optional, so both "NEWLINE" and "WS
                            // NEWLINE" are accepted between two numbers.
                            final int LA19_0 = this.input.LA(1);

                            if ((LA19_0 == IESFormatterParser.WS)) {
                                alt19 = 1;
                            }
                            switch (alt19) {
                            case 1:
                                // WS
                            {
                                this.match(this.input, IESFormatterParser.WS,
                                        IESFormatterParser.FOLLOW_WS_in_candelas631);

                            }
                                break;

                            }

                            // Consumes the line break between two numbers. At most one is allowed
                            // here, because the loop decision above never enters for two breaks in
                            // a row.
                            this.match(this.input, IESFormatterParser.NEWLINE,
                                    IESFormatterParser.FOLLOW_NEWLINE_in_candelas634);

                        }
                            break;

                        }

                        // Each pass of the loop ends by consuming exactly one number, so the loop
                        // always advances and cannot spin without progress.
                        this.pushFollow(IESFormatterParser.FOLLOW_number_in_candelas638);
                        this.number();
                        this.state._fsp--;

                    }
                        break;

                    default:
                        break loop21;
                    }
                } while (true);

                // ( ( WS )? NEWLINE )*
                loop23: do {
                    // Skips trailing blank lines, each made of an optional WS and a line break.
                    int alt23 = 2;
                    final int LA23_0 = this.input.LA(1);

                    // The loop is entered on WS alone, without checking that a NEWLINE follows. A
                    // WS directly before end of input is therefore consumed and then reported when
                    // the line-break match fails.
                    if ((LA23_0 == IESFormatterParser.NEWLINE) || (LA23_0 == IESFormatterParser.WS)) {
                        alt23 = 1;
                    }

                    switch (alt23) {
                    case 1:
                        // ( WS )? NEWLINE
                    {
                        // ( WS )?
                        int alt22 = 2;
                        final int LA22_0 = this.input.LA(1);

                        if ((LA22_0 == IESFormatterParser.WS)) {
                            alt22 = 1;
                        }
                        switch (alt22) {
                        case 1:
                            // WS
                        {
                            this.match(this.input, IESFormatterParser.WS,
                                    IESFormatterParser.FOLLOW_WS_in_candelas643);

                        }
                            break;

                        }

                        // Each pass needs the line break. On a mismatch the error goes to this
                        // method's handler, and the loop is left at that point.
                        this.match(this.input, IESFormatterParser.NEWLINE,
                                IESFormatterParser.FOLLOW_NEWLINE_in_candelas646);

                    }
                        break;

                    default:
                        break loop23;
                    }
                } while (true);

                // End of input must follow the candela numbers and blank lines. Another token
                // here, such as TEXT, is reported as a mismatch.
                this.match(this.input, Token.EOF, IESFormatterParser.FOLLOW_EOF_in_candelas650);

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * One candela value: an optional WS, then FLOAT or INTEGER. candelas calls it for every value,
     * so how values are separated is set here and in the loop around it.
     */
    public final void number() throws RecognitionException {
        try {
            // ( ( WS )? ( FLOAT | INTEGER ) )
            // ( WS )? ( FLOAT | INTEGER )
            {
                // ( WS )?
                int alt24 = 2;
                final int LA24_0 = this.input.LA(1);

                if ((LA24_0 == IESFormatterParser.WS)) {
                    alt24 = 1;
                }
                switch (alt24) {
                case 1:
                    // WS
                    {
                        this.match(this.input, IESFormatterParser.WS, IESFormatterParser.FOLLOW_WS_in_number665);

                    }
                        break;

                }

                // Accepts either number type by checking the token type by hand, then consumes it
                // and leaves recovery mode so that later errors are reported again.
                if ((this.input.LA(1) == IESFormatterParser.FLOAT) || (this.input.LA(1) == IESFormatterParser.INTEGER)) {
                    this.input.consume();
                    this.state.errorRecovery = false;
                } else {
                    final MismatchedSetException mse = new MismatchedSetException(null, this.input);
                    throw mse;
                }

            }

        } catch (final RecognitionException re) {
            this.reportError(re);
            this.recover(this.input, re);
        } finally {
        }
        return;
    }

    /**
     * Follow sets, one for each element reference, each holding the token types that may come next
     * at that point. They are passed to pushFollow or match, and recover and mismatch recovery
     * combine the sets on the stack to choose where to resume after an error.
     */
    public static final BitSet FOLLOW_input_in_format43 = new BitSet(new long[] { 0x0000000000000400L });
    public static final BitSet FOLLOW_NEWLINE_in_format46 = new BitSet(new long[] { 0x0000000000000400L });
    public static final BitSet FOLLOW_EOF_in_format50 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_header_in_input65 = new BitSet(new long[] { 0x0000000000001200L });
    public static final BitSet FOLLOW_keywords_in_input68 = new BitSet(new long[] { 0x0000000000001200L });
    public static final BitSet FOLLOW_tilt_in_input72 = new BitSet(new long[] { 0x0000000000002100L });
    public static final BitSet FOLLOW_luminaire_in_input74 = new BitSet(new long[] { 0x0000000000000402L });
    public static final BitSet FOLLOW_candelas_in_input77 = new BitSet(new long[] { 0x0000000000000000L });
    public static final BitSet FOLLOW_EOF_in_input80 = new BitSet(new long[] { 0x0000000000000402L });
    public static final BitSet FOLLOW_HEADER_in_header98 = new BitSet(new long[] { 0x0000000000002400L });
    public static final BitSet FOLLOW_WS_in_header100 = new BitSet(new long[] { 0x0000000000002400L });
    public static final BitSet FOLLOW_NEWLINE_in_header103 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_TILT_in_tilt118 = new BitSet(new long[] { 0x0000000000000010L });
    public static final BitSet FOLLOW_CHAR_in_tilt120 = new BitSet(new long[] { 0x0000000000000410L });
    public static final BitSet FOLLOW_NEWLINE_in_tilt123 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_keyword_in_keywords138 = new BitSet(new long[] { 0x0000000000000800L });
    public static final BitSet FOLLOW_text_in_keywords140 = new BitSet(new long[] { 0x0000000000000400L });
    public static final BitSet FOLLOW_NEWLINE_in_keywords142 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_KEYWORD_in_keyword157 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_TEXT_in_text172 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_nlamps_in_luminaire187 = new BitSet(new long[] { 0x0000000000002140L });
    public static final BitSet FOLLOW_lumenpl_in_luminaire189 = new BitSet(new long[] { 0x0000000000002140L });
    public static final BitSet FOLLOW_mult_in_luminaire191 = new BitSet(new long[] { 0x0000000000002100L });
    public static final BitSet FOLLOW_nvert_in_luminaire193 = new BitSet(new long[] { 0x0000000000002100L });
    public static final BitSet FOLLOW_nhor_in_luminaire195 = new BitSet(new long[] { 0x0000000000002100L });
    public static final BitSet FOLLOW_phototype_in_luminaire197 = new BitSet(new long[] { 0x0000000000002100L });
    public static final BitSet FOLLOW_units_in_luminaire199 = new BitSet(new long[] { 0x0000000000002140L });
    public static final BitSet FOLLOW_width_in_luminaire201 = new BitSet(new long[] { 0x0000000000002140L });
    public static final BitSet FOLLOW_length_in_luminaire203 = new BitSet(new long[] { 0x0000000000002140L });
    public static final BitSet FOLLOW_height_in_luminaire205 = new BitSet(new long[] { 0x0000000000000400L });
    public static final BitSet FOLLOW_NEWLINE_in_luminaire207 = new BitSet(new long[] { 0x0000000000002140L });
    public static final BitSet FOLLOW_ballastfactor_in_luminaire209 = new BitSet(new long[] { 0x0000000000002140L });
    public static final BitSet FOLLOW_future_in_luminaire211 = new BitSet(new long[] { 0x0000000000002140L });
    public static final BitSet FOLLOW_watts_in_luminaire213 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_WS_in_nlamps228 = new BitSet(new long[] { 0x0000000000000100L });
    public static final BitSet FOLLOW_INTEGER_in_nlamps231 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_WS_in_lumenpl246 = new BitSet(new long[] { 0x0000000000000140L });
    /**
     * The sets named with "set" belong to the FLOAT-or-INTEGER choices. Those choices consume by
     * hand, so the methods above do not pass these sets to match.
     */
    public static final BitSet FOLLOW_set_in_lumenpl251 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_WS_in_mult284 = new BitSet(new long[] { 0x0000000000000140L });
    public static final BitSet FOLLOW_set_in_mult289 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_WS_in_nvert322 = new BitSet(new long[] { 0x0000000000000100L });
    public static final BitSet FOLLOW_INTEGER_in_nvert325 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_WS_in_nhor340 = new BitSet(new long[] { 0x0000000000000100L });
    public static final BitSet FOLLOW_INTEGER_in_nhor343 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_WS_in_phototype358 = new BitSet(new long[] { 0x0000000000000100L });
    public static final BitSet FOLLOW_INTEGER_in_phototype361 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_WS_in_units376 = new BitSet(new long[] { 0x0000000000000100L });
    public static final BitSet FOLLOW_INTEGER_in_units379 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_WS_in_width394 = new BitSet(new long[] { 0x0000000000000140L });
    public static final BitSet FOLLOW_set_in_width399 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_WS_in_length432 = new BitSet(new long[] { 0x0000000000000140L });
    public static final BitSet FOLLOW_set_in_length437 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_WS_in_height470 = new BitSet(new long[] { 0x0000000000000140L });
    public static final BitSet FOLLOW_set_in_height475 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_WS_in_ballastfactor508 = new BitSet(new long[] { 0x0000000000000140L });
    public static final BitSet FOLLOW_set_in_ballastfactor513 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_WS_in_future546 = new BitSet(new long[] { 0x0000000000000140L });
    public static final BitSet FOLLOW_set_in_future551 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_WS_in_watts584 = new BitSet(new long[] { 0x0000000000000140L });
    public static final BitSet FOLLOW_set_in_watts589 = new BitSet(new long[] { 0x0000000000000002L });
    /**
     * Follow sets for the candela block. They let recovery inside candelas resume at the next
     * number, whitespace, line break or end of input.
     */
    public static final BitSet FOLLOW_NEWLINE_in_candelas622 = new BitSet(new long[] { 0x0000000000002140L });
    public static final BitSet FOLLOW_number_in_candelas625 = new BitSet(new long[] { 0x0000000000002540L });
    public static final BitSet FOLLOW_WS_in_candelas631 = new BitSet(new long[] { 0x0000000000000400L });
    public static final BitSet FOLLOW_NEWLINE_in_candelas634 = new BitSet(new long[] { 0x0000000000002140L });
    public static final BitSet FOLLOW_number_in_candelas638 = new BitSet(new long[] { 0x0000000000002540L });
    public static final BitSet FOLLOW_WS_in_candelas643 = new BitSet(new long[] { 0x0000000000000400L });
    public static final BitSet FOLLOW_NEWLINE_in_candelas646 = new BitSet(new long[] { 0x0000000000002400L });
    public static final BitSet FOLLOW_EOF_in_candelas650 = new BitSet(new long[] { 0x0000000000000002L });
    public static final BitSet FOLLOW_WS_in_number665 = new BitSet(new long[] { 0x0000000000000140L });
    public static final BitSet FOLLOW_set_in_number670 = new BitSet(new long[] { 0x0000000000000002L });

}
