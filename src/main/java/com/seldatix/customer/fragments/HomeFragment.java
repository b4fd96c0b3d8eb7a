package com.seldatix.customer.fragments;

import androidx.fragment.app.Fragment;

/**
 * Only its booking status enum is used. It mirrors HomeNUFragment.BookingStatus but stays a type of
 * its own, since DriverInfoCard overloads on both.
 */
public class HomeFragment extends Fragment {

    public enum BookingStatus {
        pending, serviceAssigned, accepted, arrived, pickedUp, dropedOff, cancelled, denied
    }
}
