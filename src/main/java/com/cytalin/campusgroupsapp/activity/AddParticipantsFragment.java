/*
 * Lets the user pick people for a chat from a paged, searchable list and shows each pick as a
 * removable chip. It then sends the picks to the server to start a chat or to add them to an
 * existing one. Search text under two characters lists people in pages of 20 through
 * PeopleController, or runs a language and nationality query when opened from a profile; longer
 * text searches instead. Every reply arrives in updateAll, which accepts only the current
 * controller's reply. The caller sets the public fields chat_id and participantsAddedListener
 * before the view is built, and a null chat_id means a new chat.
 */
package com.cytalin.campusgroupsapp.activity;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.AdapterParticipantsList;
import com.cytalin.campusgroupsapp.controller.PeopleController;
import com.cytalin.campusgroupsapp.model.CGPeople;
import com.cytalin.campusgroupsapp.model.PeopleList;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddParticipantsFragment extends BaseFragment implements listItemOnClick {

    /**
     * Read in initFragment to label the button Add and in startChat to choose between the create
     * and add requests, so it must be set before onCreateView.
     */
    public String chat_id;
    /**
     * Called only after participants are added to an existing chat, so it must be non-null
     * whenever chat_id is set.
     */
    public ParticipantsAddedListener participantsAddedListener;
    private View rootView;
    private boolean isFromChat;
    /**
     * When set, the list comes from the language query and end-of-list paging is off.
     */
    private boolean isFromProfileLang;
    private String langId, nationalityId;
    private boolean isFromAdmin;
    private ListView lvPeopleList;
    private TextView to, startChat;
    private EditText etSearchPeople;
    private AdapterParticipantsList adapterParticipantsList;
    private boolean isLoadingMore = false;
    /**
     * Offset of the next page; advanced by 20 in loadMore.
     */
    private int listRange;
    /**
     * True while the list holds search results, which also turns paging off.
     */
    private boolean dataFromSearched = false;
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            clearCurrentList();
            // A fresh controller per keystroke, so updateAll can tell the replies of earlier text.
            peopleController = new PeopleController(mActivity, "updateAll");
            if (charSequence.toString().length() < 2) {
                getParticipantList();
            } else {
                getSearchedParticipants(charSequence.toString());
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
    /**
     * Remembers the latest onScroll values and checks them only when the scroll state changes. A
     * scroll that settles at the end therefore asks for one page rather than one per scroll
     * callback.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        private int currentFirstVisibleItem;
        private int currentVisibleItemCount;
        private int currentTotalItemCount;
        private int currentScrollState;
        private int currentLastItem;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            this.currentScrollState = scrollState;
            this.isScrollCompleted();
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            this.currentFirstVisibleItem = firstVisibleItem;
            this.currentVisibleItemCount = visibleItemCount;
            this.currentTotalItemCount = totalItemCount;
        }

        private void isScrollCompleted() {
            if (this.currentVisibleItemCount > 0 && this.currentScrollState == SCROLL_STATE_IDLE) {
                // Example: the first visible row is 15 and 5 rows are visible, giving 20. With 20
                // rows loaded, the last row is on screen, so the next page is requested.
                currentLastItem = currentFirstVisibleItem + currentVisibleItemCount;
                if (currentLastItem == currentTotalItemCount) {
                    // isLoadingMore stays set until the page arrives, so this guard stops a second
                    // request while one is in flight.
                    if (!isLoadingMore && !dataFromSearched && !isFromProfileLang) {
                        isLoadingMore = true;
                        loadMore();
                    }
                }
            }
        }
    };
    /**
     * People picked so far, in pick order. Each entry has one chip in cgSelectedParticipants.
     */
    private List<CGPeople> chipList = new ArrayList<>();
    /**
     * Its people list is the one given to the adapter. It is cleared and extended in place, and
     * the adapter is notified after each change.
     */
    private PeopleList peopleList = new PeopleList();
    /**
     * Replaced on each keystroke. Its identity is the token that updateAll compares replies
     * against.
     */
    private PeopleController peopleController;
    private ChipGroup cgSelectedParticipants;
    private ImageView backArrow;
    private ConstraintLayout loader;
    private ProgressBar mProgressBar;
    /**
     * Created on the first startChat and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_add_participants, container,
                false);
        getBundleData();
        initFragment();
        return rootView;
    }

    private void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromChat = bundle.getBoolean("fromChat", false);
            // An absent key reads as false.
            isFromAdmin = bundle.getBoolean("isFromAdmin");
            // The language and nationality ids are read only when this key is present. The
            // nationality comes from the nationalId key.
            if (bundle.containsKey("isFromProfileLang")) {
                isFromProfileLang = bundle.getBoolean("isFromProfileLang");
                langId = bundle.getString("langId");
                nationalityId = bundle.getString("nationalId");
            }
        }
    }

    private void initFragment() {
        peopleList.people = new ArrayList<>();
        lvPeopleList = rootView.findViewById(R.id.fragment_add_participants_people_list);
        to = rootView.findViewById(R.id.fragment_add_participants_tv_to);
        to.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));

        startChat = rootView.findViewById(R.id.fragment_add_participants_btn_start_chat);
        startChat.setTextColor(Color.GRAY);
        if (chat_id != null)
            startChat.setText("Add");
        startChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A JSONException while building the request is only printed, and the screen stays
                // as it was.
                if (chipList.size() < 1) {
                    Toast.makeText(mActivity, "Add at least one participant", Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    startChat();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        backArrow = rootView.findViewById(R.id.fragment_add_participants_btn_back);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.popFragments();
            }
        });
        etSearchPeople = rootView.findViewById(R.id.fragment_add_participants_search_participant);
        cgSelectedParticipants = rootView.findViewById(R.id.fragment_add_participants_cg_selected_participants);
        loader = (ConstraintLayout) rootView.findViewById(R.id.fragment_add_participants_loader);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.fragment_add_participants_loader_indicator);
        // Below API 21 the spinner is tinted through DrawableCompat, and from 21 a colour filter
        // is used. Both make it background_dark.
        if (Build.VERSION.SDK_INT < 21) {
            Drawable wrapDrawable = DrawableCompat.wrap(mProgressBar.getIndeterminateDrawable());
            DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(getContext(),
                    android.R.color.background_dark));
            mProgressBar.setIndeterminateDrawable(DrawableCompat.unwrap(wrapDrawable));
        } else {
            mProgressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor
                    (getContext(), android.R.color.background_dark), PorterDuff.Mode.SRC_IN);
        }
        etSearchPeople.addTextChangedListener(textWatcher);
        adapterParticipantsList = new AdapterParticipantsList(mActivity, peopleList.people, this);
        lvPeopleList.setAdapter(adapterParticipantsList);
        lvPeopleList.setOnScrollListener(scrollListener);
        peopleController = new PeopleController(mActivity, "updateAll");
        // Runs after loader and the adapter are assigned, since clearCurrentList uses both.
        clearCurrentList();
        getParticipantList();
    }

    private void clearCurrentList() {
        // Resetting listRange and isLoadingMore starts paging again from offset 0. The loader
        // stays visible until updateAll hides it.
        loader.setVisibility(View.VISIBLE);
        listRange = 0;
        isLoadingMore = false;
        peopleList.people.clear();
        adapterParticipantsList.notifyDataSetChanged();
    }

    private void getParticipantList() {
        dataFromSearched = false;
        // The language query takes no offset, so its result arrives as a single batch.
        if (isFromProfileLang)
            peopleController.getPeopleWithLang("starred", langId, nationalityId);
        else
            peopleController.retrievePeoples(listRange, "");
    }

    private void getSearchedParticipants(String s) {
        dataFromSearched = true;
        peopleController.retrieveSearchedPeoples(s);
    }

    public void updateAll(Object controller) {
        // A reply to text the box no longer holds is dropped.
        if (controller != peopleController)
            return;
        loader.setVisibility(View.GONE);
        // Clearing the flag lets the next scroll to the end load another page.
        isLoadingMore = false;
        PeopleList mPeopleList = ((PeopleController) controller).mPeopleList;
        // Pages are appended: offsets 0 and 20 leave 40 rows if each brings 20. Only
        // clearCurrentList empties the list.
        peopleList.people.addAll(mPeopleList.people);
        adapterParticipantsList.notifyDataSetChanged();
    }

    public void loadMore() {
        // Offsets run 0, 20, 40 and so on. The scroll listener calls this only after setting
        // isLoadingMore.
        listRange += 20;
        getParticipantList();
    }

    public void addChip(CGPeople People) {
        // The first chip colours the button with the header colour and shows the chip group.
        startChat.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        cgSelectedParticipants.setVisibility(View.VISIBLE);
        final Chip chip = new Chip(cgSelectedParticipants.getContext());
        chip.setText(People.firstName);
        chip.setCloseIconVisible(true);
        chip.setOnCloseIconClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matches the chip back to the person it was created for.
                int j = -1;
                for (int i = 0; i < chipList.size(); i++) {
                    if (chipList.get(i) == People) {
                        j = i;
                        break;
                    }
                }
                // If the person is not found, j stays -1 and remove throws.
                chipList.remove(j);
                // The view passed in is the chip itself, so this removes the tapped chip.
                cgSelectedParticipants.removeView(view);
                // With no picks left, the button turns gray again and the group is hidden.
                if (chipList.size() == 0) {
                    startChat.setTextColor(Color.GRAY);
                    cgSelectedParticipants.setVisibility(View.GONE);
                }
            }
        });
        cgSelectedParticipants.addView(chip);
    }

    private void startChat() throws JSONException {
        if (chipList.size() < 1) {
            Toast.makeText(mActivity, "Add at least one participant!", Toast.LENGTH_LONG).show();
            return;
        }

        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(mActivity);
        RequestQueue queue = requestQueue;
        JSONArray usersList = new JSONArray();
        String participantIds = "";
        // Example: ids 5 and 9 give participantIds 5,9. The JSON becomes a one-element array whose
        // object lists both users, each with type user.
        for (int i = 0; i < chipList.size(); i++) {
            participantIds = participantIds.concat(chipList.get(i).id + ",");
            JSONObject user = new JSONObject();
            user.put("student_id", chipList.get(i).id);
            user.put("type", "user");
            usersList.put(user);
        }

        // Drops the trailing comma. The list is non-empty here, so the string always has a comma
        // to cut.
        participantIds = participantIds.substring(0, participantIds.length() - 1);

        JSONObject queryObj = new JSONObject();
        queryObj.put("users", usersList);
        JSONArray users = new JSONArray();
        users.put(queryObj);
        String jsonParticipantsArray = users.toString();
        String res;
        if (chat_id == null) {
            // A new chat sends the JSON list, the ids, type chat and the literal (null) as
            // chat_id.
            res = String.format("/mobile_chat_add_participant?json=%s&participant_ids=%s&type=%s&chat_id=%s", jsonParticipantsArray, participantIds, "chat", "(null)");
            res = UrlProvider.getInstance().buildWebServiceUrl(mActivity, res);
        } else {
            // An existing chat sends only its chat_id and the comma-separated ids.
            res = String.format("/mobile_ws/v18/mobile_chat_add_participants?chat_id=%s&participant_ids=%s", chat_id, participantIds);
            res = UrlProvider.getInstance().buildWebServiceUrl(mActivity, res);
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, res, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // For a new chat, the reply's chat_id and chat_name open the chat screen.
                // Otherwise the caller is told and this screen is popped. A missing key throws
                // JSONException, which is printed after the loader is already hidden.
                try {
                    loader.setVisibility(View.GONE);
                    if (chat_id == null) {
                        Navigator.getInstance().navigateToChatDetailFragment(mActivity, response.getString("chat_id"), "", response.getString("chat_name"), "");
                    } else {
                        participantsAddedListener.handleParticipantsAdded();
                        mActivity.popFragments();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure hides the loader and shows one toast, and the picks stay in place
                // for another try.
                loader.setVisibility(View.GONE);
                Toast.makeText(mActivity, "Could not complete the request", Toast.LENGTH_LONG).show();
            }
        });
        queue.add(request);
        // Volley delivers its answer on the main thread after this method returns, so the loader
        // is shown before either listener hides it.
        loader.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(CGPeople people) {
        // List.contains uses CGPeople.equals, so a person already picked gets no second chip.
        if (chipList.contains(people)) {
            return;
        }
        chipList.add(people);
        addChip(people);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue that startChat created and drops it, so a later startChat would build a
        // new one.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Implemented by the caller to hear that participants were added to an existing chat.
     */
    public interface ParticipantsAddedListener {
        void handleParticipantsAdded();
    }
}
