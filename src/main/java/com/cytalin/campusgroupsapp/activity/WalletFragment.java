/*
 * Shows a student's campus wallet in three tabs (purchase history, QR code and add money) inside
 * one fragment, which switches its layout panels by visibility instead of using separate tab
 * contents. After the view is inflated, onActivityCreated resolves the student id and builds the
 * views, toolbar and tabs in that order. When the host reports a connection, it then requests the
 * wallet through UserController. Results come back through the public update methods, which store
 * the wallet or history object in fields that the tab, menu and button handlers read later. The
 * settings menu leads to a chooser whose result either deactivates the code or starts a camera
 * scan whose text is sent for syncing, while the add money tab forwards an entered amount to the
 * payment screen.
 */
package com.cytalin.campusgroupsapp.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.AdapterQrCodeList;
import com.cytalin.campusgroupsapp.constants.AppConstants;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.model.QrCodeListItem;
import com.cytalin.campusgroupsapp.model.QrCodeWallet;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.FontProvider;

import java.util.ArrayList;

/**
 * Implements OnClickListener itself, so the add money text and the scan button share the single
 * onClick switch below.
 */
public class WalletFragment extends BaseFragment implements View.OnClickListener{
    private DisplayImageOptions options;
    private String studentId;
    private Typeface tfBold,tfRegular;
    /**
     * Wallet returned by the last getQrCode request. It stays null until updateQrWalletData runs,
     * and the menu, add money and admin actions read its fields.
     */
    private QrCodeWallet qrcodeWalletObj;
    /**
     * History returned by the last getQrListData request, replaced on each response.
     */
    public QrCodeListItem qrCodeListItem;
    private View vRootView;
    private RelativeLayout rlPurchaseHistory,rlQRCode,rlAddMoney;
    /**
     * Obtained in onActivityCreated; onStop and the tab listener use it, so they rely on that call
     * having run.
     */
    InputMethodManager imm;
    private ProgressBar pbQrList,pbQrWallet;
    private Toolbar mToolbar;
    private TextView tvTitle;
    TextView tvQrCodeListBalance,tvQrCodeListDollarAmount,tvQrCodeListPaymentHistory,tvQrCodeListNoPaymentHistory;
    private TextView tvDeactivated,tvBalance,tvAddMoneyBalance,tvAddMoneyBtn,tvCurrency;
    ImageView ivQrCodeListImage;
    private ImageView ivQrCodeImage;
    ListView lvQrCodeList;
    AdapterQrCodeList qrCodeListAdapter;
    private EditText etAmount;
    private Button btnScanQrCode;
    private ImageLoader imageLoader;
    /**
     * Each tag is also shown as the tab's title text and is what onTabChanged compares against, so
     * changing one string changes both.
     */
    private final String TAB_HISTORY = "HISTORY";
    private final String TAB_QR = "QR CODE";
    private final String TAB_ADD_MONEY = "ADD MONEY";
    /**
     * Pull to refresh reloads only the history list, not the wallet.
     */
    private SwipeRefreshLayout mSwipeRefreshWallet;

    /**
     * Mandatory Constructor instantiating the Fragment.
     */

    public WalletFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the wallet settings item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // retrieving extras
        Bundle extra = getArguments();
        // A bundle that is present but has no StudentId entry leaves studentId null. The stored
        // preference is used only when there are no arguments at all.
        if (extra != null) {
            studentId = extra.getString("StudentId");
        } else {
            studentId = AppSharedPreferences.getInstance(mActivity)
                    .getStudentId();
        }

        imm = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Order matters: prepareTabs selects a tab at once, and the listener it fires uses tvTitle
        // from prepareToolBar plus the panels set up in prepareViews.
        prepareViews();
        prepareToolBar();
        prepareTabs();
        mActivity.googleAnalytics("Wallet Screen");
        // parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException otherwise. The same stored header color is parsed this way
        // throughout the class.
        setOverflowButtonColor(mActivity, Color.parseColor(AppSharedPreferences.getInstance(mActivity)
                .getHeaderColor()));

        // Change Drawer Button
        ImageButton im = AppUtility.getNavButtonView(mToolbar);
        if (im != null) {
            final Drawable upArrow = im.getDrawable();
            upArrow.setColorFilter(Color.parseColor(
                    AppSharedPreferences.getInstance(mActivity).getHeaderColor()),
                    PorterDuff.Mode.SRC_ATOP);
            // The tinted drawable is set back so the toolbar shows the header color. The null
            // check covers a toolbar that has no navigation button.
            mToolbar.setNavigationIcon(upArrow);
        }

        // internetAvailable is read as the host holds it. Neither here nor in the retry handler is
        // it refreshed, so retry succeeds only once the host has updated it.
        if (mActivity.internetAvailable) {
            vRootView.findViewById(R.id.qr_code_ll).setVisibility(View.VISIBLE);
            vRootView.findViewById(R.id.nonetwork_rl).setVisibility(View.GONE);
            // Only the wallet is fetched here; history is requested when its tab is chosen or on
            // pull to refresh.
            getQrCode();
        } else {
            vRootView.findViewById(R.id.nonetwork_rl).setVisibility(View.VISIBLE);
            vRootView.findViewById(R.id.qr_code_ll).setVisibility(View.GONE);
            Button btnRetry = vRootView.findViewById(R.id.retry_btn);
            btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mActivity.internetAvailable) {
                        vRootView.findViewById(R.id.qr_code_ll).setVisibility(View.VISIBLE);
                        vRootView.findViewById(R.id.nonetwork_rl).setVisibility(View.GONE);
                        getQrCode();
                    } else {
                        Toast.makeText(mActivity, "Can't connect, please check your internet connection",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching. The view is kept in vRootView, which every later view lookup
        // in this class goes through.
        vRootView = LayoutInflater.from(getActivity()).inflate(
                R.layout.fragment_wallet, container, false);
        return vRootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.wallet_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            // The chooser needs isAdmin from the wallet, so before the first wallet response the
            // item only shows a toast. It is started from the host activity, so the
            // REQUEST_QR_SYNC result is delivered to that activity's onActivityResult.
            if (qrcodeWalletObj != null) {
                Intent intent = new Intent(mActivity, QrSyncDeactivateChooserActivity.class);
                intent.putExtra("isAdmin",qrcodeWalletObj.isAdmin);
                mActivity.startActivityForResult(intent, AppConstants.REQUEST_QR_SYNC);
                mActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            } else {
                Toast.makeText(mActivity, "can't connect. Please try later", Toast.LENGTH_SHORT).show();
            }
            // Returning true marks the click as handled; any other item is reported as unhandled.
            return true;
        }

        return false;
    }

    /**
     * Method for preparing/initializing the views.
     */
    private void prepareViews() {
        // change status bar color
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity)
                .getHeaderColor());

        imageLoader = ImageLoader.getInstance();
        // resetViewBeforeLoading clears the old image before each load, and showImageOnFail puts
        // the fallback drawable in place when a download fails. Loaded images are cached in
        // memory.
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.cg_walkthrough).cacheInMemory(true)
                .displayer(new SimpleBitmapDisplayer())
                .resetViewBeforeLoading(true).build();

        tfRegular = FontProvider.getInstance().tfRegular;
        tfBold = FontProvider.getInstance().tfBold;

        // finding of relative layout
        rlPurchaseHistory = (RelativeLayout)vRootView.findViewById(R.id.fragment_qrcode_wallet_rl_list);
        rlQRCode = (RelativeLayout)vRootView.findViewById(R.id.fragment_qrcode_wallet_rl_qr_code);
        rlAddMoney = (RelativeLayout)vRootView.findViewById(R.id.fragment_qrcode_wallet_rl_add_balance);

        // finding of views
        pbQrList = (ProgressBar)vRootView.findViewById(R.id.fragment_qrcode_list_progress_bar);
        ivQrCodeListImage = (ImageView)vRootView.findViewById(R.id.fragment_qrcode_wallet_iv_qrcode_icon);
        tvQrCodeListBalance = (TextView)vRootView.findViewById(R.id.fragment_qrcode_wallet_qrcode_list_tv_balance);
        tvQrCodeListDollarAmount = (TextView)vRootView.findViewById(R.id.fragment_qrcode_wallet_qrcode_list_tv_dollar_amount);
        tvQrCodeListPaymentHistory = (TextView)vRootView.findViewById(R.id.fragment_qrcode_wallet_qrcode_list_tv_payment_history);
        lvQrCodeList = (ListView)vRootView.findViewById(R.id.fragment_qrcode_wallet_lv_qrcode_listview);
        mSwipeRefreshWallet = (SwipeRefreshLayout)vRootView.findViewById(R.id.fragment_wallet_srl_container);
        tvQrCodeListNoPaymentHistory = (TextView)vRootView.findViewById(R.id.fragment_qrcode_wallet_tv_no_payment_history);

        ivQrCodeImage = (ImageView)vRootView.findViewById(R.id.fragment_qrcode_wallet_iv_qrcode_image);
        tvDeactivated = (TextView)vRootView.findViewById(R.id.fragment_qrcode_wallet_tv_deactivated);
        tvBalance = (TextView)vRootView.findViewById(R.id.fragment_qrcode_wallet_tv_balance);
        pbQrWallet = (ProgressBar)vRootView.findViewById(R.id.fragment_qrcode_wallet_progress_bar);

        tvAddMoneyBalance = (TextView) vRootView.findViewById(R.id.fragment_qrcode_wallet_add_balance_tv_balance);
        tvAddMoneyBtn = (TextView) vRootView.findViewById(R.id.fragment_qrcode_wallet_btn_add_money);
        tvCurrency = (TextView) vRootView.findViewById(R.id.fragment_qrcode_wallet_tv_currency_icon);

        etAmount = (EditText)vRootView.findViewById(R.id.fragment_qrcode_wallet_et_add_amount);
        btnScanQrCode = vRootView.findViewById(R.id.fragment_qrcode_wallet_scan_qr_code_btn);
        // This button opens the scanner fragment, not the ZBar activity used for syncing from the
        // menu.
        btnScanQrCode.setOnClickListener(this);

        btnScanQrCode.getBackground().setColorFilter(Color.parseColor(
                AppSharedPreferences.getInstance(mActivity).getHeaderColor()),
                PorterDuff.Mode.SRC_ATOP);

        // set fonts
        tvBalance.setTypeface(tfRegular);
        tvDeactivated.setTypeface(tfBold);
        tvAddMoneyBtn.setOnClickListener(this);
        // Starts the amount field empty each time the views are prepared.
        etAmount.setText("");

        mSwipeRefreshWallet.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                getQrListData();
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides any keyboard opened by the add money tab so it does not remain once the fragment
        // stops.
        imm.hideSoftInputFromWindow(vRootView.getWindowToken(), 0);
    }

    /**
     * A bottom menu status of 0 asks the host to show its bottom menu, and 1 wires the drawer
     * toggle to this toolbar; any other value does neither. The casts mean the host must be a
     * LandingPageActivity.
     */
    private void prepareToolBar() {

        // checking for drawer toggle
        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 0) {
            ((LandingPageActivity) getActivity()).showBottomMenu();
        }

        mToolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
        // Making this toolbar the support action bar is what lets the wallet menu and the drawer
        // toggle attach to it.
        mActivity.setSupportActionBar(mToolbar);
        tvTitle = (TextView) vRootView.findViewById(R.id.wallet_toolbar_tv_title);

        if (AppSharedPreferences.getInstance(getActivity()).getBottomMenuStatus() == 1) {
            ActionBarDrawerToggle drawer = mActivity.setDrawerToggleListener(mToolbar);
            if (mActivity.getSupportActionBar() != null) {
                mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            // setting up the home button
            mActivity.getSupportActionBar().setHomeButtonEnabled(true);

            // syncState matches the toggle icon to the drawer's current open or closed state.
            if (drawer != null)
                drawer.syncState();
        }
    }

    /**
     * {@link setOverflowButtonColor} is a method for setting the overflow icon
     * color from toolbar.
     *
     * @param activity
     * @param color
     */
    public static void setOverflowButtonColor(final AppCompatActivity activity, final int color) {
        // The overflow button's content description from the appcompat resources is the text used
        // to find it.
        final String overflowDescription = activity.getString(R.string.abc_action_menu_overflow_description);
        final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        final ViewTreeObserver viewTreeObserver = decorView.getViewTreeObserver();
        // The listener is added to the whole decor view and removes itself once the overflow
        // button has been tinted. The
        // overflow button is located by its accessibility content description, which is why this
        // has to wait for layout rather than run once.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final ArrayList<View> outViews = new ArrayList<View>();
                decorView.findViewsWithText(outViews, overflowDescription,
                        View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
                // No match means the overflow button is not laid out yet, so the listener stays
                // and tries again on the next layout pass.
                if (outViews.isEmpty()) {
                    return;
                }
                // Only the first match is tinted, and the cast requires it to be an
                // AppCompatImageView.
                AppCompatImageView overflow = (AppCompatImageView) outViews.get(0);
                // color is an ARGB int; ImageView applies a plain color filter in SRC_ATOP mode.
                overflow.setColorFilter(color);
                decorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    private TabHost.OnTabChangeListener mTabChangeListener;

    /**
     * Initialize the tab host and its tabs
     */
    private void prepareTabs() {
        // Initialize the Tab Host
        TabHost tabHost = (TabHost) vRootView.findViewById(android.R.id.tabhost);
        // setup is required on a TabHost found by id before any tab can be added.
        tabHost.setup();
        // Initialize the tabs
        initializeActionBarTabs(tabHost);
    }

    public void initializeActionBarTabs(TabHost tabHost) {
        View bottomBarHistoryView;
        final TextView tvHistoryTitle;
        View bottomBarQrCodeView;
        TextView tvQrCodeTitle;
        View bottomBarAddMoneyView;
        TextView tvAddMoneyTitle;

        // Create the history tab
        final TabHost.TabSpec historyTabSpec = tabHost.newTabSpec(TAB_HISTORY);
        // All three tabs return the same tabcontent view, so the tab host never swaps content.
        // onTabChanged switches the three RelativeLayout panels instead.
        historyTabSpec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return vRootView.findViewById(android.R.id.tabcontent);
            }
        });

        //  Tab Title
        View vHistoryTabView = LayoutInflater.from(mActivity).inflate(R.layout.wallet_tabs, null);
        tvHistoryTitle = (TextView) vHistoryTabView.findViewById(R.id.tab_icon_title);
        tvHistoryTitle.setText(TAB_HISTORY);

        // Tab line at the bottom
        bottomBarHistoryView = vHistoryTabView.findViewById(R.id.bottomtabbar);
        // Each tab's underline is colored with the header color and starts hidden; the listener
        // shows only the selected tab's line.
        bottomBarHistoryView.setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity)
                .getHeaderColor()));
        bottomBarHistoryView.setVisibility(View.GONE);

        changeTabTextColor(tvHistoryTitle);
        historyTabSpec.setIndicator(vHistoryTabView);
        // Tab order sets the indexes: history 0, QR code 1, add money 2. Adding the first tab also
        // makes it current before any listener is attached, so no history request is sent at this
        // point.
        tabHost.addTab(historyTabSpec);

        // Create the QR code tab
        final TabHost.TabSpec qrCodeTabSpec = tabHost.newTabSpec(TAB_QR);
        qrCodeTabSpec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return vRootView.findViewById(android.R.id.tabcontent);
            }
        });

        //  Tab Title
        View vQrCodeTabView = LayoutInflater.from(mActivity).inflate(R.layout.wallet_tabs, null);
        tvQrCodeTitle = (TextView) vQrCodeTabView.findViewById(R.id.tab_icon_title);
        tvQrCodeTitle.setText(TAB_QR);

        // Tab line at the bottom
        bottomBarQrCodeView = vQrCodeTabView.findViewById(R.id.bottomtabbar);
        bottomBarQrCodeView.setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity)
                .getHeaderColor()));
        bottomBarQrCodeView.setVisibility(View.GONE);

        changeTabTextColor(tvQrCodeTitle);
        qrCodeTabSpec.setIndicator(vQrCodeTabView);
        tabHost.addTab(qrCodeTabSpec);

        // Create the add money tab
        final TabHost.TabSpec addMoneyTabSpec = tabHost.newTabSpec(TAB_ADD_MONEY);
        addMoneyTabSpec.setContent(new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return vRootView.findViewById(android.R.id.tabcontent);
            }
        });

        //  Tab Title
        View vAddMoneyTabView = LayoutInflater.from(mActivity).inflate(R.layout.wallet_tabs, null);
        tvAddMoneyTitle = (TextView) vAddMoneyTabView.findViewById(R.id.tab_icon_title);
        tvAddMoneyTitle.setText(TAB_ADD_MONEY);

        // Tab line at the bottom
        bottomBarAddMoneyView = vAddMoneyTabView.findViewById(R.id.bottomtabbar);
        bottomBarAddMoneyView.setBackgroundColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity)
                .getHeaderColor()));
        bottomBarAddMoneyView.setVisibility(View.GONE);

        changeTabTextColor(tvAddMoneyTitle);
        addMoneyTabSpec.setIndicator(vAddMoneyTabView);
        tabHost.addTab(addMoneyTabSpec);

        // Each branch sets the toolbar title, shows one panel and one underline, and handles the
        // keyboard for that tab.
        mTabChangeListener = new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {

                // Every visit to the history tab sends a fresh list request.
                if (s.equals(TAB_HISTORY)) {
                    imm.hideSoftInputFromWindow(vRootView.getWindowToken(), 0);
                    tvTitle.setText("Purchase History");
                    rlPurchaseHistory.setVisibility(View.VISIBLE);
                    rlQRCode.setVisibility(View.GONE);
                    rlAddMoney.setVisibility(View.GONE);

                    bottomBarHistoryView.setVisibility(View.VISIBLE);
                    bottomBarQrCodeView.setVisibility(View.GONE);
                    bottomBarAddMoneyView.setVisibility(View.GONE);
                    // call API method for getting List of Qr Code History
                    getQrListData();
                } else if (s.equals(TAB_QR)) {
                    imm.hideSoftInputFromWindow(vRootView.getWindowToken(), 0);
                    tvTitle.setText("QR Code");
                    rlPurchaseHistory.setVisibility(View.GONE);
                    rlQRCode.setVisibility(View.VISIBLE);
                    rlAddMoney.setVisibility(View.GONE);

                    bottomBarHistoryView.setVisibility(View.GONE);
                    bottomBarQrCodeView.setVisibility(View.VISIBLE);
                    bottomBarAddMoneyView.setVisibility(View.GONE);
                } else if (s.equals(TAB_ADD_MONEY)) {
                    // Refreshes the balance from the stored wallet, then focuses the amount field
                    // and forces the keyboard open; the other two branches hide it.
                    tvTitle.setText("Add Money");
                    rlPurchaseHistory.setVisibility(View.GONE);
                    rlQRCode.setVisibility(View.GONE);
                    rlAddMoney.setVisibility(View.VISIBLE);

                    bottomBarHistoryView.setVisibility(View.GONE);
                    bottomBarQrCodeView.setVisibility(View.GONE);
                    bottomBarAddMoneyView.setVisibility(View.VISIBLE);
                    setAddMoneyViews();
                    etAmount.requestFocus();
                    imm.showSoftInput(etAmount, InputMethodManager.SHOW_FORCED);
                }
            }
        };

        tabHost.setOnTabChangedListener(mTabChangeListener);
        // The listener is attached before this call, so moving from tab 0 to tab 1 runs the QR
        // code branch at once, showing the QR panel and underline and setting the title to QR
        // Code.
        tabHost.setCurrentTab(1);
        // Overrides the QR Code title set by that branch, so Wallet stays until the user picks a
        // tab.
        tvTitle.setText("Wallet");
    }

    /**
     * Tab titles use the same stored header color as the underlines.
     */
    private void changeTabTextColor(TextView textView) {
        textView.setTextColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity)
                .getHeaderColor()));
    }

    //Method used to set Qr Code views
    private void setQrCodeWalletViews() {
        if (qrcodeWalletObj != null) {
            // For currency $ and balance 12.50 this builds Balance: <b> $12.50</b>, shown as
            // Balance: followed by the amount in bold.
            String balanceHtml = "Balance: <b> " + qrcodeWalletObj.currency + qrcodeWalletObj.balance + "</b>";
            tvBalance.setText(Html.fromHtml(balanceHtml));
            tvCurrency.setText(qrcodeWalletObj.currency);
        }

        checkQRActivationStatus();

    }

    //Method used to show the deactivated label when the QR code is deactivated
    private void checkQRActivationStatus() {
        // Only the text 1 shows the label; any other value hides it as INVISIBLE, which keeps its
        // space in the layout. Needs qrcodeWalletObj and its deactivated field to be non-null.
        if (qrcodeWalletObj.deactivated.equalsIgnoreCase("1")) {
            tvDeactivated.setVisibility(View.VISIBLE);
        } else {
            tvDeactivated.setVisibility(View.INVISIBLE);
        }
    }

    //Method used to set Qr Code list views
    private void setQrCodeListViews() {
        // Fonts are applied on every call; when no history object is stored, nothing else changes.
        tvQrCodeListBalance.setTypeface(tfRegular);
        tvQrCodeListDollarAmount.setTypeface(tfRegular);
        tvQrCodeListPaymentHistory.setTypeface(tfRegular);
        if (qrCodeListItem != null) {
            tvQrCodeListBalance.setText("Balance");
            // The currency comes from the wallet object, not the list item, so it is left out
            // until updateQrWalletData has run.
            String balanceHtml = "<b> " + (qrcodeWalletObj != null ? qrcodeWalletObj.currency : "") + qrCodeListItem.getBalance() + "</b>";
            tvQrCodeListDollarAmount.setText(Html.fromHtml(balanceHtml));
            // A new adapter is built for each response rather than updating the previous one.
            qrCodeListAdapter = new AdapterQrCodeList(mActivity, qrCodeListItem);
            // The adapter is always attached, so an empty list clears earlier entries and the
            // empty label is shown.
            lvQrCodeList.setAdapter(qrCodeListAdapter);
            // For example, a response with 3 items hides the no-history label, and one with 0
            // items shows it.
            if(qrCodeListItem.getItems().size() > 0) {
                tvQrCodeListNoPaymentHistory.setVisibility(View.GONE);
            }
            else
                tvQrCodeListNoPaymentHistory.setVisibility(View.VISIBLE);
        }
    }

    //Method used to set Add Money views
    private void setAddMoneyViews() {
        tvAddMoneyBalance.setTypeface(tfRegular);
        tvAddMoneyBtn.setTypeface(tfRegular);
        if (qrcodeWalletObj != null) {
            // Same balance text as the QR tab, read from the stored wallet, so it reflects the
            // last wallet response.
            String balanceHtml = "Balance: <b> " + qrcodeWalletObj.currency + qrcodeWalletObj.balance + "</b>";
            tvAddMoneyBalance.setText(Html.fromHtml(balanceHtml));
        }
        tvAddMoneyBtn.setOnClickListener(this);
    }

    // Method used to request the QR code wallet data
    private void getQrCode() {
        // The second argument spells the name of updateQrWalletData, the public method that reads
        // this controller's qrCodeWalletObj; the two texts match exactly.
        new UserController(mActivity, "updateQrWalletData").getQrCode(studentId);
    }

    // Method used to request the QR code list data
    private void getQrListData() {
        // Likewise names updateQrListData, which reads the controller's qrCodeListItem. Both
        // requests use the studentId resolved in onActivityCreated.
        new UserController(mActivity, "updateQrListData").getQrCodeListData(studentId);
    }

    // Method used to set Qr Code data to the user interface
    public void updateQrWalletData(Object controller) {
        // The argument is cast to UserController, so it must be one; its wallet replaces the
        // stored one.
        qrcodeWalletObj = ((UserController) controller).qrCodeWalletObj;

        //download and display image from url
        downloadQrCodeImage(qrcodeWalletObj.qrcode, ivQrCodeImage, pbQrWallet);
        // The text views are updated at once, while the image appears later when the loader
        // finishes.
        setQrCodeWalletViews();
    }

    // Method used to set Qr Code list data to the user interface
    public void updateQrListData(Object controller) {
        // Stops the pull-to-refresh spinner first, whether the request came from the tab or from
        // the swipe.
        if(mSwipeRefreshWallet.isRefreshing())
            mSwipeRefreshWallet.setRefreshing(false);
        qrCodeListItem = ((UserController) controller).qrCodeListItem;
        //download and display image from url
        downloadQrCodeImage(qrCodeListItem.getQrcode(), ivQrCodeListImage, pbQrList);
        // The list image uses the QR code URL carried by the history response, separate from the
        // wallet's URL.
        setQrCodeListViews();
    }

    // Method used to display Qr Code image from the url
    private void downloadQrCodeImage(String url, ImageView ivImage, final ProgressBar progressBar) {

        // displayImage returns at once, and the listener runs when loading ends. Start and cancel
        // leave the progress bar unchanged.
        imageLoader.displayImage(url, ivImage, options, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String uri, View view) {
            }

            @Override
            public void onLoadingFailed(String uri, View view,
                                        FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String Url, View view,
                                          Bitmap loadedImage) {
                // The progress bar is hidden on success and on failure, where the fallback
                // drawable from the options is shown.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {
            }
        });
    }

    @Override
    public synchronized void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        // Only RESULT_OK is handled, so a cancelled chooser or scan changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if(requestCode == AppConstants.REQUEST_QR_SYNC) {
                String adminOption = data.getStringExtra("ChoosedOption");
                // The chooser reports its choice through ChoosedOption, compared with its option
                // constants. Deactivating needs no scan, while syncing first opens the camera
                // scanner.
                if(adminOption.equalsIgnoreCase(QrSyncDeactivateChooserActivity.OPTION_DEACTIVATE)) {
                    deactivateQRCode();
                } else if(adminOption.equalsIgnoreCase(QrSyncDeactivateChooserActivity.OPTION_SYNC)) {
                    launchScanner();
                }
            } else {
                // scanned code returned by the scanner
                String qrCode = data.getStringExtra("SCAN_RESULT");
                // Any other request code with RESULT_OK is treated as a scanner result; when
                // SCAN_RESULT is missing, nothing is sent.
                if(qrCode != null)
                    syncQRCode(qrCode);
            }
        }
    }

    private void deactivateQRCode() {
        // Uses the code number and student id stored in the wallet, not the studentId field, so
        // the wallet must already be loaded.
        new UserController(mActivity, "UpdateQRDeactivateStatus").deactivateQRCode(qrcodeWalletObj.qrcodeNumber, qrcodeWalletObj.studentID);
    }

    public void UpdateQRDeactivateStatus(Object controller) {
        Toast.makeText(mActivity, "Deactivated....", Toast.LENGTH_LONG).show();
        // The deactivated flag is set locally rather than fetched again, and the label is updated
        // from it.
        qrcodeWalletObj.deactivated = "1";
        checkQRActivationStatus();
    }

    private void syncQRCode(String scannedCode) {
        // The scanned text is sent together with the wallet's student id.
        new UserController(mActivity, "UpdateQRSyncStatus").syncQRCode(scannedCode, qrcodeWalletObj.studentID);
    }

    public void UpdateQRSyncStatus(Object controller) {
        Toast.makeText(mActivity, "Synced....", Toast.LENGTH_LONG).show();
        // Fetches the wallet again so the new code image and balance replace the old ones.
        getQrCode();
    }

    private void launchScanner() {
        if (isCameraAvailable()) {
            Intent intent = new Intent(mActivity, ZBarScannerActivity.class);
            // Started from the fragment with ZBAR_SCANNER_REQUEST, so the scanned text comes back
            // to onActivityResult above.
            startActivityForResult(intent, AppConstants.ZBAR_SCANNER_REQUEST);
        } else {
            Toast.makeText(mActivity, "Rear Facing Camera Unavailable", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean isCameraAvailable() {
        PackageManager pm = mActivity.getPackageManager();
        // FEATURE_CAMERA means a rear-facing camera, so a device with only a front camera gets the
        // toast.
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.fragment_qrcode_wallet_btn_add_money:
                redirectUserToPaymentMethodScreen();
                break;

            case R.id.fragment_qrcode_wallet_scan_qr_code_btn:
                // Runtime camera permission exists from Android 6.0 (API 23). Older versions grant
                // it at install, so the scanner opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkCameraScannerPermission();
                } else {
                    openQrCodeScanner();
                }
                break;

            default:
                break;
        }
    }

    public void checkCameraScannerPermission() {
        int result = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
        // When the permission is not yet granted, the request goes out under
        // LandingPageActivity.SCAN_PERMISSION and this click ends without opening the scanner. The
        // grant result is delivered to the host activity.
        if (result != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, LandingPageActivity.SCAN_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, LandingPageActivity.SCAN_PERMISSION);
            }
            return;
        } else {
            // Go for the next step - approved Permissions
            openQrCodeScanner();
        }
    }

    public void openQrCodeScanner() {
        QrScannerFragment qrScannerFragmentObj = new QrScannerFragment();
        Bundle bundle = new Bundle();
        bundle.putString( "title", "Scan Qr Code");
        qrScannerFragmentObj.setArguments(bundle);
        // Pushed onto the host's current tab stack, with the Scan Qr Code title in its arguments.
        mActivity.pushFragments(mActivity.mCurrentTab, qrScannerFragmentObj, false, true);
    }

    private void redirectUserToPaymentMethodScreen() {
        // The keyboard is hidden before the check, so it is gone whether the user moves on or sees
        // the toast.
        imm.hideSoftInputFromWindow(vRootView.getWindowToken(), 0);
        // The check trims spaces, so an entry of only spaces is refused. The text passed on is the
        // untrimmed field content, so an entry of " 5" is sent as " 5".
        if (etAmount.getText().toString().trim().length() > 0) {
            PaymentMethodFragment paymentMethodFragmentObj = new PaymentMethodFragment();
            Bundle bundle = new Bundle();
            // isAdmin and the student id come from the wallet object, which must have been loaded
            // before the button is used.
            bundle.putString("isAdmin", qrcodeWalletObj.isAdmin);
            bundle.putString("StudentId", qrcodeWalletObj.studentID);
            bundle.putString("Amount", etAmount.getText().toString());
            paymentMethodFragmentObj.setArguments(bundle);
            mActivity.pushFragments(mActivity.mCurrentTab, paymentMethodFragmentObj, true, true);
        } else {
            Toast.makeText(mActivity, "Please enter the amount first.", Toast.LENGTH_SHORT).show();
        }
    }
}
