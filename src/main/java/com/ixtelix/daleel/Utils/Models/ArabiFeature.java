/*
 * Plain holder for an image reference, a title and a description, all set once through the
 * constructor.
 */
package com.ixtelix.daleel.Utils.Models;

public class ArabiFeature {

    public String img;
    public String title;
    public String des;

    public ArabiFeature(String img, String title, String des) {
        this.img = img;
        this.title = title;
        this.des = des;
    }

}
