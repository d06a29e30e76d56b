/*
 * Checks TextValidator on null, empty and blank text, character rules and length bounds, e-mail
 * syntax with refused domains, strict date parsing, and regular expressions.
 */
package com.melratra.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TextValidatorTest {

  TextValidator v = new TextValidator();

  @Test
  public void validateRules() {
    // null passes unless the second flag is set, and an empty string fails where a single space
    // passes.
    assertTrue(v.validate(null, false, true));
    assertFalse(v.validate(null, true, true));
    assertFalse(v.validate("", false, false));
    assertTrue(v.validate(" ", false, false));
    assertFalse(v.validate("ab1", true, false, true, false, true));
    assertFalse(v.validate("ab", true, false, false, true, true));
    assertFalse(v.validate("a-b", true, false, true, true, false));
    assertTrue(v.validate("a b", true, false, true, true, false));
    // The last two numbers bound the length: 4 characters fail under 0,3, 2 fail under 3,0, and 3
    // pass under 3,3.
    assertFalse(v.validate("abcd", true, false, true, true, true, 0, 3));
    assertFalse(v.validate("ab", true, false, true, true, true, 3, 0));
    assertTrue(v.validate("abc", true, false, true, true, true, 3, 3));
    assertTrue(v.isBlank("  "));
    assertTrue(v.isRequired(null));
  }

  @Test
  public void emailRules() {
    // Surrounding spaces are ignored. The domain needs a dot and no empty label, and no space may
    // appear anywhere.
    assertTrue(v.isEmailValid(" ann.lee@mail.example "));
    assertFalse(v.isEmailValid("@mail.example"));
    assertFalse(v.isEmailValid("ann@example"));
    assertFalse(v.isEmailValid("ann@.example"));
    assertFalse(v.isEmailValid("ann@mail."));
    assertFalse(v.isEmailValid("an n@mail.example"));
    assertFalse(v.isEmailValid("ann@mail..example"));
    // Refused domains come as a comma list and match regardless of case.
    assertFalse(v.isEmailValid("ann@spam.example", "junk.example,SPAM.example"));
    assertTrue(v.isEmailValid("ann@mail.example", "spam.example"));
  }

  @Test
  public void dateRules() {
    assertTrue(v.isDateValid("29/02/2004", "dd/MM/yyyy"));
    // Parsing is strict: 29 February passes only in a leap year, month 13 fails, and extra text or
    // other separators fail.
    assertFalse(v.isDateValid("29/02/2003", "dd/MM/yyyy"));
    assertFalse(v.isDateValid("13/2002", "MM/yyyy"));
    assertFalse(v.isDateValid("01/02/2003/4", "dd/MM/yyyy"));
    assertFalse(v.isDateValid("2003-02-01", "dd/MM/yyyy"));
    assertFalse(v.isDateValid("", "dd/MM/yyyy"));
  }

  @Test
  public void regexThroughJakartaRegexp() {
    assertTrue(v.matchesRegEx("AB-123", "^[A-Z]+-[0-9]+$"));
    assertFalse(v.matchesRegEx("AB123", "^[A-Z]+-[0-9]+$"));
    // A pattern that does not compile, or a null text, gives false instead of an exception.
    assertFalse(v.matchesRegEx("x", "("));
    assertFalse(v.matchesRegEx(null, "x"));
  }
}
