/*
 * Immutable drawer row made with a fluent builder: each setter stores one value and returns the
 * builder, and build copies all five values into final fields. Any value not set keeps Java's
 * default. A builder given only text therefore yields id 0, no icons and highlight false, which is
 * a row that cannot be clicked and is never selected.
 */
package com.gallador.junpinzhi.model;

/**
 * One row of the drawer menu. Built through newBuilder(); an id of 0 or less marks a row that
 * cannot be clicked, and only highlighted rows become the selected row.
 */
public class MenuItemInfo {

    public final int id;
    public final String text;
    public final int iconRes;
    public final int iconSelectedRes;
    public final boolean highlight;

    private MenuItemInfo(Builder builder) {
        id = builder.id;
        text = builder.text;
        iconRes = builder.iconRes;
        iconSelectedRes = builder.iconSelectedRes;
        highlight = builder.highlight;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * build copies the current values into a new row, so one builder can be changed and built
     * again to make separate rows.
     */
    public static final class Builder {
        private int id;
        private String text;
        private int iconRes;
        private int iconSelectedRes;
        private boolean highlight;

        private Builder() {
        }

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder icon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder iconSelected(int iconSelectedRes) {
            this.iconSelectedRes = iconSelectedRes;
            return this;
        }

        public Builder highlight(boolean highlight) {
            this.highlight = highlight;
            return this;
        }

        public MenuItemInfo build() {
            return new MenuItemInfo(this);
        }
    }
}
