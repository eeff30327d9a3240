/*
 * Mutable settings holder for a floating view's look: three color strings, a corner radius and
 * four independent per-corner flags. Each setter stores its value exactly as given, without
 * checks. Callers read the values back through the paired getters, and the getters have no side
 * effects, so reading and writing can happen in any order.
 */
package com.dorrobex.musicplayer.utils;

public class FloatStyles {
    /**
     * Defaults are #RRGGBB hex strings. A malformed string is stored unchanged, because setters do
     * no validation.
     */
    private String backgroundColor = "#8B8989";
    private String durationColor = "#B4CDCD";
    private String processColor = "#FF4081";
    /**
     * Defaults to -1. The setter accepts any int, negatives included.
     */
    private int radius = -1;

    /**
     * All four corner flags start false. Each is set separately and does not depend on the radius
     * or on the other flags.
     */
    private boolean cornerTopLeft;
    private boolean cornerTopRight;
    private boolean cornerBottomLeft;
    private boolean cornerBottomRight;

    public String getBackgroundColor() {
        return backgroundColor;
    }
    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
    public String getDurationColor() {
        return durationColor;
    }
    public void setDurationColor(String durationColor) {
        this.durationColor = durationColor;
    }
    public String getProcessColor() {
        return processColor;
    }
    public void setProcessColor(String processColor) {
        this.processColor = processColor;
    }
    public int getRadius() {
        return radius;
    }
    /**
     * Stores the value as given, with no range check.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }
    public boolean isCornerTopLeft() {
        return cornerTopLeft;
    }
    public void setCornerTopLeft(boolean cornerTopLeft) {
        this.cornerTopLeft = cornerTopLeft;
    }
    public boolean isCornerTopRight() {
        return cornerTopRight;
    }
    public void setCornerTopRight(boolean cornerTopRight) {
        this.cornerTopRight = cornerTopRight;
    }
    public boolean isCornerBottomLeft() {
        return cornerBottomLeft;
    }
    public void setCornerBottomLeft(boolean cornerBottomLeft) {
        this.cornerBottomLeft = cornerBottomLeft;
    }
    public boolean isCornerBottomRight() {
        return cornerBottomRight;
    }
    public void setCornerBottomRight(boolean cornerBottomRight) {
        this.cornerBottomRight = cornerBottomRight;
    }
}
