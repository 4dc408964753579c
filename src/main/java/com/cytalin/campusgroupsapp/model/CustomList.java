/*
 * Custom list with a displayThumb string and its CustomListDetail items.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class CustomList {

    public String displayThumb;

    public List<CustomListDetail> list_items;
}
