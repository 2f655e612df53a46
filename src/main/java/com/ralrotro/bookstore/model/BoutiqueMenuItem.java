/*
 * Describes one menu entry: its label, a drawable resource, one of the four TYPE_ constants and an
 * untyped action object. seriesId and mode are optional and are set afterwards through setCategory
 * and setMode, which return the item so the calls can be chained after the constructor.
 */
package com.ralrotro.bookstore.model;

import android.support.annotation.DrawableRes;

public class BoutiqueMenuItem {
    public static final int TYPE_START_ACTIVITY = 0;
    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_FUNCTION = 2;
    public static final int TYPE_SPECIAL = 3;

    String name;
    @DrawableRes
    int resid;
    int type;
    String seriesId;
    String mode;
    Object action;

    /**
     * Leaves every field at its default value, so type is 0, the same value as
     * TYPE_START_ACTIVITY.
     */
    public BoutiqueMenuItem(){ }

    public BoutiqueMenuItem(String name,int resid,int type,Object action){
        this.name=name;
        this.resid=resid;
        this.type=type;
        this.action=action;
    }

    public BoutiqueMenuItem setCategory(String groupId){
        this.seriesId=groupId;
        return this;
    }

    public BoutiqueMenuItem setMode(String mode){
        this.mode=mode;
        return this;
    }

    public String getSeriesId() {
        return seriesId;
    }

    public String getMode() {
        return mode;
    }

    public String getName() {
        return name;
    }

    public int getResid() {
        return resid;
    }

    public int getType() {
        return type;
    }

    public Object getAction() {
        return action;
    }
}
