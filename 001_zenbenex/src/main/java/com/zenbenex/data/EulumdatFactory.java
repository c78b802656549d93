package com.zenbenex.data;

import com.zenbenex.exceptions.ConversionException;
import com.zenbenex.exceptions.ParserException;
import com.zenbenex.util.EncodingUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * A factory for generating Eulumdat objects from other Objects.
 */
public final class EulumdatFactory {
    private static final String EMPTY_STRING = "";
    private static final String SOURCE_IS_NOT_EULUMDAT2 = "Source is not Eulumdat2";
    private static final int KILOMODIFIER = 1000;
    private static final double LIMIT = 0.001;
    private static final String UNSPECIFIED_LAMP = "UNSPECIFIED LAMP";

//------------------------------------------------------------------------------
//     BufferedReader EulumdatRO

/**
 * Convert a BufferedReader to a EulumdatRO.
 * @param source a reader
 * @param filename the filename associated with this data (may be null)
 * @return an EulumdatRO
 */
    public static Eulumdat2 eulumdatFromBufferedReader(BufferedReader source, String filename) throws ParserException {
        return new Eulumdat2(source, filename);
    }

    /**
     * Get the EulumdatRO from a InputStream.
     * Reads the inputStream, trying to guess the encoding.
     * @param inputStream An InputStream o data
     * @param filename Filename used for debugging purposes
     * @return  an EulumdatRO
     */
    public static Eulumdat2 eulumdatFromInputStream(InputStream inputStream, String filename )
            throws ParserException, IOException {
        Eulumdat2 eulumdat = null;
        // Marks the caller's stream at its current position with no read limit. Streams without
        // mark support ignore this.
        inputStream.mark(Integer.MAX_VALUE);
        BufferedInputStream bis = new BufferedInputStream(inputStream);
        String encoding = EncodingUtils.guessCharEncoding(bis,filename);
        // no encoding guessed: use platform default encoding
        if ( null == encoding ) {
            // Uses the JVM default encoding property, or UTF-8 if it is unset.
            encoding = System.getProperty("file.encoding", "UTF-8");
        }

        // Closing the reader also closes bis and the caller's stream.
        try (BufferedReader source = new BufferedReader(new InputStreamReader(bis, encoding))) {
            eulumdat = EulumdatFactory.eulumdatFromBufferedReader(source, filename );
        }
        return eulumdat;
    }

        /**
     * Get the EulumdatRO from a InputStream.
     * Reads the inputStream using the given encoding.
     * @param inputStream An InputStream o data
     * @param filename Filename used for debugging purposes
     * @param encoding the encoding to use when reading the file.
     * @return  an EulumdatRO
     */
    public static Eulumdat2 eulumdatFromInputStream(InputStream inputStream, String filename, String encoding )
            throws ParserException, IOException {
        Eulumdat2 eulumdat = null;

        // An unknown encoding name throws UnsupportedEncodingException, an IOException.
        try (BufferedReader source = new BufferedReader(new InputStreamReader(inputStream, encoding))) {
            eulumdat = EulumdatFactory.eulumdatFromBufferedReader(source, filename);
        }
        return eulumdat;
    }

    /**
     * Reading an IEulumdatRO from a BufferedReader.
     * You need to provide a filename as this filename will be used by the get
     * filename method.
     * @param source a BufferedReader
     * @param filename A filename - may be null
     * @return an IEulumdatRO
     * @throws ParserException
     */
    public static IEulumdatRO eulumdatROFromBufferedReader(BufferedReader source, String filename) throws ParserException {
        // Returns the same Eulumdat2 behind the read-only interface.
        return EulumdatFactory.eulumdatFromBufferedReader(source, filename);
    }

    /**
     * Create an IEulumdatRO from a File. The probable encoding of the file is determined and used.
     * @param source a File
     * @return a Parsed Eulumdat file
     */
    public static IEulumdatRO eulumdatROFromFile(File source) throws ParserException, IOException {
        Eulumdat2 eulumdat = null;
        // The file stream is closed even if parsing fails.
        try (FileInputStream fis = new FileInputStream(source); BufferedInputStream bis = new BufferedInputStream(fis)) {
            eulumdat = EulumdatFactory.eulumdatFromInputStream(bis, source.getName());
        }
        return eulumdat;
    }

    /**
     * Create an IEulumdatRO from a File.
     * @param source a File
     * @param encoding the encoding to use
     * @return a Parsed Eulumdat file
     */
    public static IEulumdatRO eulumdatROFromFile(File source, String encoding) throws ParserException, IOException {
        Eulumdat2 eulumdat = null;
        try (FileInputStream fis = new FileInputStream(source); BufferedInputStream bis = new BufferedInputStream(fis)) {
            eulumdat = EulumdatFactory.eulumdatFromInputStream(bis, source.getName(), encoding);
        }
        return eulumdat;
    }

    /**
     * Create an IEulumdatRO, reading data from a File.
     * @param source A Filename
     * @return a Parsed Eulumdat file
     */
    public static IEulumdatRO eulumdatROFromFilename(String source) throws ParserException, IOException {
        File input = new File(source);

        // Checks run in this order, each throwing FileNotFoundException with its own message.
        if ( !input.exists() ) {
            throw new FileNotFoundException("No such file : " + source);
        }

        if ( !input.isFile() ) {
            throw new FileNotFoundException("Can't read directory : " + source);
        }

        if ( !input.canRead() ) {
            throw new FileNotFoundException("Can't read from : " + source);
        }

        return EulumdatFactory.eulumdatROFromFile(input);
    }

    /**
     * Same checks as above, then reads with the given encoding.
     */
    public static IEulumdatRO eulumdatROFromFilename(String source, String encoding) throws ParserException, IOException {
        File input = new File(source);

        if ( !input.exists() ) {
            throw new FileNotFoundException("No such file : " + source);
        }

        if ( !input.isFile() ) {
            throw new FileNotFoundException("Can't read directory : " + source);
        }

        if ( !input.canRead() ) {
            throw new FileNotFoundException("Can't read from : " + source);
        }

        return EulumdatFactory.eulumdatROFromFile(input, encoding);
    }

//------------------------------------------------------------------------------
//   IES // Eulumdat

    /**
     * Create an Eulumdat2 object from an Ies object.
     * Please beware that Type A photometries are not supported,
     * and that this implementation forces an Eulumdat File to be Type C.
     *
     * @param anytype The IES object to be converted to a Type C IES file
     * @return An Eulumdat File
     * @throws ConversionException if an Exception occurs
     */
    public static IEulumdatRO eulumdatROFromIes(Ies anytype) throws ConversionException {
        return eulumdatROFromIes( anytype, true );
    }

    /**
     * @param anytype an Ies file.
     * @param swapLength Length and Width are swapped if this is true (used
     * only when width is not 0)
     *
     * @return the Ies file converted to an Eulumdat file
     * @throws ConversionException if an exception occurs
     */
    public static IEulumdatRO eulumdatROFromIes(Ies anytype, boolean swapLength) throws ConversionException {
        if ( 3 == anytype.getPhotometricType() ) { // Type A photometry
            throw new ConversionException("Cannot handle Type A photometry:" + anytype.getFilename() );
        }

        Ies ies = anytype.asTypeC(); // Eulumdat files are type C photometry only

        Eulumdat2 eul = new Eulumdat2();
        eul.setIntensityCalculatorStrategy(new Quadratic(eul));

//------------------------------------------------------------------------------
//  Symmetry

        eul.firma = ies.getManufacturer().trim();
        EulumdatFactory.determineTypeSymmetry(ies,eul);

//------------------------------------------------------------------------------
//      Gamma / Angles

        eul.dGamma = 0;

        double lastGamma;
        // An empty vertical angle array throws here.
        double finalgamma = ies.getVerticalAngles()[ies.getVerticalAngles().length-1];

        // Below 90 a 90 angle is appended; strictly between 90 and 180 a 180 angle is appended. At
        // exactly 90, or at 180 and above, nothing is added and lastGamma stays unused. Angles 0
        // to 85 in 5° steps give 18 angles, nGamma 19 and lastGamma 90.
        if ( finalgamma < 90 ) { // insert 90 to make proper gamma plane count
            eul.nGamma = ies.getNrVerticalAngles() + 1;
            lastGamma = 90;
        } else if ( finalgamma > 90 && finalgamma < 180 ) { // insert 180 to make proper gamma plane count
            eul.nGamma = ies.getNrVerticalAngles() + 1;
            lastGamma = 180;
        } else {
            eul.nGamma = ies.getNrVerticalAngles();
            lastGamma = 0;
        }

//------------------------------------------------------------------------------
// Calculated fields

        eul.protocol = ies.getTest().trim();

        if ( "undefined".equals(ies.getLuminaire()) ) {
            eul.productName = ies.getLamp().trim();
        } else {
            eul.productName = ies.getLuminaire().trim();
        }

        if ( "undefined".equals(ies.getLumcat()) ) {
            eul.setProductCode(ies.getLampcat().trim());
        } else {
            eul.setProductCode(ies.getLumcat().trim());
        }

        // Strips the directory and extension. "/data/lamp.ies" gives "lamp". With no dot after the
        // last separator, the name runs to the end.
        int start = ies.getFilename().lastIndexOf(File.separator) + 1;
        int end = ies.getFilename().lastIndexOf('.');
        if ( end < start ) { // no extension
            end = ies.getFilename().length();
        }
        String fName = ies.getFilename().substring(start,end).trim();
        eul.setFileName(fName);
        // Falls back to "eulumdattools" when the property is unset, giving e.g. "eulumdattools//"
        // plus the IES date.
        String dateUser = System.getProperty("eulumdattools.user", "eulumdattools") + "//" + ies.getDate();
        eul.setDateUser(dateUser);

        // Dimensions...
        DimensionStrategy dimStrategy = DimensionStrategyFactory.getDimensionStrategy(ies);
        LuminaireSize size = dimStrategy.getSize(ies);

        // This replaces the earlier protocol, and the shape is appended again below. The result is
        // "test[shape]|shape".
        eul.protocol = ies.getTest().trim() + "[" + size.getShape() + "]";
        // Swapping happens only for a nonzero width. Luminous width then takes the length, and
        // length takes the width.
        if ( swapLength && 0 != size.getWidth() ) {
            eul.setLuminousWidth(size.getLength());
            eul.setLuminousLength(size.getWidth());
        } else {
            eul.setLuminousWidth(size.getWidth());
            eul.setLuminousLength(size.getLength());
        }
        eul.setLuminousHeightC0(size.getHeight());
        eul.setLuminousHeightC90(size.getHeight());
        eul.setLuminousHeightC180(size.getHeight());
        eul.setLuminousHeightC270(size.getHeight());

        // Overall dimensions copy the luminous ones after any swap.
        eul.setWidth(eul.getLuminousWidth());
        eul.setLength(eul.getLuminousLength());
        eul.setHeight(size.getHeight());

        eul.protocol = eul.protocol + "|" + size.getShape();

        // Kenmerken...
        eul.opticalConversion = 1.0;
        eul.meethoek = 0.0;

        int numLamps = ies.getNoLamps();
        String lampName;
        if ( 0 == ies.getLamp().length() ) {
            lampName = ies.getLampcat().trim();
        } else {
            lampName = ies.getLamp().trim();
        }

        if ( lampName.length() == 0 )
            lampName = UNSPECIFIED_LAMP;

        // Angles ...
        eul.anglesC = new double[eul.mC];
        // C angles are evenly spaced from 0: dC 15 and mC 24 give 0 to 345.
        for( int ii = 0; ii < eul.mC; ii++ )
            eul.anglesC[ii] = ii * eul.dC;

        eul.anglesGamma = new double[eul.nGamma];
        // Copies the IES gamma angles. An appended angle fills the last slot and must exceed the
        // previous one, which is checked only with assertions enabled.
        System.arraycopy(ies.getVerticalAngles(), 0, eul.anglesGamma, 0, ies.getNrVerticalAngles());

        if ( eul.nGamma > ies.getNrVerticalAngles() ) {
            assert lastGamma > eul.anglesGamma[eul.nGamma-2]; // check angles are increasing
            eul.anglesGamma[eul.nGamma-1] = lastGamma;
        }

        double lampsLumens = 0.0;
        double totalwatt = ies.getInputWatts();
        LampSet lampSet = null;

        eul.value = new double[eul.valuesSize()];
        try {
            AlgorithmLiTG al = new AlgorithmLiTG35();
            if ( ies.isAbsolute() ) { // Absolute photometry
                int index = 0;
                // Values run plane by plane, nGamma entries each, so the slot where ii % nGamma
                // equals the IES angle count is the appended gamma and gets 0. index advances only
                // over real IES candelas. With 18 IES angles and nGamma 19, slots 18, 37, 56… are
                // zero.
                for( int ii = 0; ii < eul.valuesSize(); ii++ ) {
                    if ( ( eul.nGamma > ies.getNrVerticalAngles() )
                            && ( ii % eul.nGamma == ies.getNrVerticalAngles() ) ) {
                        // inserted gamma angle has no intensity
                        eul.value[ii] = 0.0;
                    } else {
                        eul.value[ii] = ies.getCandela(index) * ies.getBallastFactor()
                                * ies.getCandelaMult() * ies.getFuture();
                        index += 1;
                    }
                }
                // Total lampset lumens from the absolute intensities
                lampsLumens = al.calculateFlux(eul);

                // Fit lampset to flux in absolute intensities
                lampSet = new LampSet(-numLamps, lampName, lampsLumens,
                        EMPTY_STRING /* LampTypeEDT */,
                        EMPTY_STRING /* LampModel   */, totalwatt);

                // Convert "absolute values" to "relative intensities"
                for(int ii = 0; ii < eul.valuesSize(); ii++) {
                    // Converts to cd per 1000 lm of the computed flux. A zero flux yields Infinity
                    // or NaN here, not an exception.
                    eul.value[ii] = eul.value[ii] * 1000 / lampsLumens;
                }

                // lor is 100 for absolute photometry
                al = new AlgorithmLiTG35();
                eul.lor = 100;
            } else { // Relative photometry...
                lampsLumens = ies.getLumensPerLamp() * ies.getNoLamps();
                lampSet = new LampSet(numLamps, lampName, lampsLumens,
                        EMPTY_STRING, EMPTY_STRING, totalwatt);

                int index = 0;
                for ( int ii = 0; ii < eul.valuesSize(); ii++) {
                    if ( ( eul.nGamma > ies.getNrVerticalAngles() )
                            && ( ii % eul.nGamma == ies.getNrVerticalAngles() ) ) {
                        eul.value[ii] = 0.0;
                    } else {
                        double ballastFactor = ies.getBallastFactor();
                        // A zero ballast factor counts as 1 here. The absolute branch uses it
                        // unchanged.
                        if ( ballastFactor == 0.0 ) ballastFactor = 1.0;
                        // Relative values become cd per 1000 lm. Candela 500 with 2 lamps of 2500
                        // lm gives 500 * 1000 / 5000 = 100, with all factors 1.
                        eul.value[ii] = ies.getCandela(index)
                                * 1000 / lampsLumens * ballastFactor
                                * ies.getCandelaMult() * ies.getFuture();
                        index++;
                    }
                }
                // factor lor
                eul.lor = al.calculateLORL(eul);
            }
            if ( Symmetry.C_90_270.equals(eul.getIsym()) ) { // IES gives C90..C270, EULUMDAT stores C270..C90
                double[] planes = eul.value.clone();
                for ( int ii = 0; ii < eul.valuesSize(); ii++ )
                    eul.value[ii] = planes[eul.valuesSize() - (ii / eul.nGamma + 1) * eul.nGamma + ii % eul.nGamma];
            }
            // Continue creating the file - first the Lampsets
            eul.addLamp(lampSet);
                // These run last so they see the values, lor and lamp set already stored on eul.
                eul.downwardFluxPerc = al.calculateDownwardFluxPerc(eul);
                // now fill the array
                eul.dff = al.calculateDFF(eul);

            return eul;

        } catch ( ParserException pe ) {
            // Only failures inside the try are wrapped. The ConversionException from
            // determineTypeSymmetry is thrown before it and passes through unchanged.
            throw new ConversionException("Parser error in IES conversion", pe);
        } catch ( IOException ioe ) {
            throw new ConversionException("IO error in IES conversion", ioe);
        } catch ( Exception e ) {
            throw new ConversionException("Unknown error in IES conversion", e);
        }

    }

    /**
     * Set the type and symmetry information on the eulumdat object from the Ies object.
     *
     * @param ies the IES
     * @param eul the EUL
     */
    private static void determineTypeSymmetry(Ies ies, Eulumdat2 eul) throws ConversionException {

//------------------------------------------------------------------------------
//  Symmetry

        double firstC = ies.getHorizontalAngles()[0];
        double lastC = ies.getHorizontalAngles()[ies.getHorizontalAngles().length-1];

        // Branches are tested in order within a 0.001 tolerance. A last C above 180 up to 360.001
        // means no symmetry. Any other range, such as 0 to 120, is rejected.
        if ( same(0,firstC) && same(0,lastC)) { // 1 C plane at 0 degrees
            eul.setItyp(Source.POINT);
            eul.setIsym(Symmetry.ROTATION         );
        } else if ( same(0,firstC) && same(90,lastC)) { // C planes 0 to 90 degrees
            eul.setItyp(Source.POINT);
            eul.setIsym(Symmetry.QUAD);
        } else if ( same(0,firstC) && same(180,lastC)) { // C planes 0 to 180 degrees
            eul.setItyp(Source.LINEAR);
            eul.setIsym(Symmetry.C_0_180        );
        } else if ( same(90,firstC) && same(270,lastC) ) {
            eul.setItyp(Source.POINT);
            eul.setIsym(Symmetry.C_90_270);
        } else if ( same(0, firstC) && (lastC > 180) && (lastC <= 360.001) ) {
            eul.setItyp(Source.OTHER);
            eul.setIsym(Symmetry.NONE);
        } else {
            throw new ConversionException("Cannot determine Type and Symmetry:" + ies.getFilename() );
        }

        if ( same(0, firstC) ) { // C plane starts at 0, steps get derived
            // Steps are derived from the last C angle and the count, and the plane count is
            // truncated to cover 360. For 0 to 90 in 7 angles, dC is 15 and mC is 24. A single
            // plane at 0 gives dC 0 and mC 1.
            eul.dC = ( ( 0 == lastC ) ? 0 : lastC / (ies.getNrHorizontalAngles() - 1) );
            eul.mC = ( ( 0 == lastC ) ? 1 : (int)(360 / eul.dC ));
        } else if ( same(90, firstC) && same(270, lastC) ) {
            // For 90 to 270 the given planes are the stored half. With 7 angles, dC is 30 and mC is 12.
            eul.dC = (lastC - firstC) / (ies.getNrHorizontalAngles() - 1);
            eul.mC = (int) (360 / eul.dC);
        } else {
            throw new ConversionException("Cannot handle C-plane angle set:" + ies.getFilename());
        }
    }

//------------------------------------------------------------------------------

    /**
     * Rotationally symmetric Eulumdat file...
     *
     * @param src
     * @return Symmetric Eulumdat file
     */
    public static IEulumdatRO eulumdatRORotSym(IEulumdatRO src) {

        // Only Eulumdat2 is accepted; anything else throws IllegalArgumentException.
        if ( src instanceof Eulumdat2 ) {
            return new Eulumdat2((Eulumdat2)src, true);
        }

        throw new IllegalArgumentException(SOURCE_IS_NOT_EULUMDAT2);
    }


    /**
     * Make a deep copy of an Eulumdat2.
     * An exception is thrown if the source is not an Eulumdat2.
     *
     * @param src EulumdatRO to duplicate
     * @return A deep copy
     */
    public static Eulumdat2 eulumdatCopy(IEulumdatRO src) {

        if ( src instanceof Eulumdat2 ) {
            return new Eulumdat2((Eulumdat2)src, false);
        }

        throw new IllegalArgumentException(SOURCE_IS_NOT_EULUMDAT2);
    }

    /**
     * Recalculates DFFs only and keeps all C planes.
     */
    public static IEulumdatRO eulumdatROTidy(IEulumdatRO src) {
        return EulumdatFactory.eulumdatROTidy(src, true, false);
    }

    /**
     * Works on a copy, so src is unchanged. DFFs are recalculated before any C plane is dropped.
     */
    public static IEulumdatRO eulumdatROTidy(IEulumdatRO src, boolean fixDffs, boolean fixCPlanes) {

        if ( src instanceof Eulumdat2 ) {
            Eulumdat2 eul = new Eulumdat2((Eulumdat2)src, false);
            if ( fixDffs ) {
                AlgorithmLiTG algorithm = new AlgorithmLiTG35();
                double[] dff = algorithm.calculateDFF(eul);
                for ( int ii = 0; ii < dff.length; ii++ ) {
                    eul.setDirectFluxFactor(ii, dff[ii]);
                }
            }

            if ( fixCPlanes ) {
                // The count drops by one before the array is sized, keeping the leading angles. A
                // count of 0 would give a negative array size.
                eul.setNoCPlanes(eul.getNoCPlanes() - 1);
                double[] newCPlanes = new double[eul.getNoCPlanes()];
                System.arraycopy(eul.anglesC, 0, newCPlanes, 0, eul.getNoCPlanes());
                eul.setAnglesC(newCPlanes);
            }
            return eul;
        }

        throw new IllegalArgumentException(SOURCE_IS_NOT_EULUMDAT2);
    }


    private static boolean same(double d1, double d2) {
        // The tolerance is absolute: 0.001 degrees.
        return Math.abs(d1-d2) < EulumdatFactory.LIMIT;
    }

    /**
     * Private constructor as this is a Converter class.
     */
    private EulumdatFactory() {
    }

    public static IEulumdatRO eulumdatRO360(IEulumdatRO src) {
        return EulumdatRefactory.unroll(src);
    }



}
