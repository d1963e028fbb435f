package com.models.skygo.utils;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragments the go activity has pushed, bottom first. count follows the list size; the
 * activity trims the list when the back stack shrinks.
 */
public final class FragmentStack {

    public static FragmentStack instance;

    public int count;
    public List<Fragment> fragments = new ArrayList<>();

    public static FragmentStack getInstance() {
        if (instance == null) {
            instance = new FragmentStack();
        }
        return instance;
    }

    public void push(Fragment fragment) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.add(fragment);
        count = fragments.size();
    }

    /**
     * Drops fragments from the top until at most size remain.
     */
    public void trim(int size) {
        if (fragments == null) {
            count = 0;
            return;
        }
        while (fragments.size() > size) {
            fragments.remove(fragments.size() - 1);
        }
        count = fragments.size();
    }
}
