package com.hp.sanmgr.cs.util;

import com.hp.jcore.framework.JCoreUnicastRemoteObject;
import com.hp.jcore.framework.ServiceManager;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;

/**
 * The server-side implementation of the ID Generator service.
 */
public class GenericIdGenerator extends JCoreUnicastRemoteObject 
                     implements GenericIdGeneratorIF {

    /**
     * String type of a set of allowable letters.
     */
    public static final int LETTERS = 101;

    /**
     * String type of an ID pattern.
     */
    public static final int PATTERN = 102;

    /** 
     * String type of a seed.
     */
    public static final int SEED = 103;

    /**
     * Default alphabet for digits.
     */
    public static final String DEFAULT_DIGITS = "0123456789";

    /**
     * Default set of upper case letters used for letter 
     * positions in a pattern.
     */
    public static final String DEFAULT_LETTERS = 
	"ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * The default set of lower case letters used for
     * letter positions in a pattern.
     */
    public static final String DEFAULT_LETTERS_LC =
	"abcdefghijklmnopqrstuvwxyz";

    /**
     * The character used to denote a digit 
     * in a pattern
     */
    public static final char DIGIT_SUBCHAR = '#';

    /**
     * The character used to denote the location 
     * of a letter in a pattern.
     */
    public static final char LETTER_SUBCHAR = '%';

    /**
     * The array of allowable substitutions.
     */
    public static final char[] ALLOWABLE_SUBCHARS = 
    { DIGIT_SUBCHAR, LETTER_SUBCHAR };

    /**
     * The letters that are allowed to appear in a set
     * of allowable letters to be used when generating IDs.
     */
    public static final String ALLOWABLE_LETTERS =
	DEFAULT_LETTERS + DEFAULT_LETTERS_LC;

    /**
     * The minimum number of letters that have to be allowed
     * in a set of allowable letters.
     */
    public static final int MINIMUM_NUM_OF_LETTERS = 3;

    /**
     * Punctuation allowed in a pattern.
     */
    public static final String ALLOWABLE_PUNCTUATION = "-/ ";
        
    /**
     * Allowable characters in a pattern.
     */
    public static final String ALLOWABLE_PATTERN_CHARS = 
	ALLOWABLE_LETTERS + DEFAULT_DIGITS + ALLOWABLE_PUNCTUATION 
	    + new String(ALLOWABLE_SUBCHARS);

    /**
     * The minimum number of positions in a pattern
     * reserved for letters.
     */
    public static final int MINIMUM_LETTER_POSITIONS = 0;

    /**
     * The minimum number of digit positions in a pattern.
     */
    public static final int MINIMUM_DIGIT_POSITIONS = 3;

    /**
     * The minimum length of an allowable pattern.
     */
    public static final int MINIMUM_PATTERN_LENGTH =
	MINIMUM_DIGIT_POSITIONS + MINIMUM_LETTER_POSITIONS;

    /**
     * The hashtable of previously created generators.
     */
    protected static Hashtable generators = new Hashtable();

    protected String reasonDetail;
    protected int reasonCode;

    /**
     * The hashtable of patterns.
     */
    protected Hashtable patterns;

    /**
     * Instances are built through getIdGenerator, which calls initialize; a generator made
     * directly has a null pattern table until then.
     */
    public GenericIdGenerator() throws RemoteException {
	super(ServiceManager.getSuggestedRemotePort());
    }

    /**
     * Factory method for acquiring an ID generator using custom class.
     *
     * <p>If the desired ID generator exists, it will be returned.
     * If an ID generator of that type does
     * not exist, then one will be created.
     * @param generatorClass The class of the requested ID generator
     * instance.
     * @return The ID generator instance.
     * @see com.hp.sanmgr.cs.util.GenericIdGeneratorIF
     */
    public static synchronized GenericIdGenerator getIdGenerator(Class generatorClass) throws UncheckedIdGeneratorException,
	RemoteException, java.lang.InstantiationException, 
		     java.lang.IllegalAccessException {

	// Walks up the superclass chain and stops at GenericIdGenerator or Object; only classes
	// reaching GenericIdGenerator pass the check below.
	Class theClass;
	for (theClass = generatorClass; theClass != null; theClass = theClass.getSuperclass())
	    if (theClass == GenericIdGenerator.class)
		break;
	    else if (theClass == Object.class)
		break;

	if (theClass != GenericIdGenerator.class) {
	    grumble(UncheckedIdGeneratorException.INVALID_TYPE, "Not an Id Generator: " + generatorClass);
	}

	// One generator is cached per class; generator classes need a public no-argument constructor
	// for newInstance.
	GenericIdGenerator gig =
	    (GenericIdGenerator) generators.get(generatorClass);

	if (gig == null) {
	    gig = (GenericIdGenerator) generatorClass.newInstance();
	    gig.initialize();
	    generators.put(generatorClass, gig);
	}

	return gig;
    }

    /**
     * Factory method for acquiring a generic ID generator.
     *
     * <p>If the generic ID generator exists, it will be returned.
     * If the generic generator does
     * not exist, then one will be created.
     * @return The ID generator instance.
     * @see com.hp.sanmgr.cs.util.GenericIdGeneratorIF
     * @see #getIdGenerator(Class)
     */
    public static GenericIdGenerator getIdGenerator() throws UncheckedIdGeneratorException, RemoteException,
	java.lang.InstantiationException, 
		     java.lang.IllegalAccessException {
	return getIdGenerator(GenericIdGenerator.class);
	}


    public static void load() {
    }

    public static void store() {
    }

    /**
     * Register a new pattern for generating IDs.
     * That is, a pattern that does not already exist.
     * Here we use a default set of allowable letters.
     * @param key The key the caller uses to used to identify
     * this pattern.  The ID of a device for instance.
     * @param pattern The pattern to be used to generate IDs
     * for the given key.  This is a String where '#' 
     * indicates a location at which digits should be substituted,
     * and '%' indicates a location at which letters should
     * be substituted.  For example, "#-######-FC%"
     * could generate an ID "7-123456-FCB".
     * @param seed This is the string that indicates the 
     * next ID available.  That is, substituting the next
     * values from the character alphabets in their respective
     * positions for the current seed will generate the next 
     * available ID.
     */
    public void register(Object key, String pattern, String seed) {
	register(key, pattern, seed, DEFAULT_LETTERS);
    }

    /**
     * This method is the same as 
     * {@link #register(Object, String, String)},
     * except that the letters used in '%' positions in the
     * pattern can be supplied.
     * @param letters A String consisting of the letters
     * used to generate strings for '%' positions in an ID
     * pattern. 
     */
    public synchronized void register(Object key, String pattern, String seed, String letters) {
	// Registering a key twice throws; reset is the way to change an existing pattern.
	checkNonExistance(key, "Use reset() instead");
	IdPattern patt = new IdPattern(pattern, seed, letters);
	patterns.put(key, patt);
    }

    /**
     * Reinitialize an existing ID pattern.  That is,
     * reset the defaults used when not otherwise specified.
     * @param key The key under which this was registered.
     * @see #register(Object, String, String)
     */
    public void reset(Object key, String pattern, String seed) {
	reset(key, pattern, seed, DEFAULT_LETTERS);
    }

    /**
     * Reinitialize an existing ID pattern.  That is,
     * reset the defaults used when not otherwise specified.
     * @param key The key under which this was registered.
     * @see #register(Object, String, String)
     */
    public void reset(Object key, String pattern, String seed, String letters) {
	// reset also clears the recycled-ID list, so recycled IDs of the old pattern are not handed
	// out again.
	IdPattern patt = getPattern(key, "Use register() instead");
	patt.reset(pattern, seed, letters);
    }

    /**
     * Gets the next avaible ID for the given key.
     * @param key The key under which this pattern was registered.
     * @return the next avaible ID.
     */
    public String getNextId(Object key) {
	IdPattern patt = getPattern(key, "No such pattern");
	return patt.getNextId();
    }

    /**
     * Returns the specified ID to the list of unused IDs.
     * This is for re-use with the next call to getNextId().
     * @param key The key under which this pattern was registered.
     */
    public void recycleId(Object key, String id) {
	IdPattern patt = getPattern(key, "No such pattern");
	patt.recycleId(id);
    }

    /**
     * Disassociates a pattern from the specified key.
     * @param key The key the caller uses to identify the pattern.
     * @see #register(Object, String, String)
     */
    public void deregister(Object key) {
	getPattern(key, "Pattern did not exist");
	patterns.remove(key);
    }

    /**
     * Initialize the generator.
     */
    protected void initialize() {
	patterns = new Hashtable();
    }

    /**
     * Helper method for retrieving a particular pattern.
     * This is to automatically supply an unchecked 
     * grumble if a pattern does not exist.
     */
    private IdPattern getPattern(Object key, String failString) {
	// getPattern throws rather than returning null, so callers may use the result directly.
	IdPattern patt = (IdPattern) patterns.get(key);
	if (patt == null)
	    grumble(UncheckedIdGeneratorException.PATTERN_NOT_DEFINED, failString);
	return patt;
    }

    /**
     * Helper method for registering a new pattern.
     * This is to automatically supply an unchecked 
     * grumble if a pattern already exists but is 
     * trying to register.
     */
    private void checkNonExistance(Object key, String failString) {
	if (patterns.get(key) != null)
	    grumble(UncheckedIdGeneratorException.PATTERN_ALREADY_DEFINED, failString);		
    }

    /**
     * Propagate an ID Generator error code
     */
    private static void grumble(int code, String detail)
	throws UncheckedIdGeneratorException {
	throw new UncheckedIdGeneratorException(code, detail);
    }

    /**
     * Inner class for holding IDs.
     */
    private class IdPattern {

	private String allowableLetters;

	private String pattern;

	private int ndigits;
	private int nletters;

	private LinkedList positions;
	private LinkedList isDigit;

	/**
	 * idString holds the ID to return next; seed holds the values at substitution positions,
	 * leftmost first.
	 */
	private char idString[];
	private char seed[];
	private boolean patternSpaceExhausted;
	private LinkedList unused;

	public IdPattern(String pattern, String seed, 
			 String letters) 
	    throws UncheckedIdGeneratorException {	
	    // positions and isDigit list substitution slots rightmost first, so they line up with the
	    // seed read from its last character backwards.
	    positions = new LinkedList();
	    isDigit = new LinkedList();
	    patternSpaceExhausted = false;
	    reset(pattern, seed, letters);
	}

	synchronized void reset(String pattern, String seed, 
				String allowableLetters) 
	    throws UncheckedIdGeneratorException {
		// A new pattern or seed is first checked whole on a new IdPattern, so a rejected one
		// leaves this one as it was.
		if (this.pattern != null && (pattern != null || seed != null)) {
		    new IdPattern(pattern != null ? pattern : this.pattern, seed,
				  allowableLetters != null ? allowableLetters : this.allowableLetters);
		}
		if (pattern != null) {
		    // the slot lists start again for the new pattern
		    positions.clear();
		    isDigit.clear();
		    idString = new char[pattern.length()];
		    validateString(pattern, GenericIdGenerator.PATTERN);
		    this.pattern = pattern;
		}
		// letters are needed to validate the letter positions of the seed
		if (allowableLetters != null) {
		    validateString(allowableLetters, 
				   GenericIdGenerator.LETTERS);
		    this.allowableLetters = allowableLetters;
		}
		// The seed is checked after the pattern and letters because it needs both the slot count
		// and the letter alphabet; a new pattern needs a seed, and without either the previous
		// seed and idString stay.
		if (seed != null || pattern != null) {
		    validateString(seed, GenericIdGenerator.SEED);
		    this.seed = seed.toCharArray();
		    patternSpaceExhausted = false;
		}
		unused = new LinkedList();
	    }

	synchronized String getNextId() 
	    throws UncheckedIdGeneratorException {

	    String nextId = null;

	    try {
		// Recycled IDs are served first in the order they were returned, before the odometer
		// advances.
		nextId = (String) unused.removeFirst();
		return nextId;
	    } catch (NoSuchElementException e) {
		    // no recycled ID available
	    }

	    if (patternSpaceExhausted)
		GenericIdGenerator.grumble(UncheckedIdGeneratorException.PATTERN_SPACE_EXHAUSTED, 
			    "Pattern space exhausted");
	    // The current ID is returned and the odometer then moves to the next one. Example: "#-%"
	    // with digits and letters ABC, seed "9C" returns "9-C" and wraps both slots to "0-A",
	    // setting the exhausted flag.
	    nextId = new String(idString);
	    boolean carryOver = true;
	    int i, posInPattern, nextPos;
	    String testAgainst;
	    i = seed.length - 1;
	    // increment the seed from its last position, carrying over like an odometer
	    for (Iterator isDigIter = isDigit.iterator(),
		     posIter = positions.iterator();
		 i >= 0 && carryOver; i--) {
		posInPattern = ((Integer) posIter.next()).intValue();
		testAgainst = 
		    ((Boolean)isDigIter.next()).booleanValue() ? 
		    GenericIdGenerator.DEFAULT_DIGITS :
		    allowableLetters;
		nextPos = testAgainst.indexOf(seed[i]) + 1;
		if (nextPos == 0)
		    GenericIdGenerator.grumble(UncheckedIdGeneratorException.BAD_SEED_STRING,
					       "Bad digit '" + seed[i] +
					       "'" + " in internal " +
					       "seed array");
		// The last symbol of an alphabet wraps to the first and carries into the slot to its left.
		if (nextPos == testAgainst.length()) {
		    carryOver = true;
		    seed[i] = testAgainst.charAt(0);
		    idString[posInPattern] = testAgainst.charAt(0);
		} else {
		    carryOver = false;
		    seed[i] = testAgainst.charAt(nextPos);
		    idString[posInPattern] = 
			testAgainst.charAt(nextPos);
		}
	    }
	    // A carry out of the leftmost slot means every combination has been issued; the next call
	    // throws unless an ID was recycled.
	    if (carryOver) patternSpaceExhausted = true;
	    return nextId;
	}

	    synchronized void recycleId(String id) {
		// Duplicate recycled IDs are dropped; recycled IDs are not checked against the pattern.
		if (!unused.contains(id))
		    unused.add(id);
	    }

	    /**
	     * Validates a pattern, seed or set of letters and records
	     * the substitution positions of a pattern.
	     */
	    private synchronized void validateString(
				     String s, int strtype) {
		if (s == null)
		    GenericIdGenerator.grumble(UncheckedIdGeneratorException.BAD_STRING,
					       "string was null");
		int i;

		if (strtype == GenericIdGenerator.PATTERN) {
		    if (s.length() < 
			GenericIdGenerator.MINIMUM_PATTERN_LENGTH)
			GenericIdGenerator.grumble(UncheckedIdGeneratorException.BAD_PATTERN_STRING,
				       "Pattern too short");

		    // Any character outside the allowed set rejects the pattern; at least three '#' slots
		    // are required, while '%' slots may be absent.
		    for (i = 0, ndigits = 0, nletters = 0; i < s.length(); i++) {
			if (GenericIdGenerator.ALLOWABLE_PATTERN_CHARS.
			    indexOf(s.charAt(i)) == -1)
					GenericIdGenerator.grumble(UncheckedIdGeneratorException.BAD_PATTERN_STRING,
							   "'" + s.charAt(i) +
							   "' is not an allowed " +
							   "character");
			if (s.charAt(i) == GenericIdGenerator.DIGIT_SUBCHAR) {
			    this.positions.addFirst(new Integer(i));
			    this.isDigit.addFirst(new Boolean(true));
			    ndigits++;
			} else if (s.charAt(i) == GenericIdGenerator.LETTER_SUBCHAR) {
			    this.positions.addFirst(new Integer(i));
			    this.isDigit.addFirst(new Boolean(false));
			    nletters++;
			}
			idString[i] = s.charAt(i);
		    }
		    if (ndigits < GenericIdGenerator.MINIMUM_DIGIT_POSITIONS)
			GenericIdGenerator.grumble(UncheckedIdGeneratorException.BAD_PATTERN_STRING,
					       "Not enough digit (#) positions");
		    if (nletters < GenericIdGenerator.MINIMUM_LETTER_POSITIONS)
			GenericIdGenerator.grumble(UncheckedIdGeneratorException.BAD_PATTERN_STRING, "Not enough letter (%) positions");
		    return;
		}

		if (strtype == GenericIdGenerator.SEED) {
		    // The seed must have one character per slot, e.g. 7 for "#-######-FC%", each from the
		    // digit or letter alphabet of its slot.
		    if (s.length() != ndigits + nletters)
			GenericIdGenerator.grumble(UncheckedIdGeneratorException.BAD_SEED_STRING,
					       "unexpected length");
		    i = s.length() - 1;
		    int posInPattern;
		    String testAgainst = null;
		    for (Iterator isDigIter = isDigit.iterator(), posIter = positions.iterator();
			 i >= 0; i--) {
			posInPattern = ((Integer) posIter.next()).intValue();
			testAgainst = 
			    ((Boolean)(isDigIter.next())).booleanValue() ? 
			    GenericIdGenerator.DEFAULT_DIGITS 
			    : allowableLetters;
			if (testAgainst.indexOf(s.charAt(i)) == -1)
			    GenericIdGenerator.grumble(UncheckedIdGeneratorException.BAD_SEED_STRING,
						       "'" + s.charAt(i) +
						       "' does not " +
						       "match allowed " +
						       "characters");
			idString[posInPattern] = s.charAt(i);
		    }
		    return;
		}

		if (strtype == GenericIdGenerator.LETTERS) {
		    if (s.length() < 
			GenericIdGenerator.MINIMUM_NUM_OF_LETTERS)
			GenericIdGenerator.grumble(UncheckedIdGeneratorException.BAD_LETTER_STRING,
					       "Too few letters");
		    String used = "";
		    for (i = 0; i < s.length(); i++) {
			if (GenericIdGenerator.ALLOWABLE_LETTERS.indexOf(s.charAt(i)) == -1)
			    GenericIdGenerator.grumble(UncheckedIdGeneratorException.BAD_LETTER_STRING,
						       "'" + s.charAt(i) + "' is not a letter");
			// Letters must be distinct, since a repeat would make the odometer issue the same ID
			// twice.
			if (used.indexOf(s.charAt(i)) > -1)
			    GenericIdGenerator.grumble(UncheckedIdGeneratorException.BAD_LETTER_STRING,
						       "Letter '" + s.charAt(i) + "' repeated");
			used += s.charAt(i);
		    }
		    return;
		}
		GenericIdGenerator.grumble(UncheckedIdGeneratorException.BAD_STRING,
				    "Unknown string type '" +
					       strtype + "'");
	    }
    }
}
