/*
 * Declares a public class with no fields or methods.
 */
package com.lanberix.nfl;

public class SMApps {
}
