package org.eldenia.util.common.lang;

/**
 * A set of common utility functions for numbers.
 */
public class NumberUtilities {
	/**
	 * Represents the threshold considered equal when compare floating point values.
	 */
	public static double TOLERANCE = 0.00001;
	
	/**
	 * Compares two floating point values and returns if they are equal within the given tolerance
	 * where:
	 * 	(d1 + tolerance > d2 && d1 - tolerance < d2) == true
	 * 
	 * @param d1 double value to compare.
	 * @param d2 double value to compare.
	 * @param tolerance maximum difference (exclusive) for the values to be considered equal.
	 * @return true if the values are equal within the tolerance.
	 */
	public static boolean equalsByValue(double d1, double d2, double tolerance){
		// Both bounds are strict, so a difference exactly equal to tolerance fails; any NaN gives
		// false. TOLERANCE applies only when passed in.
		return (d1 + tolerance > d2 && d1 - tolerance < d2);
	}
}
