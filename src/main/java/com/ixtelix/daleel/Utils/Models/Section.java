/*
 * Holds a section heading title and an int type tag, both set at construction.
 */
package com.ixtelix.daleel.Utils.Models;

public class Section {
    public String title;
    public int type;

    public Section(String title, int type) {
        this.title = title;
        this.type = type;
    }
}
