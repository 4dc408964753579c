/*
 * Holder for a list of AboutAppDetail entries under the field name demo.
 */
package com.cytalin.campusgroupsapp.model;

import java.util.List;

public class AboutApp {

    public List<AboutAppDetail> demo;
}
