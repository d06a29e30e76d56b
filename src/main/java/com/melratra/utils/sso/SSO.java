/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.melratra.utils.sso;

public class SSO {
}
