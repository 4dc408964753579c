/*
 * Drives the wallet screens of a signed-in user through the landing activity and checks both what
 * is shown and the wallet rows the campus stub keeps. Each test opens the wallet from the side
 * menu, then uses the helpers to switch tabs, type an amount and pick cash or card, and reads the
 * result back from the stub's "wallets" and "payments" lists. Every helper that touches the screen
 * relies on landing, so openWallet has to run first; the stub comes fresh from setUp.
 */
package com.cytalin.campusgroupsapp.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.TestApp;
import com.cytalin.campusgroupsapp.activity.LandingPageActivity;
import com.cytalin.campusgroupsapp.activity.PaymentGatewayFragment;
import com.cytalin.campusgroupsapp.activity.QrScannerFragment;
import com.cytalin.campusgroupsapp.activity.WalletFragment;
import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.google.gson.JsonObject;

import org.jsoup.nodes.Document;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import campusstub.CampusStub;

/**
 * The wallet from the side menu: its QR code, balance and history, adding money in cash or by
 * card, and syncing or deactivating its card.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    private CampusStub stub;
    /**
     * Set by openWallet and null until then, so top, tab and the payment helpers must follow it.
     */
    private LandingPageActivity landing;

    @Before
    public void setUp() {
        stub = TestApp.stub();
    }

    private void openWallet(String[] user) throws Exception {
        landing = TestApp.signedIn(user);
        TestApp.openMenu(landing, "CAMPUS", "Wallet");
    }

    private Fragment top() {
        // The screen in front is the top of the fragment stack kept for the activity's current
        // tab.
        return landing.mFragmentStacks.get(landing.mCurrentTab).peek();
    }

    private JsonObject wallet(String studentId) {
        // Student ids are passed as strings such as "1001"; the balances asserted below are read
        // from this row as text like "35.00".
        return stub.store().first("wallets", "student_id", studentId);
    }

    /**
     * A tap on a tab of the wallet (Robolectric's TabHost keeps the tab titles out of its tab
     * bar, where the taps are taken).
     */
    private void tab(String tag) {
        ((TabHost) landing.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        // Lets the newly selected tab's content load before any text is read from the screen.
        TestApp.settle();
    }

    /**
     * ADD MONEY with the amount typed, then the payment screen.
     */
    private void addMoney(String amount) {
        tab("ADD MONEY");
        ((EditText) landing.findViewById(R.id.fragment_qrcode_wallet_et_add_amount)).setText(amount);
        TestApp.tap(landing, "Add money");
    }

    private void payInCash() {
        landing.findViewById(R.id.fragment_payment_method_iv_cash).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cash_confirmation_tv_confirm).performClick();
        TestApp.settle();
    }

    private Document cardPage() throws Exception {
        landing.findViewById(R.id.fragment_payment_method_iv_credit_card).performClick();
        TestApp.settle();
        // The card option loads a page in the web view, returned here as a parsed document for its
        // text and its Pay button.
        return Device.show(landing.findViewById(R.id.fragment_web_link_vw_webview));
    }

    @Test
    public void myWalletShowsItsCodeBalanceAndHistory() throws Exception {
        openWallet(TestApp.ADA);
        assertTrue(TestApp.texts(landing).contains("Balance: $25.00"));
        assertTrue(Device.shows(landing.findViewById(R.id.fragment_qrcode_wallet_iv_qrcode_image)));

        tab("HISTORY");
        assertTrue(TestApp.texts(landing).containsAll(List.of("$25.00", "Coffee", "$2.50")));

        tab("QR CODE");
        TestApp.tap(landing, "Scan QR code");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Granting through the shadow does not call the activity back, so the grant result is
        // handed to onRequestPermissionsResult directly before the scanner screen is checked.
        landing.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.settle();
        assertTrue(top() instanceof QrScannerFragment);
    }

    @Test
    public void adminAddsCashToTheWallet() throws Exception {
        openWallet(TestApp.ADA);
        addMoney("10");
        payInCash();
        // ADA's wallet goes from the $25.00 shown in the first test to 25.00 + 10 = 35.00.
        assertEquals("35.00", wallet("1001").get("balance").getAsString());
        assertTrue(top() instanceof WalletFragment);
        assertTrue(TestApp.texts(landing).contains("Balance: $35.00"));
    }

    @Test
    public void aPaidCardPaymentRaisesTheBalance() throws Exception {
        openWallet(TestApp.ALAN);
        addMoney("12.5");
        // ALAN's payment screen hides the cash option that ADA's offers, so only the card path is
        // open here.
        assertEquals(View.GONE, landing.findViewById(R.id.fragment_payment_method_iv_cash).getVisibility());
        Document page = cardPage();
        assertTrue(page.text().contains("Add $12.50 to your wallet."));

        // The payment row for 1002 is marked paid in the stub before Pay is tapped; left unpaid,
        // the page says "Unpaid", as the next test shows.
        stub.store().first("payments", "student_id", "1002").addProperty("paid", true);
        Device.tap(landing.findViewById(R.id.fragment_web_link_vw_webview), page, "Pay");
        assertEquals("Payment is Successfull.", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof WalletFragment);
        // $21.00 is the $12.50 top-up on top of the $8.50 that ALAN's wallet must hold before it.
        assertTrue(TestApp.texts(landing).contains("Balance: $21.00"));
        tab("HISTORY");
        assertTrue(TestApp.texts(landing).containsAll(List.of("Card top-up", "$12.50")));
    }

    @Test
    public void moneyIsNotAddedForAnEmptyOrInvalidAmountOrAnUnpaidCard() throws Exception {
        openWallet(TestApp.ADA);
        // An amount of just a space counts as empty: a toast appears and the wallet screen stays
        // in front.
        addMoney(" ");
        assertEquals("Please enter the amount first.", ShadowToast.getTextOfLatestToast());
        assertTrue(top() instanceof WalletFragment);

        // A non-numeric amount still reaches the cash confirmation, but the stored balance stays
        // at 25.00.
        addMoney("ten");
        payInCash();
        assertEquals("25.00", wallet("1001").get("balance").getAsString());

        addMoney("5");
        Document page = cardPage();
        // Device.tap returns the page as loaded after the tap, so the check reads the new page.
        page = Device.tap(landing.findViewById(R.id.fragment_web_link_vw_webview), page, "Pay");
        assertTrue(page.text().contains("Unpaid"));
        assertTrue(top() instanceof PaymentGatewayFragment);
        assertEquals("25.00", wallet("1001").get("balance").getAsString());
    }

    @Test
    public void walletCardIsSyncedByScanningAndDeactivated() throws Exception {
        openWallet(TestApp.ADA);
        // The device is given a camera before the sync flow, which goes on to the scanner
        // activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(landing).clickMenuItem(R.id.action_settings);
        Activity chooser = TestApp.follow(landing);
        TestApp.tap(chooser, "Sync a new card");
        // The chooser's answer is returned to landing as an activity result, which starts the
        // scanner followed next.
        Device.returnResult(landing, chooser);
        Activity scanner = TestApp.follow(landing);
        // The scanner is given the code to read before its result goes back; the wallet's qrcode
        // field then holds that code.
        ZBarScannerActivity.showCode("NF-1001-B");
        Device.returnResult(landing, scanner);
        assertEquals("NF-1001-B", wallet("1001").get("qrcode").getAsString());
        assertEquals("Synced....", ShadowToast.getTextOfLatestToast());

        shadowOf(landing).clickMenuItem(R.id.action_settings);
        chooser = TestApp.follow(landing);
        TestApp.tap(chooser, "Deactivate card");
        Device.returnResult(landing, chooser);
        assertEquals(1, wallet("1001").get("deactivated").getAsInt());
        assertTrue(TestApp.texts(landing).contains("Deactivated"));
    }
}
