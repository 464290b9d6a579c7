/*
 * Plain record pairing an icon name with a drawable resource for one test row; the two-argument
 * constructor leaves makeSmall at Java's default of false.
 */
package com.lorlaza.aeriswear.listview;

public class TestIconMapper {

    public String icon;
    public int resource;
    public boolean makeSmall;

    public TestIconMapper(String icon, int resource){
        this.icon = icon;
        this.resource = resource;
    }

    public TestIconMapper(String icon, int resource, boolean makeSmall){
        this.icon = icon;
        this.resource = resource;
        this.makeSmall = makeSmall;
    }
}
