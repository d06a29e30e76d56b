package com.melratra.utils;

import java.text.SimpleDateFormat;
import java.util.StringTokenizer;

import org.apache.regexp.RE;

/**
 * Wrapper class for validating user input.  Provides single point of
 * control for input required for related parameters
 *
 *
 */
public class TextValidator {

  /**
   * Verifies the text passed in follows the rules and restrictions dictated
   * by the parameters.
   * @param str The string to be validated
   * @param isRequired A boolean indicating whether a value is required
   * @param canBeBlank A boolean indicating whether a value may be blank
   */
  public boolean validate(
    String str,
    boolean isRequired,
    boolean canBeBlank)
  {
    // All char classes are allowed and no length bounds apply.
    return validate(str, isRequired, canBeBlank, true, true, true, 0, 0);
  }


  /**
   * Verifies the text passed in follows the rules and restrictions dictated
   * by the parameters.
   * @param str The string to be validated
   * @param isRequired A boolean indicating whether a value is required
   * @param canBeBlank A boolean indicating whether a value may be blank
   * @param canContainAlpha A boolean indicating whether a value is allowed to contain alpha characters
   * @param canContainNumeric A boolean indicating whether a value is allowed to contain numeric characters
   * @param canContainSpecial A boolen indicating whether a value is allowed to contain special characters
   */
  public boolean validate(
    String str,
    boolean isRequired,
    boolean canBeBlank,
    boolean canContainAlpha,
    boolean canContainNumeric,
    boolean canContainSpecial)
  {
    return validate(str, isRequired, canBeBlank, canContainAlpha, canContainNumeric, canContainSpecial, 0, 0);
  }


  /**
   * Verifies the text passed in follows the rules and restrictions dictated
   * by the parameters.
   * @param str The string to be validated
   * @param isRequired A boolean indicating whether a value is required
   * @param canBeBlank A boolean indicating whether a value may be blank
   * @param canContainAlpha A boolean indicating whether a value is allowed to contain alpha characters
   * @param canContainNumeric A boolean indicating whether a value is allowed to contain numeric characters
   * @param canContainSpecial A boolen indicating whether a value is allowed to contain special characters
   * @param minLen The minimum length string that is allowed for this text to be validated
   * @param maxLen The maximum length string that is allowed for this text to be validated
   */
  public boolean validate(
    String str,
    boolean isRequired,
    boolean canBeBlank,
    boolean canContainAlpha,
    boolean canContainNumeric,
    boolean canContainSpecial,
    int minLen,
    int maxLen)
  {

    // null is accepted only when isRequired is false and canBeBlank is true. The char checks and
    // length checks all let null through.
    if (isRequired == true && (str == null)) {
      return false;
    }

    // Blank here means exactly empty. Unlike isBlank, a whitespace-only value passes.
    if (canBeBlank == false && (str == null || str.equals(""))) {
      return false;
    }

    if (canContainAlpha == false && containsAlpha(str)) {
      return false;
    }

    if (canContainNumeric == false && containsNumeric(str)) {
      return false;
    }

    if (canContainSpecial == false && containsSpecial(str)) {
      return false;
    }

    // A maxLen or minLen of zero or less turns that length check off.
    if (maxLen > 0 && greaterThanMax(str, maxLen)) {
      return false;
    }

    if (minLen > 0 && lessThanMin(str, minLen)) {
      return false;
    }

    return true;
  }


  /**
   * Returns true when the text passed in is null
   * @param toValidate The string to be validated
   */
  public boolean isRequired(String toValidate) {
    // true means the value is missing, so the requirement is not met.
    if (toValidate == null) {
      return true;
    }
    return false;
  }


  /**
   * Returns true when the text passed in is null or blank
   * @param toValidate The string to be validated
   */
  public boolean isBlank(String toValidate) {
    // null and whitespace-only text both count as blank.
    if ((toValidate != null) && (toValidate == null || !toValidate.trim().equals(""))) {
      return false;
    }
    return true;
  }


  /**
   * Returns true when the text passed in contains alpha characters
   * @param toValidate The string to be validated
   */
  public boolean containsAlpha(String toValidate) {
    if (toValidate == null) {
      return false;
    }
    for (int i = 0; i < toValidate.length(); i++) {
      Character c = new Character(toValidate.charAt(i));
      // isLetter accepts any Unicode letter, so accented letters count as alpha.
      if (c.isLetter(c.charValue())) {
        return true;
      }
    }

    return false;
  }


  /**
   * Returns true when the text passed in contains numeric characters
   * @param toValidate The string to be validated
   */
  public boolean containsNumeric(String toValidate) {
    if (toValidate == null) {
      return false;
    }
    for (int i = 0; i < toValidate.length(); i++) {
      Character c = new Character(toValidate.charAt(i));
      if (c.isDigit(c.charValue())) {
        return true;
      }
    }
    return false;
  }


  /**
   * Returns true when the text passed in contains any special characters; will
   * allow spaces.
   * @param toValidate The string to be validated
   */
  public boolean containsSpecial(String toValidate) {
    if (toValidate == null) {
      return false;
    }
    for (int i = 0; i < toValidate.length(); i++) {
      Character c = new Character(toValidate.charAt(i));
      // Anything other than a letter, digit or plain space is special, tabs and "-" included.
      // Example: "ab-1" gives true.
      if (!c.isLetter(c.charValue()) && !c.isDigit(c.charValue()) && c.charValue() != ' ') {
        return true;
      }
    }

    return false;
  }


  /**
   * Verifies the text passed in is not less than a specified minimum length
   * @param toValidate The string to be validated
   * @param minLength The smallest acceptable length of text
   */
  public boolean lessThanMin(String toValidate, int minLength) {
    // null never fails a length check.
    if (toValidate == null) {
      return false;
    }

    if (toValidate.length() < minLength) {
      return true;
    } else {
      return false;
    }
  }


  /**
   * Verifies the text passed in is not greater than a specified maximum length
   * @param toValidate The string to be validated
   * @param maxLength The largest acceptable length of text
   */
  public boolean greaterThanMax(String toValidate, int maxLength) {
    if (toValidate == null) {
      return false;
    }

    if (toValidate != null && toValidate.length() > maxLength) {
      return true;
    } else {
      return false;
    }
  }


  /**
   * Verifies the text passed in (presumably an e-mail address)
   * follows the rules of a valid e-mail address format
   * @param email The string to be validated
   */
  public boolean isEmailValid(String email) {
    return isEmailValid(email,null);
  }

    public boolean isEmailValid(String email,String bloquedDomains)
    {
        if (email != null) email = email.trim();

        if ((email == null)||(email.equals(""))){ return false;}

        // @ should not be the first char
        int arobasPos = email.indexOf("@");
        if (arobasPos < 1) {return false;} // no @ in string or @ first

        // Search for "." after @ sign:
        int domaindotPos = email.indexOf(".",arobasPos);
        if (domaindotPos < 0) {return false;} // no . after @.
        // Check . is not the last char
        if (domaindotPos == email.length()-1) { return false;}
        if (domaindotPos == arobasPos+1) { return false;}

        if (bloquedDomains!=null&&bloquedDomains.length()>0) {
                // Entries are comma-separated and compared as case-insensitive suffixes. An entry
                // also blocks longer domains ending with it, and an entry with a space never
                // matches a trimmed address.
                StringTokenizer tok = new StringTokenizer(bloquedDomains,",");
                while(tok.hasMoreTokens()) {
                        if (email.toUpperCase().endsWith(tok.nextToken().toUpperCase())) {
                             return false; //email with domain in this list are refused:
                        }
                }
        }

        if ((email.indexOf(" ") >= 0)) {return false;}
        if ((email.indexOf("\"") >= 0)) {return false;}
        if ((email.indexOf(";") >= 0)) {return false;}
        if ((email.indexOf("'") >= 0)) {return false;}
        if ((email.indexOf(",") >= 0)) {return false;}
        if ((email.indexOf("!") >= 0)) {return false;}
        if ((email.indexOf("#") >= 0)) {return false;}
        if ((email.indexOf("$") >= 0)) {return false;}
        if ((email.indexOf("%") >= 0)) {return false;}
        if ((email.indexOf("(") >= 0)) {return false;}
        if ((email.indexOf(")") >= 0)) {return false;}
        if ((email.indexOf(":") >= 0)) {return false;}
        if ((email.indexOf(";") >= 0)) {return false;}
        if ((email.indexOf("<") >= 0)) {return false;}
        if ((email.indexOf(">") >= 0)) {return false;}
        if ((email.indexOf("[") >= 0)) {return false;}
        if ((email.indexOf("\\") >= 0)) {return false;}
        if ((email.indexOf("]") >= 0)) {return false;}
        if ((email.indexOf("`") >= 0)) {return false;}
        if ((email.indexOf("|") >= 0)) {return false;}

        if ((email.indexOf("..") >= 0)) {return false;} // don't allow double dots
        return true;
    }
    public boolean isDateValid(String date, String format)
    {
        if (date != null) date = date.trim();

        if ((date == null)||(date.length()==0)
            ||(format == null)||(format.length()==0)){ return false;}

        // Reject an input date longer than the format
        if (date.length() > format.length()) { return false;}

        // DateFormat.parse may stop before the end of the text. The length check and the matching
        // separator counts reject extra trailing parts, such as a third field.
        if (StringTools.getNumOccurString(date,"/")!=StringTools.getNumOccurString(format,"/")) {
            return false;
        }
        if (StringTools.getNumOccurString(date,"-")!=StringTools.getNumOccurString(format,"-")) {
            return false;

        }


        // A new formatter is built for each call, so no SimpleDateFormat instance is shared
        // between threads.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        try {
            // Strict parsing rejects out-of-range fields, so "13/2002" with "MM/yyyy" and
            // "30/15/1970" with "dd/MM/yyyy" fail.
            formatter.setLenient(false);
            formatter.parse(date);
            return true;
        } catch(Exception x) {
            return false;
        }
    }


  /**
   * Verifies that the string being validated matches the regular expression passed
   * in, using the Jakarta Regular Expression API. Returns false if the expression
   * cannot be evaluated.
   *
   * @param toValidate The string to be validated
   * @param regEx The regular expression used to validate the text
   */
  public boolean matchesRegEx(String toValidate, String regEx) {
    if (toValidate == null) {
       return false;
    }

    try {
       // An invalid expression, or any other error while matching, yields false.
       RE reMatcher = new RE(regEx);
       boolean matched = reMatcher.match(toValidate);
       if (matched) {
         return true;
       } else {
         return false;
       }
    }
    catch(Throwable t) {
       return false;
    }
  }

  static public void main(String[] args) throws Exception {
   TextValidator validator = new TextValidator();
   System.out.println("Yo user.one@|mail.example: "+validator.isEmailValid("user.one@|mail.example"));
   System.out.println("Yo <user.two@mail.example: "+validator.isEmailValid("<user.two@mail.example"));
   System.out.println("Yo user.three@c\u00e8dre.example: "+validator.isEmailValid("user.three@c\u00e8dre.example"));
   System.out.println("Yo user.four@mail..example: "+validator.isEmailValid("user.four@mail..example"));
   System.out.println("Yo us\u00e9rfive@hotmail.com : "+validator.isEmailValid("us\u00e9rfive@hotmail.com "));
   System.out.println("Yo ege@a.: "+validator.isEmailValid("ege@a."));
   System.out.println("Yo ege@.a: "+validator.isEmailValid("ege@.a"));
   System.out.println("Yo ege@hotmail.be: "+validator.isEmailValid("ege@hotmail.be","blocked.example,hotmail2.be"));

   System.out.println("Yo: "+validator.isDateValid("12/2002","MM/yyyy"));
   System.out.println("Yo: "+validator.isDateValid("13/2002","MM/yyyy"));
   System.out.println("Yo: "+validator.isDateValid("30/15/1970","dd/MM/yyyy"));


   System.out.println("Test phone "+validator.matchesRegEx("012345678","^0[0-9]{8}$"));
   System.out.println("Yo : user.six@univ.example  "+validator.isEmailValid("usix@univ.example"));
   System.out.println("Yo : abc@company.example  "+validator.isEmailValid("abc@company.example"));
  }

}
