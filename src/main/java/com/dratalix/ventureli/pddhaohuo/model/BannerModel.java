/*
 * Holds a banner's list of ThemeModel entries, stored and returned by reference, and null until
 * set.
 */
package com.dratalix.ventureli.pddhaohuo.model;

import java.util.ArrayList;

public class BannerModel {
    private ArrayList<ThemeModel> themsModels;

    public ArrayList<ThemeModel> getThemsModels() {
        return themsModels;
    }

    public void setThemsModels(ArrayList<ThemeModel> themsModels) {
        this.themsModels = themsModels;
    }
}
