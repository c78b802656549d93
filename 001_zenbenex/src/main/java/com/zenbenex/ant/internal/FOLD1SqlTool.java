/*
 * Turns one parsed photometric data set into a file of MySQL statements. process stores the data
 * set and file, builds an AlgorithmIesTR2 for it, opens a UTF-8 .sql file and hands it to
 * createFOLD1Sql. That method walks the lamp sets, room indexes, chosen reflectance columns and a
 * grid of spacings. For each combination that passes a minimum-lux check and a minimum-height
 * check, it writes a REPLACE INTO luxspace row through the inner MySQLQuery, which also writes one
 * lproduct row per lamp set and optional comments. The data set, file, writer and algorithm sit in
 * instance fields that hold the state of one process call, and MySQLQuery reads the writer back
 * through getMyOut.
 */
package com.zenbenex.ant.internal;

import com.zenbenex.data.AlgorithmIesTR2;
import com.zenbenex.data.EulumdatFactory;
import com.zenbenex.data.IEulumdat;
import com.zenbenex.data.IEulumdatRO;
import com.zenbenex.data.LiTG;
import com.zenbenex.data.Reflectance;
import com.zenbenex.data.RoomIndex;
import com.zenbenex.data.Source;
import com.zenbenex.data.Symmetry;
import com.zenbenex.exceptions.AbstractFoldException;
import com.zenbenex.exceptions.NotYetImplementedException;
import com.zenbenex.exceptions.ParserException;
import com.zenbenex.util.Constants;
import com.zenbenex.util.NumberOutput;
import com.zenbenex.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class FOLD1SqlTool implements EulumdatTool {

    /**
     * Margin used by unusedSpacing, so a pair sitting exactly on the 1.6 ratio is rejected instead
     * of depending on floating-point rounding.
     */
    private static final double ACCURACY = 0.01;
    private static final String AND_SYMMETRY = " and symmetry = "; //$NON-NLS-1$
    private static final String COMMA = ","; //$NON-NLS-1$
    private static final int DEFAULT_MF_10000 = 12500;
    private static final String EMPTY_STRING = ""; //$NON-NLS-1$
    /**
     * Serves both as the first mounting height tried by findMinimumHeight and, in the loop of
     * createFOLD1Sql, as the first X spacing; HEIGHTSTEP is the 0.1 increment of the height
     * search.
     */
    private static final double HEIGHTSTART = 1.2;
    private static final double HEIGHTSTEP = 0.1;
    public static final int LARGE = 512;
    private static final double MAKEKILO = 0.001;
    /**
     * MIN_URATIO and MAX_URATIO bound the open interval the weighted ratio in findMinimumHeight
     * must fall into; MAXHEIGHTTOCHECK caps that search and also decides in createFOLD1Sql whether
     * a spacing is skipped.
     */
    private static final double MAX_URATIO = 1.2;
    private static final double MAXHEIGHTTOCHECK = 15.0;
    private static final double MIN_URATIO = 0.7;
    /**
     * Combinations whose computed maintained lux falls below this value are not written; they are
     * only reported as a skipped comment.
     */
    private static final double MINLUXLEVELINDB = 20.0;
    private static final double PSTARCONST = 100.0;
    private static final String SEMICOLON = ";"; //$NON-NLS-1$
    private static final String SKIPPED_LENGTH = "Skipped: length = "; //$NON-NLS-1$
    private static final double SPACINGSTART = 1.2;
    private static final double SPACINGSTEP = 0.6;
    private static final int SQUARE_TILE_SIZE = 600;
    private static final int TILEMAX_SIDE = 600;
    private static final double XYRATIO = 1.6;

    /**
     * A LampNameConverter returns this, compared case-insensitively, to make createFOLD1Sql skip a
     * lamp set entirely.
     */
    public static final String SKIPMARKER = "skip";

    // =================================================
    // Inner class
    private class MySQLQuery {

        private static final String AND_S_BRND_LIKE = " AND s_brnd LIKE "; //$NON-NLS-1$

        private static final String BRACKET_SEMICOLON = ");"; //$NON-NLS-1$

        private static final int DIGITS_5 = 5;

        private static final String LIMIT_1 = " LIMIT 1;"; //$NON-NLS-1$

        private double mal; // spacing A / length
        private double malux; // maintained lux
        private double maw; // spacing B / width
        private String mbrnd; // brand
        private double mkfac; // room factor
        private String mlamp; // lamp name

        private double mlumen; // total lumens
        private double mminh; // minimum mounting height
        private String mnumb; // product number

        private int mor; // lamp orientation
        private double mpstar;
        private String mrefl; // reflectance
        private double mslope = 0d; // incline of luminaire   
        private double mwatt; // total power used

        /**
         * Counts luxspace rows only: outputQuery increments it and outputFooter prints it, while
         * the lproduct, DELETE, SET and UPDATE lines are not counted.
         */
        private int queryLines =0; 
        private final IEulumdatRO myEu;
        private final File myF;
        private final FOLD1SqlTool tool;

        /**
         * Holds the data set and source file of the current run plus the owning tool, whose
         * writer, brand, mounting and flags it reads at output time. The m-prefixed fields are
         * filled by createFOLD1Sql and the doOrientation methods just before each outputQuery
         * call, so each row carries whatever values were set last.
         */
        public MySQLQuery(IEulumdatRO eu,File f,FOLD1SqlTool t) {
            myEu = eu;
            myF = f;
            tool= t;
        }

        // ======================================================
        // Getters and Setters
        public double getMal() {
            return mal;
        }

        public double getMalux() {
            return malux;
        }

        public double getMaw() {
            return maw;
        }

        public String getMbrnd() {
            return mbrnd;
        }

        public double getMkfac() {
            return mkfac;
        }

        public String getMlamp() {
            return mlamp;
        }

        public double getMlumen() {
            return mlumen;
        }

        public double getMminh() {
            return mminh;
        }

        public String getMnumb() {
            return mnumb;
        }

        public int getMor() {
            return mor;
        }

        public double getMpstar() {
            return mpstar;
        }

        public String getMrefl() {
            return mrefl;
        }

        public double getMslope() {
            return mslope;
        }

        public double getMwatt() {
            return mwatt;
        }

        public int getQueryLines() {
            return queryLines;
        }

        // ==========================================================
        void outputComment(String s) {
            // Lines start with # so MySQL reads them as comments. Nothing is written when the
            // tool's skipComments flag is set, which lets callers invoke this without checking the
            // flag.
            if (isSkipComments())
                return;
            getMyOut().println("#\t" + s + " ;"); //$NON-NLS-1$ //$NON-NLS-2$
        }

        void outputFooter() {
            outputComment("Completed with " + getQueryLines() //$NON-NLS-1$
                    + " REPLACE statements generated ;"); //$NON-NLS-1$
        }

        /**
         * Written once at the start of a run. createFOLD1Sql calls it only when comments are on,
         * so the optional DELETE FROM luxspace for this product code, which clears existing rows
         * before the REPLACE statements add them again, is emitted only in that case too.
         */
        void outputHeader() {
            outputComment("FOLD1Sql SQL Dump"); //$NON-NLS-1$
            outputComment("Version $Revision$"); //$NON-NLS-1$
            outputComment("Copyright (c) 2005-2014 Example Lighting Ltd"); //$NON-NLS-1$
            getMyOut().println();
            outputComment("Info: http://www.vendor.example/"); //$NON-NLS-1$
            outputComment("Bug reports to: support@vendor.example"); //$NON-NLS-1$
            getMyOut().println();
            outputComment("Date: " + LocalDateTime.now().toString()); //$NON-NLS-1$
            outputComment("Host: " + System.getProperty("os.name")); //$NON-NLS-1$//$NON-NLS-2$
            outputComment("User: " + System.getProperty("user.name")); //$NON-NLS-1$ //$NON-NLS-2$
            getMyOut().println();
            outputComment("Product: " + myEu.getProductCode()); //$NON-NLS-1$
            outputComment("Name: " +myEu.getProductName()); //$NON-NLS-1$
            String path = myF.getPath();
            outputComment("Source file: " + path); //$NON-NLS-1$
            outputComment("Max Height: " + MAXHEIGHTTOCHECK); //$NON-NLS-1$
            outputComment(SEMICOLON);
            getMyOut().println();
            if (tool.isForceDelete()) {
                getMyOut().println(
                        "DELETE FROM luxspace WHERE mnumb = " + StringUtils.quote(myEu.getProductCode()) + ";"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        // ===========================================
        // ===========================================

        void outputLProductQuery(int lampcombo) throws NotYetImplementedException {
            
            // A brand set on the tool overrides the brand stored in the query, for both the image
            // lookup and the s_brnd column.
            String brandUsed = (tool.getBrand() == null) ? getMbrnd() : tool.getBrand();
            // A MySQL REPLACE deletes and reinserts the row, which would lose the s_img column
            // because the statement does not list it. The current image is therefore read into
            // @img first and restored by the UPDATE after the REPLACE. @img is reset to NULL so
            // that a missing row does not reuse a value left by an earlier statement.
            if (!tool.isSkipImage()) {
                getMyOut().println("SET @img := NULL;"); //$NON-NLS-1$
                getMyOut().println(
                        "SELECT @img := s_img FROM `lproduct` WHERE s_numb = " + StringUtils.quote(getMnumb()) //$NON-NLS-1$
                                + AND_S_BRND_LIKE + StringUtils.quote(brandUsed) + LIMIT_1);

            }
            // Must run before the statement is built, because it rewrites the protocol that goes
            // into s_protocol.
            removeELXstuff();
            // When projectedArea(0, 0) is zero, getMaxLuminance is not called and 0 is written as
            // the luminance.
            double maxluminance = (myEu.projectedArea(0, 0) == 0f) ? 0d : tool.getMaxLuminance(lampcombo);
            StringBuffer query = new StringBuffer(512);

            // The half-intensity and half-illuminance angles are converted from radians to degrees
            // and then doubled, so 0.5236 rad gives 30 degrees and 60 is written. The lamp
            // quantity is written as an absolute value.
            query.append("REPLACE INTO `lproduct` (s_numb,s_name,s_brnd,") //$NON-NLS-1$
                    .append("s_length,s_width,s_ityp,s_isym,s_protocol,") //$NON-NLS-1$
                    .append("s_name_date,s_lmpqty,s_lamp,s_mount,s_eulumdat,") //$NON-NLS-1$
                    .append("s_luminance,s_iangle,s_eangle,s_cblux,s_shrmax,s_shrmaxtr)\n\tVALUES (") //$NON-NLS-1$
                    .append(StringUtils.quote(getMnumb())).append(COMMA) // s_numb
                    .append(StringUtils.quote(myEu.getProductName())).append(COMMA) // s_name
                    .append(StringUtils.quote(brandUsed)).append(COMMA) // s_brnd
                    .append(myEu.getLength()).append(COMMA).append(myEu.getWidth()).append(COMMA) // dimensions
                    .append(myEu.getItyp().getType()).append(COMMA) // ityp
                    .append(myEu.getIsym().getSymmetry()).append(COMMA) // isym
                    .append(StringUtils.quote(myEu.getProtocol())).append(COMMA) // Protocol
                    .append(StringUtils.quote(myEu.getDateUser())).append(COMMA) // Date/User 
                    .append(java.lang.Math.abs(myEu.getLampSetRO(lampcombo).getAantal())).append(COMMA) // Lamp quantity
                    .append(StringUtils.quote(myEu.getLampSetRO(lampcombo).getType())).append(COMMA) // Lamp type  
                    .append(tool.getMounting()).append(COMMA) //mounting
                    .append(StringUtils.quote(myF.getName())).append(COMMA) // Eulumdat file name
                    .append(StringUtils.asdouble(maxluminance,0)).append(COMMA) // Maximal Luminance
                    .append(StringUtils.quote(myEu.getHalfIntensityAngle(0d)*(180/Math.PI)*2,0)).append(COMMA) // Half Intensity Angle
                    .append(StringUtils.quote(myEu.getHalfIlluminanceAngle(0d)*(180/Math.PI)*2,0)).append(COMMA) // HalfIlluminanceLux Angle
                    .append(StringUtils.quote(myEu.getCenterBeamLux(lampcombo),0)).append(COMMA) // Center Lux
                    .append(StringUtils.quote(tool.getMyAlgorithm().calculateSHRmax(),2)).append(COMMA) // SHRMax
                    .append(StringUtils.quote(tool.getMyAlgorithm().calculateSHRmaxtr(),2)).append(BRACKET_SEMICOLON); // SHRMaxTr

            getMyOut().println(query.toString());
          
            if (!tool.isSkipImage()) {
                getMyOut().println(
                        "UPDATE `lproduct` SET s_img=IF(@img IS NULL,'',@img) WHERE s_numb = " + StringUtils.quote(getMnumb()) //$NON-NLS-1$
                                + AND_S_BRND_LIKE + StringUtils.quote(brandUsed) + LIMIT_1);

            }
        }

        public void outputQuery() {
            // The count is incremented before printing, so the footer total includes every
            // luxspace row written.
            setQueryLines(getQueryLines() + 1);
            getMyOut().println(toLuxspaceQuery());
        }
        public void removeELXstuff() {
            // Cuts the protocol back to the last word before the first ';;'. For 'ABC 123 X;;foo'
            // the marker is at index 9 and the last space before it at 7, so the protocol becomes
            // 'ABC 123'. With no space before the marker, the protocol is only trimmed. The casts
            // require the data set to implement IEulumdat, otherwise a ClassCastException is
            // thrown. The change is made on the shared data set, so later lamp sets see the
            // shortened text.
            int first = myEu.getProtocol().indexOf(";;"); //$NON-NLS-1$
            if (-1 == first) {
                return;
            }
            int space = myEu.getProtocol().lastIndexOf(' ', first);
            if (-1 != space) {
                ((IEulumdat) myEu).setProtocol(myEu.getProtocol().substring(0, space).trim());
            }
            ((IEulumdat) myEu).setProtocol(myEu.getProtocol().trim());
        }

        public void setMal(double mal) {
            this.mal = mal;
        }

        public void setMalux(double malux) {
            this.malux = malux;
        }

        public void setMaw(double maw) {
            this.maw = maw;
        }

        public void setMbrnd(String mbrnd) {
            this.mbrnd = mbrnd;
        }

        public void setMkfac(double mkfac) {
            this.mkfac = mkfac;
        }

        public void setMlamp(String mlamp) {
            this.mlamp = mlamp;
        }

        public void setMlumen(double mlumen) {
            this.mlumen = mlumen;
        }

        public void setMminh(double mminh) {
            this.mminh = mminh;
        }

        public void setMnumb(String mnumb) {
            this.mnumb = mnumb;
        }

        public void setMor(int mor) {
            this.mor = mor;
        }

        public void setMpstar(double mpstar) {
            this.mpstar = mpstar;
        }

        public void setMrefl(String mrefl) {
            this.mrefl = mrefl;
        }

        public void setMslope(double mslope) {
            this.mslope = mslope;
        }

        public void setMwatt(double mwatt) {
            this.mwatt = mwatt;
        }

        public void setQueryLines(int queryLines) {
            this.queryLines = queryLines;
        }

        // ================================================================
        // Query components
        public String toLuxspaceQuery() {
            // Values are positional, so the append order (malux, refl, kfac, brand, mnumb, maw,
            // mal, mor, mlamp, watt, lumen, pstar, minh, mslope) must match the column order of
            // the luxspace table. The second argument of each StringUtils.quote call sets the
            // digits written.
            StringBuilder query = new StringBuilder(512);
            query.append("REPLACE INTO `luxspace` VALUES (") //$NON-NLS-1$
                    .append(StringUtils.quote(getMalux(), 0)).append(",") // malux //$NON-NLS-1$
                    .append(StringUtils.quote(getMrefl())).append(",") // refl //$NON-NLS-1$
                    .append(StringUtils.quote(getMkfac(), 2)).append(",") // kfac //$NON-NLS-1$
                    .append(StringUtils.quote(getMbrnd())).append(",") // brand //$NON-NLS-1$
                    .append(StringUtils.quote(getMnumb())) // mnumb
                    .append("," + StringUtils.quote(getMaw(), 1)) // maw //$NON-NLS-1$
                    .append(",").append(StringUtils.quote(getMal(), 1)) // mal //$NON-NLS-1$
                    .append(",").append(StringUtils.quote(getMor())) // mor //$NON-NLS-1$
                    .append(",").append(StringUtils.quote(getMlamp())) // mlamp //$NON-NLS-1$
                    .append(",").append(StringUtils.quote(getMwatt(), 0)) // watt //$NON-NLS-1$
                    .append(",").append(StringUtils.quote(getMlumen(), 0)) // lumen //$NON-NLS-1$
                    .append(",").append(StringUtils.quote(getMpstar(), 2)) // pstar //$NON-NLS-1$
                    .append(",").append(StringUtils.quote(getMminh(), 1)) // minh //$NON-NLS-1$
                    .append(",").append(StringUtils.quote(getMslope(), DIGITS_5)) // mslope //$NON-NLS-1$
                    .append(");"); //$NON-NLS-1$
            return query.toString();
        }
    }

    // ==================================
    // static methods
    private static class NullConverter implements LampNameConverter {
        /**
         * Default converter that returns the lamp name unchanged, so names pass through as they
         * are parsed.
         */
        @Override
        public String lampConvert(String lamp) {
        return lamp;
    }
    }
    /**
     * Orientation codes for linear sources. A luminaire with both length and width below 600 gets
     * 1 for the parallel row and 2 for the perpendicular row; any larger one gets 4 and 5.
     */
    private static int parallel(IEulumdatRO eu) {
        if (eu.getLength() < SQUARE_TILE_SIZE && eu.getWidth() <SQUARE_TILE_SIZE)
            return 1;
        return 4;
    }

    private static int perpendicular(IEulumdatRO eu) {
        if (eu.getLength() < SQUARE_TILE_SIZE && eu.getWidth() <SQUARE_TILE_SIZE)
            return 2;
        return 5;
    }

    /**
     * Rejects spacing pairs where one side exceeds 1.6 times the other, with ACCURACY as margin.
     * (1.2, 2.4) is dropped because 2.41 > 1.92, while (1.8, 2.4) is kept because 2.41 < 2.88 and
     * 1.81 < 3.84. Equal spacings in the tried range are kept.
     */
    private static boolean unusedSpacing(double xpos, double ypos) {
        return (xpos + ACCURACY > XYRATIO * ypos || ypos + ACCURACY > XYRATIO * xpos);
    }

    // ==================================================
    // Private instance variables
    private String brand = null;

    /**
     * Reflectance indexes passed to createFOLD1Sql as usedReflectances. Each one is looked up
     * through Reflectance.getReflString and LiTG.getEtik3, and each element must be an Integer
     * because the loop casts it.
     */
    private Integer[] columns = new Integer[] { 2, 10, 11, 22 };
    
    private LampNameConverter converter = new NullConverter();

    private boolean forceDelete = false;

    private boolean mergeNameAndLampToNumber = false;
    /**
     * Upper bound for both spacing loops. With the default 3.61 and steps of 0.6 from 1.2, the
     * spacings tried are 1.2, 1.8, 2.4, 3.0 and 3.6; the margin above 3.6 absorbs drift from
     * repeated floating-point addition.
     */
    private double maxSpacing= 3.61d;
    private int mounting = 0;

    private AlgorithmIesTR2 myAlgorithm;

    /**
     * Set by process and read by every calculation and by MySQLQuery; together with myOut these
     * fields hold the state of one run.
     */
    private IEulumdatRO myEu;
    private File myF;

    /**
     * Non-null only while createFOLD1Sql runs; it is cleared after the writer is closed.
     */
    private PrintWriter myOut = null;

    private String outputPath = EMPTY_STRING;

    private boolean skipComments = false;
    
    private boolean skipImage = false;

    /**
     * Parses a data set from a reader, tagging it with the source name 'in memory' because there
     * is no file.
     */
    @Override
    public final IEulumdatRO alloc(BufferedReader r) throws IOException, ParserException {
        return EulumdatFactory.eulumdatROFromBufferedReader(r,"in memory");
    }

    @Override
    public final IEulumdatRO alloc(File f) throws IOException, ParserException {
        return EulumdatFactory.eulumdatROFromFile(f);
    }

    @Override
    public final IEulumdatRO alloc(String fn) throws IOException, ParserException {
        return EulumdatFactory.eulumdatROFromFilename(fn);
    }

    /**
     * With no output directory, the .sql file sits beside the input: data/lamp.ldt becomes
     * data/lamp.sql. Otherwise the input's file name is placed under outputPath, so out and
     * lamp.ldt give out/lamp.sql. Everything from the last dot of the built path onward is
     * replaced by .sql, and a path without a dot simply gets .sql appended.
     */
    public final String buildOutputPathName(File f) {
        StringBuffer path;
        if (EMPTY_STRING.equals(this.outputPath)) {
            path = new StringBuffer(f.getPath());
        } else {
            path = new StringBuffer(this.outputPath);
            path.append('/');
            path.append(f.getName());
        }
        int dot = path.lastIndexOf(".");  //$NON-NLS-1$
        if (dot != -1) {
            path.setLength(dot);
        }
        path.append(".sql"); //$NON-NLS-1$
        return path.toString();
    }

    /**
     * Maintained lux for an X by Y spacing. Substituting calculatePStar cancels the power, leaving
     * 100 × lumens × efficacy × normalizer / (12500 × X × Y). For example, power 50 and P* 2.5 at
     * 1.8 × 2.4 give 5000 / 10.8, about 463.
     */
    private double calculateActualLux(double xpos, double ypos, double pstar,int lampcombo) {
        return (myEu.getLampSetRO(lampcombo).getPowerUsed() * PSTARCONST) / (xpos * ypos * pstar);
    }

    /**
     * Depends only on the lamp set and the normalizer, not on the spacing, so it is the same for
     * every spacing pair of one room index and reflectance.
     */
    private double calculatePStar(double normalizer,int lampcombo) {
        return (myEu.getLampSetRO(lampcombo).getPowerUsed() * DEFAULT_MF_10000 )   
                / (myEu.getLampSetRO(lampcombo).getTotalLumen() * myEu.getEfficacy() * normalizer);
    }

    /**
     * Drives the whole run. The writer is published through myOut first, because every MySQLQuery
     * output method writes via getMyOut.
     */
    private void createFOLD1Sql(PrintWriter writer, Object[] usedReflectances) throws NotYetImplementedException {
        // initialize
        myOut = writer;
        MySQLQuery query = new MySQLQuery(myEu,myF,this);
        try {
            if (!skipComments)
                query.outputHeader();

            // Brand and product number are set once before the loop; only the merge option below
            // changes the number per lamp set.
            query.setMbrnd((getBrand() == null) ? myEu.getProductBrand() : getBrand());
            query.setMnumb(myEu.getProductCode());

            // The upward flux factor does not depend on the room index, so it is fetched once; the
            // direct and wall factors below are fetched for each room index.
            double phi1 = myEu.getUpwardFluxFactor();
        
            for (int lampcombo = 0; lampcombo < myEu.getNumberOfLampSets(); lampcombo++) {
                if (hasSameLumens(lampcombo,query)) {
                    continue;
                }
                // With the merge option on and a blank product code, each lamp set gets its own
                // number from the product name and its 1-based index, so name Downlight at
                // lampcombo 1 gives Downlight::2.
                if (mergeNameAndLampToNumber && EMPTY_STRING.equals(myEu.getProductCode().trim())) {
                    query.setMnumb(myEu.getProductName()+"::"+(lampcombo+1));
                }

                // A null conversion aborts the whole run with an IllegalStateException, and a
                // result of SKIPMARKER skips only this lamp set. Otherwise the converted name is
                // written back into the data set before outputLProductQuery, so both s_lamp and
                // mlamp carry it.
                String temp = converter.lampConvert(myEu.getLampSetRO(lampcombo).getType());

                if (null == temp) {
                    throw new IllegalStateException(
                            "No conversion possible for '" + myEu.getLampSetRO(lampcombo).getType() + "'"); //$NON-NLS-1$ //$NON-NLS-2$
                }

                if (temp.equalsIgnoreCase(SKIPMARKER)) {
                    continue;
                }
                myEu.getLampSet(lampcombo).setType(temp);
                query.outputLProductQuery(lampcombo);
                double phi4;
                double phi3;
                query.setMwatt(myEu.getLampSetRO(lampcombo).getPowerUsed());
                query.setMlumen(myEu.getLampSetRO(lampcombo).getTotalLumen());
                query.setMlamp(myEu.getLampSetRO(lampcombo).getType());

                if (!skipComments)
                    query.outputComment(query.getMlamp());
                for (int k = 0; k < RoomIndex.NUMBER_OF; k++) { // Room
                                                                 // indexes
                    query.setMkfac(RoomIndex.getRoomFactor(k));
                    phi4 = myEu.getDirectFluxFactor(k);
                    phi3 = myEu.getWallFluxFactor(k);
                    for (Iterator<Object> it = Arrays.asList(usedReflectances).iterator(); it.hasNext();) {
                        int reflectanceIndex = ((Integer) (it.next())).intValue();
                        query.setMrefl(Reflectance.getReflString(reflectanceIndex));
                        // Sum of the upward, wall and direct flux factors, each weighted by
                        // LiTG.getEtik3 for this reflectance and room index. It serves as the
                        // normalizer for both calculatePStar and findMinimumHeight.
                        double denominator = (LiTG.getEtik3(reflectanceIndex, k, 6) * phi1) + // upward
                                (LiTG.getEtik3(reflectanceIndex, k, 7) * phi3) + // wall
                                (LiTG.getEtik3(reflectanceIndex, k, 8) * phi4); // direct
                        for (double xpos = HEIGHTSTART; xpos <= maxSpacing; xpos += SPACINGSTEP) {
                            for (double ypos = SPACINGSTART; ypos <= maxSpacing; ypos += SPACINGSTEP) {

                                if (unusedSpacing(xpos, ypos)) {
                                    continue;
                                }
                                double pstar = calculatePStar(denominator,lampcombo);
                                query.setMpstar(pstar);
                                query.setMalux(calculateActualLux(xpos, ypos, pstar,lampcombo));
                                // The cheap lux test runs first, so the height search runs only
                                // for combinations that pass it.
                                if (query.getMalux() < MINLUXLEVELINDB) {
                                    if (!skipComments)
                                        printSkippedLuxTooLow(xpos, ypos,query);
                                    continue;
                                }
                                // findMinimumHeight returns a value above MAXHEIGHTTOCHECK when no
                                // height up to the cap meets the uniformity window, and that
                                // causes this spacing to be skipped.
                                double height = findMinimumHeight(phi4, xpos, ypos, denominator);
                                if (height > MAXHEIGHTTOCHECK) {
                                    printSkippedUniformityTooLow(xpos, ypos,query);
                                    continue;
                                }
                                query.setMminh(height);
                                // Dispatches on source type. Each handler sets the orientation and
                                // spacing and writes one or two luxspace rows, and throws
                                // IllegalStateException for a symmetry it does not accept.
                                if (myEu.getItyp() == Source.POINT) {
                                    doOrientationPointSource(xpos, ypos,query);
                                } else if (myEu.getItyp() == Source.LINEAR) {
                                    doOrientationLinearSource(xpos, ypos,query);
                                } else if (myEu.getItyp() == Source.OTHER) {
                                    doOrientationOtherSource(xpos, ypos,query);
                                } else {
                                    throw new IllegalStateException("Unknown source type"); //$NON-NLS-1$
                                }
                            }
                        }
                    }
                }

            }
            if (!skipComments)
                query.outputFooter();
        } catch (IllegalStateException | NotYetImplementedException e) {
            query.outputComment(e.getMessage());
            writer.close();
            myOut = null;
            throw e;
        }
        writer.close();
        myOut = null;
    }
    /**
     * Creates or overwrites the file named by buildOutputPathName and encodes the output as UTF-8.
     */
    private PrintWriter createOutput() throws IOException {
        FileOutputStream fos = new FileOutputStream(buildOutputPathName(myF));
        OutputStreamWriter writer = new OutputStreamWriter(fos, "UTF-8"); //$NON-NLS-1$
        return new PrintWriter(writer);
    }

    /**
     * Accepts symmetry codes 1 to 4; anything else raises IllegalStateException. A row is written
     * for each of two orientations: parallel with width spacing x and length spacing y, then
     * perpendicular with the two swapped. Each row needs its length spacing to exceed the
     * luminaire length × 0.001. For a length of 1500 the limit is 1.5, so a spacing of 1.2 is
     * skipped and 1.8 is written.
     */
    private void doOrientationLinearSource(double x, double y, MySQLQuery query) {
        if (myEu.getIsym().getSymmetry() != 4 && myEu.getIsym().getSymmetry() != 2
                && myEu.getIsym().getSymmetry() != 3 && myEu.getIsym().getSymmetry() != 1) {
            throw new IllegalStateException(
                    "doOrientationLineSymmetric() Not yet implemented for : source = " + myEu.getItyp() + AND_SYMMETRY + myEu.getIsym().toString()); //$NON-NLS-1$
        }

        // Output parallel
        query.setMor(parallel(myEu));
        query.setMaw(x);
        query.setMal(y);
        if ((y) > (MAKEKILO * myEu.getLength())) {
            query.outputQuery();
        } else {
            if (!skipComments)
                query.outputComment(SKIPPED_LENGTH + myEu.getLength() + " > parallel spacing " + NumberOutput.digits(y, 1));
        }

        // Output perpendicular
        query.setMor(perpendicular(myEu));
        query.setMaw(y);
        query.setMal(x);

        if ((x) > (MAKEKILO * myEu.getLength())) {
            query.outputQuery();
        } else {
            query.outputComment(SKIPPED_LENGTH + myEu.getLength() + " > perpendicular spacing "  + NumberOutput.digits(x, 1));
        }
    }

    /**
     * Accepts QUAD, C_0_180, C_90_270 and ROTATION symmetry. Equal spacings give a single row with
     * orientation 3. Unequal spacings give orientation 1 with the spacings as passed and
     * orientation 2 with them swapped, so both directions of a rectangular grid are stored.
     */
    private void doOrientationOtherSource(double x, double y, MySQLQuery query) {
        if (myEu.getIsym() != Symmetry.QUAD && myEu.getIsym() != Symmetry.C_0_180
                && myEu.getIsym() != Symmetry.C_90_270 && myEu.getIsym() != Symmetry.ROTATION) {
            throw new IllegalStateException("doOrientationAsymmetric() Not yet implemented for : source = " + myEu.getItyp() //$NON-NLS-1$
                    + AND_SYMMETRY + myEu.getIsym().toString()); 
        }

        query.setMaw(x);
        query.setMal(y);
        if (x == y) {
            query.setMor(3);
            query.outputQuery();
        } else {
            query.setMor(1);
            query.outputQuery();
            query.setMaw(y);
            query.setMal(x);
            query.setMor(2);
            query.outputQuery();
        }

    }

    /**
     * Every accepted symmetry writes the same single row, with orientation 0 and the spacings as
     * passed; any other symmetry raises IllegalStateException.
     */
    private void doOrientationPointSource(double x, double y, MySQLQuery query) {
        if (myEu.getIsym() == Symmetry.ROTATION || myEu.getIsym() == Symmetry.C_0_180
                || myEu.getIsym() == Symmetry.C_90_270) {
            query.setMaw(x);
            query.setMal(y);
            query.setMor(0);
            query.outputQuery();
        } else if (myEu.getIsym() == Symmetry.QUAD) {
            query.setMaw(x);
            query.setMal(y);
            query.setMor(0);
            query.outputQuery();
        } else {
            throw new IllegalStateException(
                    "doOrientationPointSymmetric() Not yet implemented for : source = " + myEu.getItyp() +AND_SYMMETRY + myEu.getIsym().toString()); //$NON-NLS-1$
        }
    }

    /**
     * Raises the mounting height from 1.2 in steps of 0.1 until e2/e1 × incomingMax + (1 −
     * incomingMax) lies strictly between 0.7 and 1.2. With incomingMax 0.8, a raw ratio of 0.5
     * gives 0.6 and the search continues, while 0.7 gives 0.76 and that height is returned. If no
     * height qualifies, the loop stops at the first height above 15, about 15.1, which the caller
     * treats as a skip; a NaN ratio never qualifies and ends the same way.
     */
    private double findMinimumHeight(double phi4, double x, double y, double normalizer)
            throws NotYetImplementedException {
        double incomingMax = phi4 / normalizer;
        double e1, e2;
        double temp;
        double uequalFact = 0.0;
        double result = HEIGHTSTART;
        while (true) {
            e1 = getMyAlgorithm().calculateE1(result, x, y);
            e2 = getMyAlgorithm().calculateE2(result, x, y);
            // add uequalFact to Emin
            uequalFact = (1 - incomingMax);
            temp = e2 / e1;
            temp = temp * incomingMax + uequalFact;
            if (temp > MIN_URATIO && temp < MAX_URATIO) {
                break;
            }
            if ((result > MAXHEIGHTTOCHECK)) {
                break;
            }
            result = result + HEIGHTSTEP;
        }
        return result;
    }

    public final String getBrand() {
        return this.brand;
    }

    /**
     * Returns a fixed-size list view backed by the array, so calling set on it changes the columns
     * used by the next run.
     */
    public final List<Integer> getColumns() {
        return Arrays.asList(this.columns);
    }

    /**
     * Reads the luminance at the 65-degree constant and scales it by the lamp set's lumens divided
     * by 1000, so 2000 at 3000 lm gives 6000.
     */
    public final double getMaxLuminance(int lampcombo) throws NotYetImplementedException {
        // luminance at 65 degrees (in radians)
        double result = myEu.getLuminance(Constants.EU_65_DEG);
        result *= (myEu.getLampSetRO(lampcombo).getTotalLumen() * MAKEKILO); 
       return result;
    }

    public final int getMounting() {
        return mounting;
    }

    public final AlgorithmIesTR2 getMyAlgorithm() {
        return myAlgorithm;
    }

    public final PrintWriter getMyOut() {
        return myOut;
    }

    public final String getOutputPath() {
        return this.outputPath;
    }

    /**
     * Lamp set 0 is never skipped. A later set is skipped when equalValue reports it equal to set
     * 0, and a comment naming it is written.
     */
    private boolean hasSameLumens(int lampcombo,MySQLQuery query) {
        boolean flag = lampcombo >0 && myEu.getLampSetRO(lampcombo).equalValue(myEu.getLampSetRO(0));
        if (flag && !skipComments)
            query.outputComment("Skipped (equal values) : [" + lampcombo + "] " + myEu.getLampSetRO(lampcombo).getType());
        return flag;
    }

    public final boolean isForceDelete() {
        return this.forceDelete;
    }

    public boolean isSkipComments() {
        return this.skipComments;
    }

    public boolean isSkipImage() {
        return this.skipImage;
    }

    private void printSkippedLuxTooLow(double xpos, double ypos,MySQLQuery query) {
        if (!skipComments)
            query.outputComment("Skipped: lux level below 20, at X,Y = " + NumberOutput.digits(xpos, 1)
                    + COMMA + NumberOutput.digits(ypos, 1));
    }

    private void printSkippedUniformityTooLow(double xpos, double ypos,MySQLQuery query) {
        if (!skipComments)
            query.outputComment("Skipped: min. height > " + MAXHEIGHTTOCHECK + " m, at X,Y = " + NumberOutput.digits(xpos, 1)
                    + COMMA + NumberOutput.digits(ypos, 1));
    }

    /**
     * myF must be set before createOutput derives the file name, and myEu and the algorithm must
     * be set before createFOLD1Sql reads them. An IOException while opening the file is rethrown
     * unchecked.
     */
    @Override
    public final void process(IEulumdatRO eu, File f) throws AbstractFoldException {
        myEu = eu;
        myF = f;
        setMyAlgorithm(new AlgorithmIesTR2(eu));
        try (PrintWriter writer = createOutput();) {
            createFOLD1Sql(writer, this.columns);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

    }
    public final void setBrand(final String brand) {
        this.brand = brand;
    }

    /**
     * Stores the list as a new array; a null list throws NullPointerException here.
     */
    public final void setColumns(final List<Integer> columns) {
        this.columns = columns.toArray(new Integer[columns.size()]);
    }

    /**
     * A null converter makes createFOLD1Sql throw NullPointerException at its first lamp set.
     */
    public final void setConverter(LampNameConverter converter) {
        this.converter = converter;
    }

    public final void setForceDelete(boolean forceDelete) {
        this.forceDelete = forceDelete;
    }

    /**
     * A value below 1.2 means no spacing is tried, so only the lproduct statements and comments
     * are written.
     */
    public final void setMaxSpacing(double maxSpacing) {
        this.maxSpacing = maxSpacing;
    }

    public final void setMergeNameAndLampToNumber(boolean mergeNameAndLampToNumber) {
        this.mergeNameAndLampToNumber = mergeNameAndLampToNumber;
    }

    public final void setMounting(int mounting) {
        this.mounting = mounting;
    }

    public final void setMyAlgorithm(AlgorithmIesTR2 myAlgorithm) {
        this.myAlgorithm = myAlgorithm;
    }

    /**
     * A writer set here is replaced when a run starts and cleared when the run ends.
     */
    public final void setMyOut(PrintWriter myOut) {
        this.myOut = myOut;
    }

    public final void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setSkipComments(boolean skipComments) {
        this.skipComments = skipComments;
    }

    public void setSkipImage(boolean skipImage) {
        this.skipImage = skipImage;
    }

}
