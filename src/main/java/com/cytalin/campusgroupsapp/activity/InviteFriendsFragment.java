package com.cytalin.campusgroupsapp.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.InviteFriendsAdapter;
import com.cytalin.campusgroupsapp.model.AppBuilderModel;
import com.cytalin.campusgroupsapp.model.InviteContacts;
import com.cytalin.campusgroupsapp.services.CommonAsyncTask;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.UrlProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The admin's invite screen (App Admin "invite", opened by LandingPageActivity once contacts may
 * be read): the phone's contacts with a search over them; the contacts ticked (reported through
 * LandingPageActivity's InviteCallback) are sent to mobile_invite_participants, whose reply shows
 * as a popup.
 */
public class InviteFriendsFragment extends BaseFragment {

    private InviteFriendsAdapter adapter;
    /**
     * The contacts ticked, by number: a search shows copies of the contacts, so a tick on a
     * search result is matched to the contact by its number.
     */
    private final Map<String, InviteContacts> selected = new LinkedHashMap<>();
    private final Map<String, InviteContacts> byNumber = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.invite_friends_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Toolbar toolbar = (Toolbar) getView().findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) getView().findViewById(R.id.simple_toolbar_tv_title)).setText(getArguments().getString("title"));
        getView().findViewById(R.id.donetv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInvites();
            }
        });
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());

        List<InviteContacts> contacts = readContacts();
        ListView lvContacts = (ListView) getView().findViewById(R.id.invite_friends_lv);
        adapter = new InviteFriendsAdapter(mActivity, contacts);
        lvContacts.setAdapter(adapter);
        getView().findViewById(R.id.invite_friends_tv_none).setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        ((EditText) getView().findViewById(R.id.invite_friends_et_search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            mActivity.popFragments();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The phone's contacts with a number, by name: the number, the contact's e-mail ("" when it
     * has none) and the data row of its photo.
     */
    private List<InviteContacts> readContacts() {
        Map<String, String> emails = new HashMap<>();
        Cursor c = mActivity.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.ADDRESS},
                null, null, null);
        if (c != null) {
            while (c.moveToNext()) {
                emails.put(c.getString(0), c.getString(1));
            }
            c.close();
        }
        List<InviteContacts> contacts = new ArrayList<>();
        c = mActivity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_ID},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (c != null) {
            while (c.moveToNext()) {
                InviteContacts contact = new InviteContacts();
                contact.setName(c.getString(1));
                contact.setNumber(c.getString(2));
                contact.setEmail(emails.containsKey(c.getString(0)) ? emails.get(c.getString(0)) : "");
                contact.setPhoto_Id(c.getInt(3));
                contacts.add(contact);
                byNumber.put(contact.getNumber(), contact);
            }
            c.close();
        }
        return contacts;
    }

    /**
     * A contact ticked or unticked in the list (InviteFriendsAdapter through
     * LandingPageActivity); the row shows its new state.
     */
    public void onFriendSelected(InviteContacts inviteContacts, boolean isSelected, int position) {
        if (isSelected) {
            selected.put(inviteContacts.getNumber(), byNumber.get(inviteContacts.getNumber()));
        } else {
            selected.remove(inviteContacts.getNumber());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Sends the ticked contacts as [{"users":[{"name","number","email","type":"User"}]}].
     */
    private void sendInvites() {
        if (selected.isEmpty()) {
            Toast.makeText(mActivity, R.string.invite_friends_select, Toast.LENGTH_LONG).show();
            return;
        }
        String url;
        try {
            JSONArray users = new JSONArray();
            for (InviteContacts contact : selected.values()) {
                JSONObject user = new JSONObject();
                user.put("name", contact.getName());
                user.put("number", contact.getNumber());
                user.put("email", contact.getEmail());
                user.put("type", "User");
                users.put(user);
            }
            JSONArray json = new JSONArray().put(new JSONObject().put("users", users));
            url = UrlProvider.getInstance().buildWebServiceUrl(mActivity, "/mobile_invite_participants.aspx?json="
                    + URLEncoder.encode(json.toString(), "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        new CommonAsyncTask(mActivity, true) {
            @Override
            protected void onPostExecute(String json) {
                super.onPostExecute(json);
                try {
                    List<AppBuilderModel> reply = new Gson().fromJson(json, new TypeToken<List<AppBuilderModel>>() {
                    }.getType());
                    if (reply != null && !reply.isEmpty()) {
                        AppUtility.customPopUp(mActivity, reply.get(0).getIconUrl(), -1, reply.get(0).getMessage(),
                                reply.get(0).getTitle(), reply.get(0).getButtonLabel());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute(url, "Get", null);
    }
}
