/*
 * Listener passed a feed's id, type, list position, writer id, int bookmark flag and delete
 * permission.
 */
package com.cytalin.campusgroupsapp.interfaces;

public interface DeleteFeeds {

    void deleteFeeds(String feedId , String feedType , int position , String writerId , int bookmarked ,
                     boolean canDelete );
}
