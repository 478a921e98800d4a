/*
 * Row model for a list: a thumbnail, a title and a description, plus an int type that picks one of
 * the row kinds listed in MoreType.
 */
package com.ixtelix.daleel.Utils.Models;

public class More {

    /**
     * These hold the values 0 to 4 for the type field. They are static but not final, so they are
     * not compile-time constants and cannot be used as switch case labels.
     */
    public static class MoreType{
        public static int SECTION_TITLE=0;
        public static int ROW=1;
        public static int ROW_ACTION=2;
        public static int ROW_SWITCH=3;
        public static int ROW_PICKER=4;
    }
    public int type;
    public String thumb;
    public String title;
    public String des;

    public More(String thumb, String title, String des,int type) {
        this.thumb = thumb;
        this.title = title;
        this.des = des;
        this.type = type;
    }
}
