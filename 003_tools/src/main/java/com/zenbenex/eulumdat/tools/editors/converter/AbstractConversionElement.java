package com.zenbenex.eulumdat.tools.editors.converter;

import java.util.ArrayList;
import java.util.List;

/**
 * Element of the ConverterEditor tree: a target lamp with the conversions that lead to it, or one
 * conversion line 'from'=>'to' of the converter document.
 */
public abstract class AbstractConversionElement {

    /**
     * @return the name shown in the tree
     */
    public abstract String getName();

    /**
     * @return the document lines (0-based) this element stands for
     */
    public abstract List<Integer> getLines();

    @Override
    public String toString() {
        return getName();
    }

    /**
     * One line of the document: a source lamp and its replacement.
     */
    public static class Conversion extends AbstractConversionElement {
        private final String from;
        private final String to;
        private final int line;

        public Conversion(String from, String to, int line) {
            this.from = from;
            this.to = to;
            this.line = line;
        }

        @Override
        public String getName() {
            return from;
        }

        public String getTo() {
            return to;
        }

        @Override
        public List<Integer> getLines() {
            List<Integer> lines = new ArrayList<>();
            lines.add(line);
            return lines;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Conversion && from.equals(((Conversion) obj).from) && to.equals(((Conversion) obj).to);
        }

        @Override
        public int hashCode() {
            return from.hashCode() * 31 + to.hashCode();
        }
    }

    /**
     * A replacement lamp (or 'skip') with all conversions that name it.
     */
    public static class Target extends AbstractConversionElement {
        private final String to;
        private final List<Conversion> conversions = new ArrayList<>();

        public Target(String to) {
            this.to = to;
        }

        @Override
        public String getName() {
            return to;
        }

        public List<Conversion> getConversions() {
            return conversions;
        }

        @Override
        public List<Integer> getLines() {
            List<Integer> lines = new ArrayList<>();
            for (Conversion conversion : conversions) {
                lines.addAll(conversion.getLines());
            }
            return lines;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Target && to.equals(((Target) obj).to);
        }

        @Override
        public int hashCode() {
            return to.hashCode();
        }
    }
}
