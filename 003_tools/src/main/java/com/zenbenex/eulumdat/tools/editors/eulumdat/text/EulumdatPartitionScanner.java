package com.zenbenex.eulumdat.tools.editors.eulumdat.text;

import com.zenbenex.eulumdat.tools.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.Token;

/**
 * Scans through the Eulumdat file document and applies partitions on it.
 * Will make sure that everything that needs a different scanner is on its own.
 *
 */
public class EulumdatPartitionScanner implements IPartitionTokenScanner {

    /**
     * The partition-type used to repair lines.
     *
     */
    public static final String TEXT = "__text";
    /**
     * The partition-type used to repare lines with numbers.
     */
    public static final String INTEGER = "__integer";
    /**
     * The partition-type used to repare lines with float values.
     */
    public static final String FLOAT = "__float";

    public static final String LAMPTYPE = "__lamptype";

    /**
     * Holds one line-aligned region. The counting constructor increments the outer nrofpartitions,
     * so the count follows constructed partitions; the private no-argument constructor counts
     * nothing.
     */
    private class Partition {

        private Partition() {
        }

        Partition(int s, int l, IToken t) {
            start = s;
            length = l;
            token = t;
            nrofpartitions++;
        }

        private int start;
        private int length;
        private IToken token;

        public int getLength() {
            return length;
        }

        public int getStart() {
            return start;
        }

        public IToken getToken() {
            return token;

        }

        /**
         * The cast holds because every token made by this class carries one of the String type
         * constants as its data.
         */
        public String getTokenVal() {
            return (String) token.getData();
        }
    }

    private final IToken textToken = new Token(TEXT);
    private final IToken lamptypeToken = new Token(LAMPTYPE);
    private final IToken integerToken = new Token(INTEGER);
    private final IToken floatToken = new Token(FLOAT);

    /**
     * Bounds the cursor in nextToken and the two getters. It is reset to zero at the start of each
     * partitioning and raised only by the Partition constructor.
     */
    private int nrofpartitions;

    private int numberOfLampSets;

    private List<Partition> partitions;

    private IDocument document;

    /**
     * Returned as the offset once the cursor runs past the last partition; only setRange assigns
     * it.
     */
    private int startOffset;

    /**
     * Left at -1 by the range setters, so the first nextToken call moves to partition zero.
     */
    private int tokenIndex;

    private Partition createPartition(int startline, int lastline, IToken type) {

        try {
            int offset = document.getLineOffset(startline);
            int length = document.getLineOffset(lastline) - document.getLineOffset(startline) + document.getLineLength(lastline);
            return new Partition(offset, length, type);
        } catch (BadLocationException e) {
            Logger.logError("Cannot create partition for line " + startline + " to " + lastline, e);
            // The caller still adds this null to the list, and nextToken turns it into
            // Token.UNDEFINED.
            return null;
        }
    }

    private Partition createPartition(int line, IToken type) {

        try {
            int offset = document.getLineOffset(line);
            int length = document.getLineLength(line);
            return new Partition(offset, length, type);
        } catch (BadLocationException e) {
            Logger.logError("Cannot create partition for line " + (line + 1), e);
            return null;
        }
    }

    private void getNumberOfLampSets() {

        try {
            String noflsLine = document.get(document.getLineOffset(25), document.getLineLength(25));
            numberOfLampSets = Integer.parseInt(noflsLine.trim());
        } catch (NumberFormatException e) {
            Logger.logError("Cannot read number of lamp sets", e);
        } catch (BadLocationException e) {
            Logger.logError("Line for number of lamp sets not found", e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public int getTokenLength() {
        // A zero length past the end pairs with the Token.EOF that nextToken returns.
        if (tokenIndex >= nrofpartitions) {
            return 0;
        }
        return partitions.get(tokenIndex).getLength();
    }

    /**
     * {@inheritDoc}
     */
    public int getTokenOffset() {
        if (tokenIndex >= nrofpartitions) {
            return startOffset;
        }
        return partitions.get(tokenIndex).getStart();
    }

    /**
     * {@inheritDoc}
     */
    public IToken nextToken() {
        // Advances before reading, which is why the range setters leave the cursor at -1.
        tokenIndex++;
        if (tokenIndex >= nrofpartitions) {
            return Token.EOF;
        }
        Partition partition = partitions.get(tokenIndex);
        if (partition == null) {
            return Token.UNDEFINED;
        }
        return partition.getToken();
    }

    private ArrayList<Partition> partitionEulumdat(int offset, int documentLength) {
        ArrayList<Partition> partitionlist = new ArrayList<>();
        int startline;
        nrofpartitions = 0;
        // Read first because the number of six-line lamp blocks decides where the trailing block
        // starts.
        getNumberOfLampSets();
        try {
            startline = document.getLineOfOffset(offset);
            // Each block is added only when its last line is at or after the line holding offset.
            // The block containing offset is therefore included whole, and every earlier block is
            // skipped.
            if (startline <= 0) {
                partitionlist.add(createPartition(0, textToken));//Identification
            }
            if (startline <= 3) {
                partitionlist.add(createPartition(1, 3, integerToken));//header info - 3 lines
            }
            if (startline <= 4) {
                partitionlist.add(createPartition(4, floatToken));//Symmetri
            }
            if (startline <= 5) {
                partitionlist.add(createPartition(5, integerToken));//# of C-planes
            }
            if (startline <= 6) {
                partitionlist.add(createPartition(6, floatToken));//Distance between c-planes
            }
            if (startline <= 11) {
                partitionlist.add(createPartition(7, 11, textToken));//textfields
            }
            if (startline <= 24) {
                partitionlist.add(createPartition(12, 24, floatToken));//electrical header info - 13 lines
            }
            if (startline <= 25) {
                partitionlist.add(createPartition(25, integerToken));//number of lamp sets
            }
            for (int i = 0; i < numberOfLampSets; i++) {
                if (startline <= 26 + i * 6) {
                    partitionlist.add(createPartition(26 + i * 6, integerToken));//Num lamps
                }
                if (startline <= 27 + i * 6) {
                    partitionlist.add(createPartition(27 + i * 6, lamptypeToken));//Type of lamp
                }
                if (startline <= 28 + i * 6) {
                    partitionlist.add(createPartition(28 + i * 6, floatToken));//Luminous flux per lamp
                }
                if (startline <= 30 + i * 6) {
                    partitionlist.add(createPartition(29 + i * 6, 30 + i * 6, textToken));//textfields
                }
                if (startline <= 31 + i * 6) {
                    partitionlist.add(createPartition(31 + i * 6, floatToken));//more properties
                }
            }
            partitionlist.add(createPartition(26 + numberOfLampSets * 6, document.getNumberOfLines() - 1, floatToken));//The rest
        } catch (BadLocationException e) {
            Logger.logError("Partitioning error", e);
        }

        return partitionlist;
    }

    /**
     * {@inheritDoc}
     */
    public void setPartialRange(IDocument doc, int offset, int length, String contentType, int partitionOffset) {
        // Partitions from the line of offset onward; startOffset keeps whatever setRange last gave
        // it.
        document = doc;
        partitions = partitionEulumdat(offset, document.getLength());
        try {
            verify(partitions, offset);
        } catch (BadLocationException | RuntimeException e) {
            Logger.logError("Verify failed", e);
        }
        tokenIndex = -1;
    }

    /**
     * {@inheritDoc}
     */
    public void setRange(IDocument doc, int offset, int length) {
        document = doc;
        startOffset = offset;
        // Although length is passed on, block boundaries come only from line numbers and the
        // lamp-set count.
        partitions = partitionEulumdat(offset, length);
        try {
            verify(partitions, offset);
        } catch (BadLocationException | RuntimeException e) {
            Logger.logError("Verify failed", e);
        }
        tokenIndex = -1;
    }

    /**
     * The partitions must be contiguous from the document's current partition at start, and must
     * end exactly at the document length. Assert.isTrue throws an unchecked exception on a
     * mismatch, and a partition missing from a short document gives a NullPointerException; the
     * callers log both.
     */
    private void verify(List<Partition> partitionList, int start) throws BadLocationException {
        // The expected first offset is the start of the existing document partition that contains
        // start. The new list must therefore begin on a partition boundary the document already
        // knows.
        int predicted = document.getPartition(start).getOffset();
        for (Partition p : partitionList) {
            Assert.isTrue(predicted == p.getStart(), "start = " + p.getStart());
            predicted += p.getLength();
        }
        Assert.isTrue(predicted == document.getLength(), "document length");
    }

}
