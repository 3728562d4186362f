/*
 * Declares a public class with no fields or methods.
 */
package com.zalritor.core.application;

public class ShoppingService {
}
