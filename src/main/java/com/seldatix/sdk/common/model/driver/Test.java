/*
 * Declares an empty class with no fields or methods.
 */
package com.seldatix.sdk.common.model.driver;

public class Test {
}
