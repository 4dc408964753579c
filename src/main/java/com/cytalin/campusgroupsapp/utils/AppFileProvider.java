/*
 * An empty subclass of the AndroidX FileProvider, so all of its behaviour comes from that library
 * class.
 */
package com.cytalin.campusgroupsapp.utils;

import androidx.core.content.FileProvider;

public class AppFileProvider extends FileProvider {

}
