/*
 * Mutable holder of two texts, an orientation, an icon and a colour, all public.
 */
package com.seldatix.customer.spin_n_win.model;

public class LuckyItem {
    public String topText ;
    public String secondaryText ;
    public int secondaryTextOrientation ;
    public int icon ;
    public int color;

    public LuckyItem() {
    }
}
