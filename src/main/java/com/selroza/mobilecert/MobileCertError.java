/*
 * String constants for result codes: a success code of zeros and five-digit error codes starting
 * with 22, compared as strings.
 */
package com.selroza.mobilecert;

public class MobileCertError {
	/**
	 * 22000 is named as the data error; the other error constants are named only by their number.
	 */
	public static final String DATA_ERROR_CODE = "22000";
	/**
	 * 22009 is declared before 22001; declaration order has no effect on the values.
	 */
	public static final String ERROR_CODE_22009 = "22009";
	public static final String ERROR_CODE_22001 = "22001";
	public static final String ERROR_CODE_22002 = "22002";
	public static final String ERROR_CODE_22003 = "22003";
	public static final String ERROR_CODE_22004 = "22004";
	public static final String ERROR_CODE_22005 = "22005";
	public static final String ERROR_CODE_22006 = "22006";
	public static final String ERROR_CODE_22007 = "22007";
	public static final String ERROR_CODE_22008 = "22008";
	public static final String ERROR_CODE_22010 = "22010";
	public static final String ERROR_CODE_22011 = "22011";
	public final static String ERROR_CODE_22012 = "22012";
	public final static String ERROR_CODE_22013 = "22013";
	public final static String ERROR_CODE_22014 = "22014";
	public final static String ERROR_CODE_22015 = "22015";
	public final static String ERROR_CODE_22016 = "22016";
	public final static String ERROR_CODE_22017 = "22017";
	public final static String ERROR_CODE_22018 = "22018";
	public static final String ERROR_CODE_22019 = "22019";
	public static final String ERROR_CODE_22020 = "22020";
	public static final String ERROR_CODE_22021 = "22021";
	public static final String ERROR_CODE_22022 = "22022";
	public static final String ERROR_CODE_22023 = "22023";
	/**
	 * Numbering jumps from 22023 to 22030 and then to 22041; these are Strings, so compare them
	 * with equals rather than parsing them to numbers.
	 */
	public final static String ERROR_CODE_22030 = "22030";
	public final static String ERROR_CODE_22041 = "22041";
	public final static String ERROR_CODE_22042 = "22042";
	public final static String ERROR_CODE_22043 = "22043";
	public final static String ERROR_CODE_22044 = "22044";
	public final static String ERROR_CODE_22045 = "22045";
	public final static String ERROR_CODE_22046 = "22046";
	public final static String ERROR_CODE_22047 = "22047";
	/**
	 * Kept as a String so the leading zeros survive; parsed as an int it would be just 0.
	 */
	public static final String SUCCESS_CODE = "00000";

}
