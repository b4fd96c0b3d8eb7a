/*
 * Reports whether two axis-aligned rectangles overlap; strict comparisons mean rectangles that
 * only share an edge do not count.
 */
package com.seldatix.customer.richmaps;

/**
 * Helper class with different utilities.
 */
public class RichUtils {

    public static boolean intersectsRectangle(double rect1x, double rect1y,
                                              double rect1x2, double rect1y2, double rect2x, double rect2y, double rect2x2, double rect2y2) {
        return (rect1x < rect2x2) && (rect1x2 > rect2x)
                && (rect1y < rect2y2) && (rect1y2 > rect2y);
    }
}
