/*
 * Lets an admin edit the app's side menu. It loads the menu through a UserController, shows the
 * first menu's buttons as groups of an expandable list, and offers an action dialog for entries
 * without sub-items. onActivityCreated binds the views, sets up the toolbar and starts the load.
 * The reply lands in adminSideMenu, which builds the header list, the name-to-sub-buttons map and
 * the adapter. Each edit action sends a request through a UserController tagged "updateMenu", and
 * updateMenu reloads the whole menu; menuHeaderList and menuListHashMap are null until the first
 * reply arrives.
 */
package com.cytalin.campusgroupsapp.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.AdminEditMenuAdapter;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.MenuSubButtons;
import com.cytalin.campusgroupsapp.model.MobileMenu;
import com.cytalin.campusgroupsapp.model.MobileMenuButtons;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own group and child click listener; prepareViews registers both on the list.
 */
public class AdminEditMenuFragment extends BaseFragment implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {
    /***
     * Widgets
     */
    private ExpandableListView lvEditAdminSideMenu;
    private LinearLayout llLoadingView, llListContainer;

    /**
     * Variables
     */
    public List<MobileMenu> mSideMenuData;
    /**
     * After a reply this is the same list object as mSideMenuData, and only its first element is
     * read.
     */
    private List<MobileMenu> mobileMenuList;
    /**
     * Buttons of the first menu, one per list group, so a group position indexes straight into
     * this list.
     */
    private List<MobileMenuButtons> menuHeaderList;
    /**
     * Maps a header's name to its sub-buttons; headers with a null or empty list get no entry, and
     * two headers with the same name share the later one's list.
     */
    private HashMap<String, List<MenuSubButtons>> menuListHashMap;
    /**
     * Created empty in prepareViews and handed to the adapter; nothing in this class writes to it.
     */
    private HashMap<Integer, Boolean> selectionValues;
    private AdminEditMenuAdapter sideMenuListAdapter;
    /**
     * Group index last passed to showAdminOptions; the Edit Name choice reads it.
     */
    private int selectedPosition;
    /**
     * Labels last shown when the dialog offered Grey Background or Activate; the dialog's click
     * handler compares the chosen label against them to pick the flag it sends.
     */
    private String greyBgStr, actStr;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.admin_edit_menu_fragment_layout, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onOptionsItemSelected receives the toolbar's up press.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be bound first, because fetchMenu and the toolbar setup both read them.
        prepareViews();
        prepareToolBar();
        fetchMenu();
    }


    private void fetchMenu() {
        llLoadingView.setVisibility(View.VISIBLE);
        llListContainer.setVisibility(View.GONE);
        // Shows the loading view and hides the list until adminSideMenu swaps them back; the tag
        // string matches the public method adminSideMenu, which takes the reply as a
        // UserController.
        new UserController(mActivity, "adminSideMenu").retrieveAdminMenu(false, mActivity.internetAvailable);
    }

    public void adminSideMenu(Object object) {
        // The reply's list is used as is; it must have at least one element or get(0) below
        // throws.
        mSideMenuData = ((UserController) object).mSideMenuData;
        // With the adapter cleared, the branch below builds a fresh adapter, and setAdapter
        // replaces the old one on every reload.
        sideMenuListAdapter = null;
        llLoadingView.setVisibility(View.GONE);
        llListContainer.setVisibility(View.VISIBLE);
        mobileMenuList = new ArrayList<>();
        mobileMenuList = mSideMenuData;
        menuListHashMap = new HashMap<String, List<MenuSubButtons>>();

        // Only the first menu's buttons become groups; any later menus in the reply are not shown.
        menuHeaderList = mobileMenuList.get(0).getMobileMenuButtonsList();
        for (int k = 0; k < menuHeaderList.size(); k++) {
            // A null sub-list adds no map entry, and neither does an empty one because the inner
            // loop never runs; e.g. a header "Events" with two sub-buttons maps "Events" to that
            // two-item list.
            if (menuHeaderList.get(k).getMenuSubButtonsList() != null) {
                for (int j = 0; j < menuHeaderList.get(k).getMenuSubButtonsList().size(); j++) {
                    menuListHashMap.put(menuHeaderList.get(k).getName(), menuHeaderList.get(k).getMenuSubButtonsList());
                }
            }
        }

        // Each header ends up with its indicator shown, whatever its sub-list holds.
        for (int i = 0; i < menuHeaderList.size(); i++) {
            if (menuListHashMap.get(menuHeaderList.get(i).getName()) != null && menuListHashMap.get(menuHeaderList.get(i).getName()).size() > 0) {
                menuHeaderList.get(i).setShowIndicator(true);
            }
            menuHeaderList.get(i).setShowIndicator(true);

        }
        if (sideMenuListAdapter == null) {
            sideMenuListAdapter = new AdminEditMenuAdapter(mActivity, menuHeaderList, menuListHashMap, selectionValues);
            // The stored selected-group index is used as a list index only when it is within this
            // menu.
            int selectedGroup = AppSharedPreferences.getInstance(mActivity).getSelectedGroup();
            // E.g. a stored group 3 with five headers expands the fourth group, while a stored 7
            // expands nothing.
            if (selectedGroup < menuHeaderList.size()) {
                menuHeaderList.get(selectedGroup).setExpanded(true);
            }
            lvEditAdminSideMenu.setAdapter(sideMenuListAdapter);
        } else {
            menuHeaderList.get(AppSharedPreferences.getInstance(mActivity).getSelectedGroup()).setExpanded(true);
            sideMenuListAdapter.notifyDataSetChanged();
        }
        // The drawer takes the edit too (its menu, without inactive entries), once this reply is in.
        new UserController(mActivity, "updateSideMenu").retrieveSideMenuConfiguration(false, mActivity.internetAvailable, false, false);
    }

    private void prepareViews() {
        // getView() is non-null only after onCreateView, which is why this runs from
        // onActivityCreated.
        lvEditAdminSideMenu = (ExpandableListView) getView().findViewById(R.id.editmenulv);
        selectionValues = new HashMap<>();
        lvEditAdminSideMenu.setOnGroupClickListener(this);
        lvEditAdminSideMenu.setOnChildClickListener(this);
        llLoadingView = (LinearLayout) getView().findViewById(R.id.fragment_people_ll_loading);
        llListContainer = (LinearLayout) getView().findViewById(R.id.sidemnull);
        // Color.parseColor throws IllegalArgumentException if the stored header colour string
        // can't be parsed.
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
        ProgressWheel progressWheel = (ProgressWheel) getView().findViewById(R.id.loadingprogressbar);
        progressWheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
    }

    private void prepareToolBar() {
        Toolbar mToolbar = (Toolbar) getView().findViewById(R.id.toolbar_top);
        mActivity.setSupportActionBar(mToolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tvTitle = ((TextView) getView().findViewById(R.id.simple_toolbar_tv_title));
        // The caller must set arguments on this fragment; their "name" entry becomes the toolbar
        // title.
        tvTitle.setText(getArguments().getString("name"));
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActivity.getSupportActionBar().setHomeButtonEnabled(true);
        mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
        ImageButton navButtonView = AppUtility.getNavButtonView(mToolbar);
        if (navButtonView != null) {
            Drawable wrapDrawable = navButtonView.getDrawable();
            // Tints the up arrow in the header colour and sets it back as the navigation icon.
            wrapDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
            mToolbar.setNavigationIcon(wrapDrawable);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up closes this screen by popping the activity's fragment stack; other items fall
                // through to the default handling.
                mActivity.popFragments();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {

        // Not consumed, so child taps get the list's default handling.
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                long id) {
        // Only entries without sub-items open the admin options
        if ((menuListHashMap.get(menuHeaderList.get(groupPosition).getName()) == null)
                || menuListHashMap.get(menuHeaderList.get(groupPosition).getName()).size() == 0) {
            showAdminOptions(groupPosition);
        }
        // Returning false leaves expand and collapse to the list, so entries with sub-items still
        // open and close.
        return false;
    }

    public void showAdminOptions(final int pos) {
        selectedPosition = pos;
        String editName = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adminmenulist_editname));
        String editicon = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adminmenulist_editicon));
        String moveUp = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adminmenulist_moveup));
        String moveDown = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adminmenulist_movedown));
        String greyBackground = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adminmenulist_greybackground));
        String activate = AppDatabase.getInstance(getActivity()).getTranslationValue("AdminMenuList-Activate");
        String delete = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adminmenulist_delete));
        String cancel = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.general_cancel));
        String deativate = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adminmenulist_deactivate));
        String whiteBackground = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.adminmenulist_whitebackground));
        final String[] options;
        // The translated labels are used only when all seven checked here are non-empty; otherwise
        // every label falls back to English, and indexes 4 and 5 are overwritten below either way.
        if (!(editName.isEmpty()) && !(editicon.isEmpty()) && !(moveUp.isEmpty()) && !(moveDown.isEmpty()) && !(greyBackground.isEmpty()) && !(delete.isEmpty()) && !(cancel.isEmpty()))

        {
            options = new String[]{editName, editicon, moveUp, moveDown, greyBackground, "Activate", delete, cancel};
        } else {
            options = new String[]{"Edit Name", "Edit Icon", "Move Up", "Move Down", "Grey Background", "Activate", "Delete", "Cancel"};
        }
        // Active means the string "1"; any other value counts as inactive and offers Activate, and
        // getActive() must not be null here.
        if (menuHeaderList.get(pos).getActive().equalsIgnoreCase("1")) {
            if (!(deativate.isEmpty())) {
                options[5] = deativate;
            } else {
                options[5] = "Deactivate";
            }
        } else {
            if (!activate.isEmpty()) {
                options[5] = activate;
            } else {
                options[5] = "Activate";
            }
            // actStr is set only on this inactive path; e.g. with labels "Activate" and
            // "Deactivate", an inactive entry shows "Activate", which equals actStr, so the click
            // sends true, while an active entry shows "Deactivate", which doesn't match, so it
            // sends false.
            actStr = options[5];
        }
        // An important value of 1 offers White Background; any other value offers Grey Background
        // and records that label in greyBgStr, the same way actStr is recorded.
        if (menuHeaderList.get(pos).getImportant() == 1) {
            if (!whiteBackground.isEmpty()) {
                options[4] = whiteBackground;
            } else {
                options[4] = "White Background";
            }
        } else {
            if (!greyBackground.isEmpty()) {
                options[4] = greyBackground;
            } else {
                options[4] = "Grey Background";
            }
            greyBgStr = options[4];
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        final String[] finalOptions = options;
        builder.setTitle("Choose")
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if (which == 0) {
                            showEditMenuDialog(selectedPosition);
                        } else if (which == 1) {
                            Bundle bundle = new Bundle();
                            // The menu id goes to AdminIconCategories under "menuid", and that
                            // fragment forwards it to the icon grid.
                            bundle.putInt("menuid", menuHeaderList.get(pos).getId());
                            AdminIconCategories adminIconCategories = new AdminIconCategories();
                            adminIconCategories.setArguments(bundle);
                            mActivity.pushFragments(mActivity.mCurrentTab, adminIconCategories, true, true);
                        } else if (which == 2) {
                            UserController userController = new UserController(mActivity, "updateMenu");
                            // true means Move Up and false, in the next branch, Move Down; the
                            // current position goes along with the id.
                            userController.changeMenuOrder(true, menuHeaderList.get(pos).getId(), pos);
                        } else if (which == 3) {
                            UserController userController = new UserController(mActivity, "updateMenu");
                            userController.changeMenuOrder(false, menuHeaderList.get(pos).getId(), pos);
                        } else if (which == 4) {
                            UserController userController = new UserController(mActivity, "updateMenu");
                            // Comparing the shown label with greyBgStr decides the flag: Grey
                            // Background sends true, White Background sends false.
                            if (finalOptions[which].equalsIgnoreCase(greyBgStr)) {
                                userController.changeBackgroundStatus(true, menuHeaderList.get(pos).getId());
                            } else {
                                userController.changeBackgroundStatus(false, menuHeaderList.get(pos).getId());
                            }

                        } else if (which == 5) {
                            UserController userController = new UserController(mActivity, "updateMenu");
                            if (finalOptions[which].equalsIgnoreCase(actStr)) {
                                userController.changeMenuStatus(true, menuHeaderList.get(pos).getId());
                            } else {
                                userController.changeMenuStatus(false, menuHeaderList.get(pos).getId());
                            }

                        } else if (which == 6) {
                            UserController userController = new UserController(mActivity, "updateMenu");
                            // Delete sends its request at once, with no confirmation step.
                            userController.deleteMenu(menuHeaderList.get(pos).getId());
                        } else {
                            // Only Cancel reaches here; it just closes the dialog.
                            dialog.dismiss();
                        }
                    }
                });
        builder.create().show();
    }

    private void showEditMenuDialog(final int pos) {
        LayoutInflater li = LayoutInflater.from(mActivity);
        View promptsView = li.inflate(R.layout.edit_side_menu_name_dialog, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mActivity);
        alertDialogBuilder.setView(promptsView);


        final EditText userInput = (EditText) promptsView
                .findViewById(R.id.editTextDialogUserInput);
        // Prefilled with the current name so the admin edits it rather than retyping it.
        userInput.setText(menuHeaderList.get(pos).getName());
        final TextView updateButton = (TextView) promptsView.findViewById(R.id.updatemenubtn);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                UserController userController = new UserController(mActivity, "updateMenu");
                // Each ampersand is sent as [amp]; e.g. "Arts & Crafts" goes out as "Arts [amp]
                // Crafts". The "updateMenu" tag matches updateMenu below.
                userController.updateMenuName(userInput.getText().toString().replace("&", "[amp]"), menuHeaderList.get(pos).getId());
                alertDialog.dismiss();

            }
        });

        alertDialog.show();
        // Handler() binds to the current thread's looper, here the main thread, so the keyboard
        // call runs on the UI thread two seconds after the dialog shows.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtility.controlKeyboard(mActivity, true);
            }
        }, 2000);
    }

    public void updateMenu(Object object) {
        // Every edit action is tagged "updateMenu", so each one ends by reloading the whole menu,
        // with the loading view shown again.
        fetchMenu();
    }
}
