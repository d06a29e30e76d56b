package com.melratra.utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

/**
 * String helper tools
 */
public class StringTools {

    /**
     * This method personalize text (texte) replace the "pattern"
     * char sequence extracte from text with "substituion"
     * char sequence.
     *
     * @param pattern       type See java.lang.String
     * @param substitution  type See java.lang.String
     * @param texte         type See java.lang.StringBuffer
     * @exception           java.exception.Exception
     *                      If the parameter <code>pattern</code> or
     *                      <code> texte </code> are null References;
     */
    static public void personalize(String pattern, String substitution, StringBuffer texte) throws Exception {
      boolean subs = true;
      int index = 0;

      if (substitution == null) substitution = "";
      if (texte == null || pattern == null) throw new Exception("Bad parameter of personalize (texte or pattern)");
      subs = true;
      while (subs) {
        subs = false;
        // The search resumes after the inserted text, so a substitution that contains the pattern
        // is not matched again. Example: pattern "a", substitution "aa", text "ab" gives "aab" and
        // then stops.
        index = texte.toString().indexOf(pattern, index);
        if (index > -1) {
          texte.replace(index, index + pattern.length(), substitution);
          subs = true;
          index += substitution.length();
        }
      }
    }

    /**
     * This method personalize text (texte) replace the "pattern"
     * char sequence extracte from text with "substituion"
     * char sequence. Case insensitive version.
     *
     * @param pattern       type See java.lang.String
     * @param substitution  type See java.lang.String
     * @param texte         type See java.lang.StringBuffer
     * @exception           java.exception.Exception
     *                      If the parameter <code>pattern</code> or
     *                      <code> texte </code> are null References;
     */
    static public void personalizeIgnoreCase(String pattern, String substitution, StringBuffer texte) throws Exception {
      boolean subs = true;
      int index = 0;

      if (substitution == null) substitution = "";
      if (texte == null || pattern == null) throw new Exception("Bad parameter of personalize (texte or pattern)");

      // A lowercase copy is searched so that matching ignores case. Every replacement is applied
      // to both buffers at the same index, keeping the copy parallel to texte for the next search.
      StringBuffer textLower = new StringBuffer(texte.toString().toLowerCase());
      String patternLower = pattern.toLowerCase();

      subs = true;
      while (subs) {
        subs = false;
        index = textLower.toString().indexOf(patternLower, index);
        if (index > -1) {
          textLower.replace(index, index + patternLower.length(), substitution);
          texte.replace(index, index + pattern.length(), substitution);
          subs = true;
          index += substitution.length();
        }
      }
    }


      //------------------------------------------------------------------------------
      /**
       * replace a string in string with another string
       * @param pattern       pattern string to search
       * @param substitution  string to add
       * @param txt  string to search in
       * @return String in which all occurencies pattern are replaced by substitution
       */
      static public String replace(String pattern, String substitution,String txt) {
          boolean subs=true;
          int index=0;
              // Unlike personalize, null txt or pattern gives null instead of an exception. A null
              // substitution deletes every match.
              if ((txt==null)||(pattern==null)) {
                  return null;
              }
              if (substitution==null) substitution="";
              StringBuffer texte = new StringBuffer(txt);
              subs = true;
              while (subs){
                  subs= false;
                  // The search restarts after the inserted substitution, so replace("a","aa","aa")
                  // gives "aaaa" and ends.
                  index = texte.toString().indexOf(pattern,index);
                  if (index >-1 ) {
                          texte.replace(index,index+pattern.length(),substitution);
                          subs = true;
                          index += substitution.length();
                  }
              }
          return texte.toString();
      }
      //------------------------------------------------------------------------------
        /**
         * pad a string to the left
         * @param str string to pad
         * @param length max length of string.
         * @param c pad char
         * @return padded string
         */
	public static String padL(String str,int length,char c) {
		StringBuffer sb = new StringBuffer(str);
		// length is the total target width, not the pad count. Example: padL("7",3,'0') gives
		// "007". A str already at or past length comes back unchanged, and str must not be null.
		length-=str.length();
		while(length-->0) sb.insert(0,c);
		return sb.toString();
	}
         //------------------------------------------------------------------------------
        /**
         * pad a string to the right
         * @param str string to pad
         * @param length max length of string.
         * @param c pad char
         * @return padded string
         */
	public static String padR(String str,int length,char c) {
		StringBuffer sb = new StringBuffer(str);
		// Example: padR("ab",4,'.') gives "ab..". Longer input is never cut.
		length-=str.length();
		while(length-->0) sb.append(c);
		return sb.toString();
	}
         //------------------------------------------------------------------------------
        /**
         * Truncate a string to a given length on right
         * @param str string to truncate
         * @param length max length of string.
         * @return the truncated string or the whole string if his length is minor or equal to length.
         */
	public static String truncR(String str,int length) {
                if (str==null) return null;
		// Example: truncR("abcdef",3) gives "abc". length must not be negative.
		return str.substring(0,(str.length()>length ? length  : str.length()));
	}
        //-----------------------------------------------------------------------------
        /**
          * Return a chopped string. The behavior is equivalent to
          * Perl's chop function.
          * */
	public static String chop(String str) {
		return chop(str,1);
	}
        //-----------------------------------------------------------------------------
        /**
          * Return a chopped string for a given number of char (num).
          * @param str String to chop
          * @param num
          * @return chopped string
          * */
	public static String chop(String str,int num) {
                if (str==null) return null;
		if (str.length()==0) return str;
		// num must lie between 0 and the length of str. Example: chop("abc",1) gives "ab". An
		// empty str comes back as is, whatever num is.
		return str.substring(0,str.length()-num);
	}
        //----------------------------------------------------------------------------
        /**
	 * Return the given String "str" if not null or "" else.
	 * */
	public static String nullFree(String str) {
		if (str==null) return "";
		return str;
	}
        //----------------------------------------------------------------------------
	/**
	 * Return the given String "str" if not null or the string "repl".
	 * */
	public static String nullFree(String str,String repl) {
		if (str==null) return repl;
		return str;
	}
         //----------------------------------------------------------------------------
	/**
	 * Return number of occurence of strSearched in str.
         * if either str or strSearched is null or empty it return 0
	 * @param str string in which the search is done
         * @param strSearched substring to search.
	 * @return number of occurence
         * @see String.indexOf()
         *
	 */
	public static int getNumOccurString(String str,String strSearched) {
		if ((str == null)||(str.length()==0)||(strSearched==null)||(strSearched.length()==0)) return 0;
		int curPos=-1;
		int num=0;
		while(true) {
			// The search restarts one char after the previous hit, so overlapping occurrences
			// count. Example: "aaa" holds "aa" twice, at 0 and 1.
			curPos = str.indexOf(strSearched,curPos+1);
			if (curPos == -1) break;
			num++;
		}
		return num;
	}
        //------------------------------------------------------------------
	/**
	* Uppercase first char, rest are left unchanged
	* @param str input string
	* */
	public static String upFirstChar(String str) {
            if (str==null) return null;
            if (str.length()==0) return str;
            StringBuffer sb = new StringBuffer(str);
            sb.setCharAt(0,Character.toUpperCase(sb.charAt(0)));
            return sb.toString();
	}
        //------------------------------------------------------------------
	/**
	* String analog to the perl split function.
        * Split the methode returns strings separed with spaces (' ','\t','\n','\r','\f')
        * @param str the string to split.
        * @return a table of strings. Each field is one element of the table.
        * @see #splitStr(java.lang.String, char)  return the tab with empty fields.
        * @see #splitStr(java.lang.String, java.lang.String)
	*/
	public static String[] splitStr(String str) {
		// This splits on the StringTokenizer defaults, space, tab, newline, CR and form feed. Runs
		// of them count as one break, so "  a  b " gives {"a","b"}.
		StringTokenizer st = new StringTokenizer(str);
		int n = st.countTokens();
		String[] strs = new String[n];
		for (int i=0;i<n;i++) strs[i]=st.nextToken();
		return strs;
	}
        //------------------------------------------------------------------
	/**
	* String analog to the perl split function. Split the string at each
        * occurence of any of the separator characters. Returns a table of strings
        * without empty fields. Each field is one element of the table.
        * @param str the string to split.
        * @param seps separator characters.
        * @return a table of strings. Each field is one element of the table.
        * @see #splitStr(java.lang.String, char) return the tab with empty fields.
	*/
	public static String[] splitStrNoEmptyField(String str,String seps) {
		// Every char of seps separates, and empty fields vanish: "a,,b;c" with ",;" gives
		// {"a","b","c"}.
		StringTokenizer st = new StringTokenizer(str,seps);
		int n = st.countTokens();
		String[] strs = new String[n];
		for (int i=0;i<n;i++) strs[i]=st.nextToken();
		return strs;
	}
       //------------------------------------------------------------------
       /**
       * String analog to the perl split function. It is simular to the equivalent
       * string function java.lang.String.split().
       * @param str the string to split.
       * @param delim the delimiter character (for example :',').
       * @return an array containing the fields.
       * @see java.lang.String.split()
       * @see #splitStrNoEmptyField(java.lang.String, java.lang.String) return the tab without empty fields.
       */
      public static String[] splitStr(String str,char delim) {
        // k delimiters give k+1 fields, so the count starts at 1. Empty fields are kept, including
        // leading and trailing ones: "a,,b," with ',' gives {"a","","b",""}. str must not be null.
        int n =1;
        int index =-1;
        while(true) {
                index = str.indexOf(delim,index+1);
                if (index == -1) break;
                n++;
        }

        String[] strs = new String[n];
        index = -1;
        int nextIndex;
        for (int i=0;i<n-1;i++) {
                nextIndex= str.indexOf(delim,index+1);
                strs[i]=str.substring(index+1,nextIndex);
                index = nextIndex;
        }
        // The last field is everything after the final delimiter, or the whole string when there
        // is none.
        strs[n-1] = str.substring(index+1);
        return strs;
      }
        //------------------------------------------------------------------
      /**
       * String analog to the perl split function. It is simular to the equivalent
       * string function java.lang.String.split().
       * @param str the string to split.
       * @param delim the delimiter string.
       * @return an array containing the fields.
       * @see java.lang.String.split()
       * @see #splitStrNoEmptyField(java.lang.String, java.lang.String) return the tab without empty fields.
       */
      public static String[] splitStr(String str,String delim) {
        int n =1;
        int index =-1;
        while(true) {
                index = str.indexOf(delim,index+1);
                if (index == -1) break;
                n++;
        }

        String[] strs = new String[n];
        // Starting at minus the delimiter length makes the first field begin at 0. Each later
        // field begins just past the previous delimiter. Example: "ninaetninaetzoe" split on "et"
        // gives {"nina","nina","zoe"}.
        index = -1*delim.length();
        int nextIndex;
        for (int i=0;i<n-1;i++) {
                nextIndex= str.indexOf(delim,index+delim.length());
                strs[i]=str.substring(index+delim.length(),nextIndex);
                index = nextIndex;
        }
        // The remainder after the last delimiter is always the final field, even when it is empty.
        strs[n-1] = str.substring(index+delim.length());
        return strs;
      }
      //------------------------------------------------------------------
      /**
       * Flatten array of string and sepearte values with sep
       * @param strs input
       * @param sep separator
       * @return string composed with elements of the array joined together and separated by sep
      */
      public static String flattenStrArray(String[] strs,char sep) {
              StringBuffer sb = new StringBuffer();
              for(int i=0;i<strs.length;i++) {
                  // The separator goes only between elements, and an empty array gives "".
                  if (i>0) sb.append(sep);
                  sb.append(strs[i]);
              }
          return sb.toString();
      }
      //-------------------------------------------------------------------
      /**
       * Sort ascendant strings in given string array
       * @param strings input array of string to be sorted.
       * @return  sorted strings
       */
      public static String[] sortStrings(String[] strings) {
            // This sorts in place with String.compareTo and returns the same array, so "B" sorts
            // before "a". No element may be null.
            for (int i=0;i<strings.length-1;i++) {
                for (int j=i+1;j<strings.length;j++) {
                    if (strings[i].compareTo(strings[j])>0) {
                        String t = strings[i];
                        strings[i] = strings[j];
                        strings[j] = t;
                    }
                }
            }
        return strings;
      }
      /**
       * Sort ascendant strings in given list of string.
       * @param strings input list of string to be sorted.
       * @return  sorted strings
       */
      public static List sortStrings(List strings) {
            // The list is reordered in place, so it must support set and hold only Strings.
            for (int i=0;i<strings.size()-1;i++) {
                for (int j=i+1;j<strings.size();j++) {
                    if (((String)strings.get(i)).compareTo((String)strings.get(j))>0) {
                         String t = (String)strings.get(i);
                        strings.set(i, strings.get(j));
                        strings.set(j, t);
                    }
                }
            }
        return strings;
      }

     /**
       * Sort ascendant strings in given list of string. Case insensitive version
       * @param strings input list of string to be sorted.
       * @return  sorted strings
       */
      public static List sortStringsIgnoreCase(List strings) {
            for (int i=0;i<strings.size()-1;i++) {
                for (int j=i+1;j<strings.size();j++) {
                    if (((String)strings.get(i)).compareToIgnoreCase((String)strings.get(j))>0) {
                        String t = (String)strings.get(i);
                        strings.set(i, strings.get(j));
                        strings.set(j, t);
                    }
                }
            }
        return strings;
      }

      /**
       * Search for a string in an string array
       * @param strings input array of string to be searched.
       * @param string string to search.
       * @return -1 if not found or position of searched string
       */
      public static int indexOfString(String[] strings,String string) {
          for (int i=0;i<strings.length;i++) {
              // This returns the first exact match. string must not be null, and null entries
              // never match.
              if (string.equals(strings[i])) return i;
          }
          return -1;
      }

      /**
       * Case insensitive search for a string in an string array
       * @param strings input array of string to be searched.
       * @param string string to search.
       * @return -1 if not found or position of searched string
       */
      public static int indexOfStringIgnoreCase(String[] strings,String string) {
          for (int i=0;i<strings.length;i++) {
              if (string.equalsIgnoreCase(strings[i])) return i;
          }
          return -1;
      }

     /**
      * Check equality of strings in arrays
      * @param strings1 string array to check
      * @param strings2 string array to check
      * @return true or false if each string of each array is equal in the same order.
      */
     public static boolean equalsStrings(String[] strings1,String[] strings2) {
         if (strings1.length != strings2.length) return false;
         for (int i=0;i<strings1.length;i++) {
             // Neither array may be null, nor any element of strings1.
             if (!strings1[i].equals(strings2[i])) return false;
         }
          return true;
     }

     /**
      * Format text so that length of lines is not longer than a given number
      * of column (col). The length of lines is as near as possible
      * (the nearest) but rounded to a word. If a word is length is equal top "col" then
      * it return a line with just the word.
      * @param text string input string to format.
      * @param col int Maximum length of a line.
      * @return The new text with formatted length.
      */
     public static String formatText(String text, int col) {
            StringBuffer txt = new StringBuffer(text);
            StringBuffer txt_formated = new StringBuffer();
            String line = null;
            int pos = 0;
            int counter = 0;

            while (txt.length() > 0) {
                    // Guard against an endless loop (col 0): each line takes at least one char
                    if (++counter > text.length()) break;

                    try {
                            // substring throws when fewer than col chars remain. The catch then
                            // takes the whole rest as the final line.
                            line = txt.substring(0,col);
                            if(col == txt.length()) {
                                    pos = col;
                            }
                            else {
                                    if(line.endsWith(" ")) {
                                            pos = col;
                                    }
                                    else {
                                            // The break goes at the last space in the window.
                                            // Example with col 8: "hello world" gives "hello" and
                                            // then "world". With no usable space, a word longer
                                            // than col is cut hard at col.
                                            pos = line.lastIndexOf(" ");
                                            if(pos == -1 || pos == 0) {
                                                    pos = col;
                                            }
                                    }
                            }
                    }
                    catch(StringIndexOutOfBoundsException e) {
                            line = txt.substring(0,txt.length());
                            pos = txt.length();
                    }

                    line = txt.substring(0,pos);
                    // trim drops the space left at the start of the next line by a break. Every
                    // line, including the last, ends with "\n".
                    txt_formated.append(line.trim() + "\n");
                    txt.delete(0,pos);
            }
            return txt_formated.toString();
     }
     /**
      * Format text so that length of lines is not longer than a given number
      * of column (col). The length of lines is as near as possible
      * (the nearest) but rounded to a word. If a word is length is equal top "col" then
      * it return a line with just the word. Multi line version.It take account multiline
      * input text as well (it prevent the forcing all lines containing words of length greather that col).
      * @param text string input string to format.
      * @param col int Maximum length of a line.
      * @return The new text with formatted length.
      */
     static public String formatTextMultiLine(String text, int col) {
            // col 0 returns "" at once.
            if (text==null || text.length()==0 || col==0) return "";
            StringBuffer ret = new StringBuffer();
            // Each input line is wrapped on its own, so existing breaks survive. An empty input
            // line produces no output because formatText returns "" for it: "a\n\nb" gives
            // "a\nb\n".
            String[] lines = splitStr(text,"\n");
            for(int i=0;i<lines.length;i++) {
                ret.append(formatText(lines[i],col));
            }

            return ret.toString();
     }

      /**
       * Integer conversion from string
       * @param val string to convert.
       * @param def default value if parsing fails
       * @return converted string or default value
       */
     static public int toInt(String val,int def) {
        int res =def;
        try {
            // Any parse failure, including null or surrounding spaces, yields def.
            res = Integer.parseInt(val);
        }catch(Exception e) {}
        return res;
     }
      /**
       * Double conversion from string
       * @param val string to convert.
       * @param def default value if parsing fails
       * @return converted string or default value
       */
     static public double toDouble(String val,double def) {
        double res =def;
        try {
            res = Double.parseDouble(val);
        }catch(Exception e) {}
        return res;
      }

      /**
       * Double conversion from str which can be of
       * US or Europe format. Ex: 10,000.00 or 10.000,00
       * @param val string to convert.
       * @param def default value if parsing fails
       * @return converted string or default value
       */
     static public double toDouble(String val,double def,boolean convertComma) {
        if (val==null) return def;

        // The separator that comes last is taken as the decimal one. "10,000.00" and "10.000,00"
        // both become "10000.00". The first occurrence of each char decides, so "1.234.567,89"
        // becomes "1234567.89".
        if (convertComma)
       {
              // Check if dot arrives before comma:
               if((val.indexOf(".")!=-1)&&(val.indexOf(",")!=-1)&&(val.indexOf(".")>val.indexOf(","))) {
                       // In this case he has order: 10,000.00 USA format
                       val = replace(",","",val);
                       // Spaces are removed only when a dot or comma is present.
                       val = replace(" ","",val);
               } else if ((val.indexOf(".")!=-1)&&(val.indexOf(",")!=-1)&&(val.indexOf(",")>val.indexOf("."))) {
                       // In this case he has order: 10.000,00 EUR format
                       val = replace(".","",val);
                       val = replace(",",".",val);
                       val = replace(" ","",val);
               } else if (val.indexOf(".")!=-1) {// Only dot
                       val =  replace(" ","",val);
               } else if (val.indexOf(",")!=-1) {// Only comma
                       val =  replace(" ","",val);
                       val = val.replace(',','.');
               }
       }

       return toDouble(val,def);
      }
      /**
       * Format a double for a given number
       * of decimal
       * @return String formatted
       */
       static public String formatDouble(double num,int  numdec) {
        // The default-locale format sets both grouping and the decimal mark. With 2 decimals,
        // 1234.5 prints "1,234.50" in a US locale and "1.234,50" in a German one.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(numdec);
        nf.setMaximumFractionDigits(numdec);
        return nf.format(new Double(num));
       }

      /**
       * Wildcard pattern matching
       * @param pattern "?" can be used for any char and "*" can be used for any set of chars.  Several patterns can be separated with "|".
       * @param string string to check
       * @return true if matched OK
       */
      public static boolean match(String pattern, String string) {
          // Each pass of the outer loop tries one "|"-separated alternative from its start, and
          // the inner loop walks pattern and string together. "?" consumes exactly one char, and
          // there is no escape for a literal "?", "*" or "|". Example:
          // match("*.txt|*.log","a.log") is true through the second alternative.
          for ( int p = 0; ; p++ ) {
            for ( int s = 0; ; p++, s++ ) {
              boolean sEnd = (s >= string.length());
              // A "|" ends an alternative just as the end of the pattern does.
              boolean pEnd = (p >= pattern.length() || pattern.charAt(p) == '|');
              if ( sEnd && pEnd )
                return true;
              if ( sEnd || pEnd )
                break;
              if ( pattern.charAt(p) == '?' )
                continue;
              if ( pattern.charAt(p) == '*' ) {
                p++;
                // The rest of this alternative after "*" is tried against every suffix of the
                // string, from the empty suffix back to the current position. The star therefore
                // takes as many chars as possible first.
                int end = pattern.indexOf('|', p);
                String rest = (end == -1) ? pattern.substring(p) : pattern.substring(p, end);
                for ( int i = string.length(); i >= s; i-- ) {
                  if ( match(rest, string.substring(i)) )
                    return true;
                }
                // Once a "*" has been handled, the recursive calls decide this alternative, so the
                // char-by-char walk stops here.
                break;
              }
              if ( pattern.charAt(p) != string.charAt(s) )
                break;
            }
            // This jumps to the "|" that closes the failed alternative, and the outer p++ steps
            // past it. When no alternative is left, indexOf returns -1 and the result is false.
            p = pattern.indexOf('|', p);
            if ( p == -1 )
              return false;
          }
      }

      /**
       * Return x times a text (string)
       * @param text text
       * @param num number of times
       * @return x times text
       */
      public static String multi(String text,int num) {
          StringBuffer ret =new StringBuffer();
          // A num of zero or below gives "". Example: multi("ab",3) gives "ababab".
          if (text == null || text.length()==0 || num==0) return "";
          for (int z=0;z<num;z++) {
          ret.append(text);
          }
          return ret.toString();
      }

      /**
       * Parse a XML type tag and place the content
       * in a hastable. The tag must have the following syntax:
       *
       *    <TAGNAME ATT1="value" ATT2="text" ATT3="digit"..../ >
       * or
       *    <TAGNAME ATT1 ATT2="text" ATT3="digit"..../ >
       *
       * The "/" in the end of the string is optional.
       * result:
       *   ht.get("_TAGNAME") = "TAGNAME"
       *   ht.get("ATT2") = "text"
       *    ht.get("ATT1") = ""
       *
       * Xhe value "" are allowed but don't use the quote in the value. (Hard to parse)
       *
       * @param tag input string to be parsedXml tag
       * @return Hashtable containing keys/values. The tag name is in "_TAGNAME" keyword.
       */
      public static Hashtable xmlTag2Hash(String tag) {
          Hashtable ht = new Hashtable();

          List li = new ArrayList();
          boolean inValue = false;
          String tmp = "";
          char c;

          // Split into tokens on spaces outside quoted values
          for (int curPos=1;curPos<tag.length();curPos++) {
              c=tag.charAt(curPos);
              if (c=='"'&&inValue==false) inValue = true;
              else if (c=='"'&&inValue==true) inValue = false;

              if (c==' '&&inValue==false) {
                      // Stray "<", ">" and "/" tokens, left by spaced-out tag ends, are not
                      // attributes.
                      if ((!tmp.equals("<"))&&(!tmp.equals(">"))&&(!tmp.equals("/"))) {
                          if (tmp.trim().length()>0) li.add(tmp);
                      }
                      tmp = "";
              } else {
              tmp +=c;
          }
          }
          // The last token has no space after it: it is added without the closing ">" or "/>".
          tmp = tmp.trim();
          if (tmp.endsWith(">")) tmp = tmp.substring(0, tmp.length()-1);
          if (tmp.endsWith("/")) tmp = tmp.substring(0, tmp.length()-1);
          if (tmp.trim().length()>0) li.add(tmp);
          boolean firstPart = true;
          String token = null;

          for (int i=0;i<li.size();i++) {
              token = (String)li.get(i);
              if (!token.equals("/")) {
                  if (token.trim().length()>0) {
                      if (firstPart) {
                          // The first token is the tag name, kept as written. Attribute names
                          // below are upper-cased.
                          ht.put("_TAGNAME",token.trim());
                          firstPart = false;
                      } else {
                          // Exactly one "=" yields a name/value pair. A bare name, or a value that
                          // itself contains "=", is stored with an empty value. A repeated
                          // attribute overwrites the earlier one.
                          String[] splitted = splitStr(token,'=');
                          if (splitted.length==2) {
                              String value = splitted[1];
                              if (value.charAt(0)=='"') value = value.substring(1);
                              if (value.charAt(value.length()-1)=='"') value = value.substring(0,value.length()-1);
                              ht.put(splitted[0].toUpperCase(),value.trim());
                          } else {
                              ht.put(splitted[0].toUpperCase(),"");
                          }
                      }
                  }
              }
          }
          return ht;

      }

      /**
       * Print out the stack trace of the exception (e) in a string.
       * @param e
       * @return stack trace in a string
       */
       static public String stackTrace2String(Exception e) {
              ByteArrayOutputStream writer = new ByteArrayOutputStream();
              // The PrintWriter buffers, and autoflush pushes each println of the trace into the
              // byte stream before toString reads it.
              e.printStackTrace(new PrintWriter(writer,true));
              return writer.toString();
      }

        /**
         * Return the given String "str" if not null or safe max String repsecting the size
         * of the string.
         * @param str
         * @return Max string from str depending of lenght of str.
         * */
      static public String maxStr(String str,int size) {
         if (str==null) return null;
         // Example: maxStr("abc",5) gives "abc" and maxStr("abc",2) gives "ab". size must not be
         // negative.
         return str.substring(0,(str.length()<size ? str.length() : size));
      }
      /**
       * Reverse a string
       * @param str input string
       * @return reversed string
       */
        public static String reverse(String str)
	{
		char[] chars=str.toCharArray();
		// l is fixed from the full length before k shrinks, so an odd-length middle char stays in
		// place.
		for(int j=0,k=chars.length,l=k/2;j<l;j++){
			char temp=chars[j];
			chars[j]=chars[--k];
			chars[k]=temp;
		}
		return new String(chars);
	}

	public static void main(String[] args) throws Exception {
                String[] tbl = splitStr("ninaetninaetzoe","et");
                System.out.println("Split: "+tbl[0]+" - "+tbl[1]+" - "+tbl[2]);
           }
	/**
	 * Method securityParamOrCookieCleaner
         *Clean parameters and cookies against:
         * - SQL injection
         * - XSS client script attacks.
	 * @param value value to clean
	 * @return  the cleaned value or null if value is null
	 */
	public static String securityParamOrCookieCleaner(String value) {
		if (value==null) return null;

	         // Check different disagrement pattern:
		value = replace("<","&lt;",value);
                value = replace(">","&gt;",value);
                value = replace("\"","&quot;",value);
                value = replace("'","&#39;",value);
                // CR and LF become spaces so that the value stays on one line.
                value = replace("\r"," ",value); // Disable non printable char.
                value = replace("\n"," ",value);

		return value;
	}

}
