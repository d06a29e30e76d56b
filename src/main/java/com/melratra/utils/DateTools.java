/*
 * Parses and formats dates with a new SimpleDateFormat or DateFormat on each call, so no formatter
 * state is shared between calls. Errors caught inside each method come back as null from the
 * parsers and as an empty string from the formatters instead of exceptions. A null or empty
 * pattern falls back to dd/MM/yyyy. formatDate(String, String, String) chains a parse and a
 * format, and formatDBDate applies it to database text.
 */
package com.melratra.utils;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTools {

	/**
	 * DateFormat.parse reads from the start of the text and ignores trailing characters, failing
	 * only when nothing at the start matches the pattern.
	 */
	public static Date parseDate(String date, String pattern) {
		if (date != null) { 
			if (pattern == null || pattern.length() == 0) pattern = "dd/MM/yyyy";
			try {
				SimpleDateFormat df = new SimpleDateFormat(pattern);
				return df.parse(date);
			}
			catch(Exception e) {
				return null;	
			}
		}
		return null;
	}
	
	/**
	 * language must be non-null because it is read outside the try. EN maps to en_US, and any
	 * other code is used for both parts, so FR gives fr_FR.
	 */
	public static Date parseDate(String date, String pattern, String language) {
		if (date != null) { 
			Locale l = null;
			if (language.equalsIgnoreCase("EN")) 
				l = new Locale("en","US");
			else 	
				l = new Locale(language.toLowerCase(),language.toUpperCase());
			if (pattern == null || pattern.length() == 0) pattern = "dd/MM/yyyy";
			try {
				SimpleDateFormat df = new SimpleDateFormat(pattern,l);
				return df.parse(date);
			}
			catch(Exception e) {
				System.err.println("Error parsing date: " + e.getMessage());
				return null;
			}
		}
		return null;
	}	
	
	/**
	 * Text in yyyy-MM-dd HH:mm:ss with a trailing .0 fraction still parses, because the fraction
	 * is ignored; empty or unparseable text gives an empty string.
	 */
	public static String formatDBDate(String date, String pattern) {
		return formatDate(date,"yyyy-MM-dd HH:mm:ss",pattern);
	}
	
	public static String formatDate(String sDate, String patternIn, String patternOut) {
		Date date = parseDate(sDate, patternIn);
		if (date == null) return "";
		return formatDate(date, patternOut);
	}
	
	public static String formatDate(Timestamp date, String pattern) {
		if (date != null) {
			if (pattern == null || pattern.length() == 0) pattern="dd/MM/yyyy";
			try {
				SimpleDateFormat df = new SimpleDateFormat(pattern);
				return df.format(date);
			}
			catch(Exception e) {
				return "";	
			}
		}
		return "";
	}	
		
	public static String formatDate(Date date, String pattern) {
		if (date != null) {
			if (pattern == null || pattern.length() == 0) pattern="dd/MM/yyyy";
			try {
				SimpleDateFormat df = new SimpleDateFormat(pattern);
				return df.format(date);
			}
			catch(Exception e) {
				return "";	
			}
		}
		return "";
	}	
	
	public static String formatDate(Date date, String pattern, String language) {
		if (date != null) { 
			Locale l = null;
			if (language.equalsIgnoreCase("EN")) 
				l = new Locale("en","US");
			else 	
				l = new Locale(language.toLowerCase(),language.toUpperCase());
			if (pattern == null || pattern.length() == 0) pattern = "dd/MM/yyyy";
			try {
				SimpleDateFormat df = new SimpleDateFormat(pattern,l);
				return df.format(date);
			}
			catch(Exception e) {
				return "";	
			}
		}
		return "";
	}	

	/**
	 * dateFormat is a DateFormat style constant such as SHORT or LONG, and a value getDateInstance
	 * rejects is caught and yields an empty string. NL and EN get their own locales, and every
	 * other code falls back to fr_FR.
	 */
	public static String formatDate(Date date, int dateFormat, String language )
	{
		if (date != null) { 
			Locale l = null;
			if (language.equalsIgnoreCase("NL")) {
				l = new Locale("nl","NL");
			}
			else {
				if (language.equalsIgnoreCase("EN")) {
					l = new Locale("en","US");
				}
				else { 	
					l = new Locale("fr","FR");
				}
			}
			try{
				DateFormat df = DateFormat.getDateInstance(dateFormat, l);
				return df.format(date);
			}
			catch(Exception e) {
				return "";	
			}
		}
		return "";
	}
	
	public static void main(String[] args) throws Exception {
		System.out.println(formatDate("2:6a","HH:mm","HH:mm"));
		System.out.println(parseDate("jeu., 01 mai 2008","E, dd MMMM yyyy","FR"));
		System.out.println(parseDate("01 May 2008","dd MM yyyy"));
		System.out.println(parseDate("01/05/2008","dd/MM/yyyy"));
		System.out.println(formatDate(parseDate("01/05/2008","dd/MM/yyyy"),"E, dd MMMM yyyy ","FR"));
		System.out.println("Yo: " + DateTools.formatDate(DateTools.parseDate("jeu., 01 mai   2008 00:00:00 -01:00","E, dd MMMM yyyy","FR"),"dd/MM/yyyy"));		
	}
}
