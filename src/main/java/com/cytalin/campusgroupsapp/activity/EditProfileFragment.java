package com.cytalin.campusgroupsapp.activity;

import com.cytalin.campusgroupsapp.utils.UrlProvider;

/**
 * A web form of the campus server shown inside the app, such as the form that edits the user's
 * profile or the one that adds an event. Arguments: "url" the form's address (a path without a
 * host is taken from the school's server) and "name" the title. It works like WebLinkFragment:
 * the form is submitted by the page itself, and Up or Back leave it.
 */
public class EditProfileFragment extends WebLinkFragment {

    @Override
    protected String getPageUrl() {
        return UrlProvider.getInstance().buildResourceUrl(mActivity, getArguments().getString("url", ""));
    }

    @Override
    protected String getPageTitle() {
        return getArguments().getString("name", "");
    }
}
