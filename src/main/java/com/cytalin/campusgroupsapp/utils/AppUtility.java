/*
 * Static helpers shared by the app's screens: they build small HTML snippets for likes, comments
 * and group labels, add events to the device calendar after a confirmation dialog, report
 * connectivity, store per-school settings and media paths in AppSharedPreferences, and handle
 * keyboard, clipboard, status bar, dialog, screenshot and file chores. Calendar adding runs from
 * showAddToCalendarDialog into addEventToCalendar, which picks a calendar, asks isEventInCalendar
 * about a duplicate and then inserts. Several helpers share state through the AppSharedPreferences
 * singleton: createImageDirectory stores the folder that takeScreenshot later reads, so it must
 * run first, and customPopUp parses the stored header color. No instance state is held, and many
 * failures are caught and printed rather than thrown.
 */
package com.cytalin.campusgroupsapp.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CalendarContract;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.constants.AppConstants;
import com.cytalin.campusgroupsapp.controller.UserController;
import com.cytalin.campusgroupsapp.model.Comments;
import com.cytalin.campusgroupsapp.model.MobileAppList;
import com.cytalin.campusgroupsapp.model.PeopleWhoLiked;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtility {

    /**
     * Codes returned by getConnectivityStatus and turned into text by getConnectivityStatusString;
     * they are private to this class and separate from ConnectivityManager's own TYPE_ constants.
     */
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_MOBILE = 2;
    private static final int TYPE_NOT_CONNECTED = 0;

    /**
     * Package-private constructor; every member is static, so callers never need an instance.
     */
    AppUtility() {

    }

    /**
     * Returns HTML with likers' full names in the highlight color. With more than five likers only
     * the first five are named and the rest counted, e.g. 8 likers give five names followed by
     * "and 3 others". With five or fewer, all names are joined with ", ". An empty list yields an
     * empty font span.
     */
    public static String getLikeText(List<PeopleWhoLiked> source) {
        String finalText;
        if (source.size() > 5) {
            finalText = String.format("<font color=\"#005C99\">%s, %s, %s, %s, %s</font><font color=\"black\"> and </font><font color=\"#005C99\">%s others</font>",
                    (source.get(0).FirstName + " " + source.get(0).LastName),
                    (source.get(1).FirstName + " " + source.get(1).LastName),
                    (source.get(2).FirstName + " " + source.get(2).LastName),
                    (source.get(3).FirstName + " " + source.get(3).LastName),
                    (source.get(4).FirstName + " " + source.get(4).LastName), Integer.toString(source.size() - 5));
        } else {
            StringBuilder result = new StringBuilder();
            for (PeopleWhoLiked person : source) {
                result.append(person.FirstName).append(" ").append(person.LastName).append(", ");
            }
            String names = result.toString();

            // The loop leaves a trailing ", " after the last name, which is cut here, e.g. "Ann
            // Lee, " becomes "Ann Lee". The length check skips the empty case, where lastIndexOf
            // would return -1 and substring would throw.
            if (names.length() > 2)
                names = names.substring(0, names.lastIndexOf(", "));
            finalText = String.format("<font color=\"#005C99\">%s</font>", names);
        }
        return finalText;
    }

    /**
     * Builds one HTML line per comment, the writer's full name in the highlight color followed by
     * the content in black, lines joined by <br>. With more than three comments only the first
     * three are shown; with three or fewer all are shown.
     */
    public static String getCommentsText(List<Comments> source) {
        String finalText;
        if (source.size() > 3) {
            finalText = String.format("<font color=\"#005C99\">%s</font><font color=\"black\"> %s</font><br>", (source.get(0).writerFirstName + " " + source.get(0).writerLastName),
                    source.get(0).content) + String.format("<font color=\"#005C99\">%s</font><font color=\"black\"> %s</font><br>", (source.get(1).writerFirstName + " " + source.get(1).writerLastName),
                    source.get(1).content) + String.format("<font color=\"#005C99\">%s</font><font color=\"black\"> %s</font><br>", (source.get(2).writerFirstName + " " + source.get(2).writerLastName),
                    source.get(2).content);
            // Each formatted line ends in <br>; cutting at the last one removes only the trailing
            // break, so three lines keep their two inner breaks.
            finalText = finalText.substring(0, finalText.lastIndexOf("<br>"));
        } else {
            StringBuilder result = new StringBuilder();
            for (Comments comments : source) {
                result.append(String.format("<font color=\"#005C99\">%s</font><font color=\"black\"> %s</font><br>",
                        (comments.writerFirstName + " " + comments.writerLastName), comments.content));
            }
            finalText = result.toString();

            // More than 4 characters means at least one line with its 4-character "<br>" was
            // added; an empty list leaves an empty string, on which lastIndexOf would return -1
            // and substring would throw.
            if (finalText.length() > 4)
                finalText = finalText.substring(0, finalText.lastIndexOf("<br>"));
        }
        return finalText;
    }

    /**
     * Single-comment form: shows only the writer's first name and adds no <br>.
     */
    public static String getCommentsText(Comments comment) {
        return String.format("<font color=\"#005C99\">%s</font><font color=\"black\"> %s</font>", comment.writerFirstName, comment.content);
    }

    /**
     * Puts "at " in black before the group name in the highlight color, e.g. "at Chess Club".
     */
    public static String getEventGroupText(String source) {
        return String.format("<font color=\"black\">at </font><font color=\"#005C99\">%s</font>", source);
    }

    /**
     * Same layout as getEventGroupText but with the prefix "to ".
     */
    public static String getPhotoGroupText(String source) {
        return String.format("<font color=\"black\">to </font><font color=\"#005C99\">%s</font>", source);
    }

    /**
     * Inserts an event into the calendar found for a Google account name, with start and end
     * parsed from date plus "hh:mmaa" 12-hour time in English locale. Any exception, including a
     * parse failure, is printed and the method returns without inserting.
     */
    private static void addEventToCalendarICS(Activity activity, String subject, String startDate, String startTime, String endDate, String endTime, String eventDetails) {
        try {
            String Username = "";
            Account[] accounts = AccountManager.get(activity).getAccountsByType("com.google");
            // Only the last account in the array survives the loop; with no Google accounts the
            // name stays empty and the calendar lookup matches on an empty account name.
            for (Account account : accounts) {
                Log.d(">>>>>>>", "Name: " + account.name + "-----Type: " + account.type);
                Username = account.name;
            }

            // getCalendarId returns 0 without read permission and -1 when no calendar matches;
            // either value is still written as CALENDAR_ID below.
            long calID = getCalendarId(activity, Username);
            Date date1 = new SimpleDateFormat("yyyy-MM-dd hh:mmaa", Locale.ENGLISH).parse(startDate + " " + startTime);
            Date date2 = new SimpleDateFormat("yyyy-MM-dd hh:mmaa", Locale.ENGLISH).parse(endDate + " " + endTime);
            long startTimeMilli = 0;
            long endTimeMilli = 0;

            // SimpleDateFormat.parse(String) throws rather than returning null, so a bad date
            // reaches the catch block before these checks.
            if (date1 != null) {
                startTimeMilli = date1.getTime();
            }

            if (date2 != null) {
                endTimeMilli = date2.getTime();
            }

            ContentResolver cr = activity.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, startTimeMilli);
            values.put(CalendarContract.Events.DTEND, endTimeMilli);
            values.put(CalendarContract.Events.TITLE, subject);
            values.put(CalendarContract.Events.DESCRIPTION, eventDetails);
            values.put(CalendarContract.Events.CALENDAR_ID, calID);
            // Stores the zone's display name, while addEventToCalendar stores the zone ID.
            values.put(CalendarContract.Events.EVENT_TIMEZONE, Calendar.getInstance().getTimeZone().getDisplayName());

            // Without write permission the method returns silently after building the values; no
            // permission request is made here.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            if (uri != null) {
                Log.e("Uri", "" + uri.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the _id of the first calendar whose ACCOUNT_NAME equals username: 0 when read
     * permission is missing, -1 when the cursor is null or has no row. The finally block closes
     * the cursor on both query paths.
     */
    private static long getCalendarId(Activity activity, String username) {
        int result = 0;
        String projection[] = {"_id"};
        String calendarSelection = CalendarContract.Calendars.ACCOUNT_NAME + " = ?";
        String selectionArgs[] = {username};

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return result;
        }
        Cursor cursor = activity.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, calendarSelection, selectionArgs, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Shows a Yes/No confirmation using the app's dialog style; only Yes calls addEventToCalendar,
     * and any exception it throws is printed so the dialog click never crashes the caller.
     */
    public static void showAddToCalendarDialog(final Activity activity, final String title, final String startDate, final String startTime, final String
            endDate, final String endTime, final String eventDescription) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
        dialogBuilder.setTitle("Alert");
        dialogBuilder.setMessage("Do you want to add this event to calendar");
        // The empty listener still produces the No button; the dialog closes itself on click.
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    addEventToCalendar(activity, title, startDate, startTime, endDate, endTime, eventDescription);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AlertDialog alertDialogObject = dialogBuilder.create();
        alertDialogObject.show();
    }

    /**
     * Parses both times, chooses a target calendar, skips the insert when isEventInCalendar finds
     * a match, and reports each outcome with a toast.
     */
    private static void addEventToCalendar(Activity activity, String subject, String startDate, String startTime, String endDate, String endTime, String eventDetails) {
        Date date1 = null, date2 = null;

        try {
            // The pattern expects the numeric date, then the day and abbreviated month again, then
            // 12-hour time with an AM/PM marker in US English, such as "09:30PM"; startDate must
            // supply everything before the time.
            date1 = new SimpleDateFormat("yyyy-MM-dd dd MMM hh:mma", java.util.Locale.US).parse(startDate + " " + startTime);
        } catch (ParseException e) {
            // On a parse failure the date stays null, and a message is shown below before
            // returning without an insert.
            e.printStackTrace();
        }

        try {
            // The end is parsed even if the start failed, so each failure is printed separately.
            date2 = new SimpleDateFormat("yyyy-MM-dd dd MMM hh:mma", java.util.Locale.US).parse(endDate + " " + endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date1 == null || date2 == null) {
            Toast.makeText(activity, "Event date could not be read", Toast.LENGTH_SHORT).show();
            return;
        }

        // Passing through Calendar keeps the same epoch millis as the parsed Date, read in the
        // device's default time zone that SimpleDateFormat also used.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(date1);
        long startime = startCalendar.getTimeInMillis();
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(date2);
        long enddtime = endCalendar.getTimeInMillis();
        ContentResolver cr = activity.getContentResolver();
        ContentValues values = new ContentValues();

        //get timezone
        TimeZone timeZone = TimeZone.getDefault();

        values.put(CalendarContract.Events.DTSTART, startime);
        values.put(CalendarContract.Events.DTEND, enddtime);
        values.put(CalendarContract.Events.TITLE, subject);
        values.put(CalendarContract.Events.DESCRIPTION, eventDetails);
        // The event goes into a visible calendar the user can write to, the primary one first;
        // calendar 1 is kept when no such calendar can be read.
        long calendarId = 1L;
        // Without read permission the cursor is null and calendarId keeps its default. Selection
        // arguments are strings: "1" for VISIBLE and the contributor constant for the access-level
        // comparison.
        Cursor calendars = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED ? null
                : cr.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.VISIBLE + " = ? AND " + CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?",
                new String[]{"1", String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, CalendarContract.Calendars.IS_PRIMARY + " DESC");
        if (calendars != null) {
            if (calendars.moveToFirst()) {
                calendarId = calendars.getLong(0);
            }
            // Closed whether or not a row was found.
            calendars.close();
        }
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        // Uses the default zone ID so the stored zone matches the zone the local times were parsed
        // in.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());

        // Returns silently without write permission, after the calendar query has already run.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // The duplicate check uses the same start, end and title as the event about to be
        // inserted, so tapping Yes twice adds it only once.
        if (!isEventInCalendar(activity, startime, enddtime, subject)) {
            Uri uri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            // The success toast is shown only when insert returns a Uri.
            if (uri != null) {
                Toast.makeText(activity, "Event successfully added in calendar", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, "Event could not be added to calendar", Toast.LENGTH_SHORT).show();
            }
            Log.d("uri", (uri == null) ? null : uri.toString());

        } else {
            Toast.makeText(activity, "Event already exists in calendar", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns true when the Instances search for title over dtStart..dtEnd yields any row. Without
     * read permission it shows a toast and returns false; a null cursor also gives false. Only the
     * row count is used, so the projected columns are never read.
     */
    private static boolean isEventInCalendar(Activity activity, long dtStart, long dtEnd, String title) {
        String[] INSTANCE_PROJECTION = new String[]{
                CalendarContract.Instances._ID,
                CalendarContract.Instances.BEGIN,
                CalendarContract.Instances.END,
                CalendarContract.Instances.EVENT_ID
        };
        Cursor cur = null;
        ContentResolver cr = activity.getContentResolver();
        int result = 0;

        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(activity, "Read calendar permission is not granted", Toast.LENGTH_SHORT).show();
        } else {
            // Look up event instances with this title in the given time range
            cur = CalendarContract.Instances.query(cr, INSTANCE_PROJECTION, dtStart, dtEnd, title);

            if (cur != null) {
                result = cur.getCount();
                cur.close();
            }
        }

        return result > 0;
    }

    /**
     * Renders the count bold and larger above the label, e.g. 12 and "Members" give a bold 12, a
     * line break, then Members.
     */
    public static Spanned getFormattedCounters(int count, String text) {
        return Html.fromHtml("<font color=\"#005BAC\" size=\"10\"><b>" + count + "</font></b><br />" + text);
    }

    /**
     * Downloads the URL in s by GET into attachment.jpg under the external storage root on the
     * calling thread, replacing any earlier file of that name. The File is returned even when the
     * download failed, so it may be empty or partial.
     */
    public static File stringToFile(String s) {
        File file = null;
        FileOutputStream fos = null;
        HttpURLConnection connection = null;
        InputStream inputStream = null;

        try {
            File root = Environment.getExternalStorageDirectory();
            String FILENAME = "attachment.jpg";
            file = new File(root, FILENAME);

            // Deleting and recreating ensures the download starts from an empty file.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();

            fos = new FileOutputStream(file);
            URL url = new URL(s);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setDoOutput(false);
            connection.connect();

            inputStream = connection.getInputStream();
            int buffersize = 1024;
            byte[] buffers = new byte[buffersize];
            int bufferlength = 0;
            // Copies chunks of up to 1024 bytes until read returns -1 at end of stream.
            while ((bufferlength = inputStream.read(buffers)) > 0) {
                fos.write(buffers, 0, bufferlength);
            }
            // Closed here and again in finally; a second close of a FileOutputStream has no
            // effect.
            fos.close();
        } catch (Exception error) {
            error.printStackTrace();
            // Returning from the catch still runs finally, so the stream, input and connection are
            // released on failure too.
            return file;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return file;
    }

    /**
     * Maps the active network to the class codes; no active network, or any type other than Wi-Fi
     * or mobile, gives TYPE_NOT_CONNECTED.
     */
    private static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                return TYPE_WIFI;

            if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                return TYPE_MOBILE;
        }
        return TYPE_NOT_CONNECTED;
    }

    /**
     * Each code getConnectivityStatus can return has a branch here, so the null initial value is
     * not returned for them.
     */
    public static String getConnectivityStatusString(Context context) {
        int conn = AppUtility.getConnectivityStatus(context);
        String status = null;
        if (conn == AppUtility.TYPE_WIFI) {
            status = "Wifi enabled";
        } else if (conn == AppUtility.TYPE_MOBILE) {
            status = "Mobile data enabled";
        } else if (conn == AppUtility.TYPE_NOT_CONNECTED) {
            status = "Not connected to Internet";
        }
        return status;
    }

    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input short-circuits to false; otherwise the whole string must match
        // Patterns.EMAIL_ADDRESS.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    //Shows/Hides keyboard
    public static void controlKeyboard(Activity activity, boolean show) {
        try {
            // A focused view is needed: showing targets it and hiding uses its window token, so
            // with nothing focused the call does nothing.
            View view = activity.getCurrentFocus();
            if (view != null) {
                InputMethodManager mImm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (show) {
                    mImm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    mImm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new Typeface from the asset on every call; a missing asset file throws, which is
     * not caught here.
     */
    public static Typeface setProximaNovaTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "proximanovalight.ttf");
    }

    /**
     * Loads the same asset file as setProximaNovaTypeFace.
     */
    public static Typeface setMontserratTypeFace(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "proximanovalight.ttf");
    }

    public static void setCursorDrawableColor(EditText editText, int color) {
        // Tints the cursor drawables through TextView/Editor internals via reflection
        try {
            // Reads the cursor drawable resource id from TextView, then the Editor object that
            // holds the drawables the cursor is drawn with.
            Field fCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            fCursorDrawableRes.setAccessible(true);
            int mCursorDrawableRes = fCursorDrawableRes.getInt(editText);
            Field fEditor = TextView.class.getDeclaredField("mEditor");
            fEditor.setAccessible(true);
            Object editor = fEditor.get(editText);
            Field fCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
            fCursorDrawable.setAccessible(true);
            // Two copies of the cursor drawable are made for the Editor's two slots; SRC_IN keeps
            // each drawable's shape and fills it with the given color.
            Drawable[] drawables = new Drawable[2];
            drawables[0] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
            drawables[1] = editText.getContext().getResources().getDrawable(mCursorDrawableRes);
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            fCursorDrawable.set(editor, drawables);
        } catch (Exception e) {
            // If a field is missing on the running platform, the exception is printed and the
            // cursor keeps its default look.
            e.printStackTrace();
        }
    }

    public static ImageButton getNavButtonView(Toolbar actionBarToolbar) {
        // Scans direct children in order and returns the first ImageButton, or null when there is
        // none.
        for (int i = 0; i < actionBarToolbar.getChildCount(); i++) {
            if (actionBarToolbar.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) actionBarToolbar.getChildAt(i);
            }
        }
        return null;
    }

    public static void saveMobileAppValues(Activity activity, List<MobileAppList> schools, int position) {
        // Nothing is written when the list is null or empty or position is not below its size;
        // otherwise each setting of that entry is written to the preferences singleton.
        if (schools != null && !schools.isEmpty() && schools.size() > position) {
            AppSharedPreferences.getInstance(activity).setSchoolCode(schools.get(position).getSchool_code());
            AppSharedPreferences.getInstance(activity).setBaseUrl(schools.get(position).getWebservice_url());
            AppSharedPreferences.getInstance(activity).setHeaderColor(schools.get(position).getTop_bar_color());
            AppSharedPreferences.getInstance(activity).setHeaderLogoUrl(schools.get(position).getLogo_url());
            AppSharedPreferences.getInstance(activity).setNewsUrl(schools.get(position).getNews_url());
            AppSharedPreferences.getInstance(activity).setSocialUrl(schools.get(position).getSocial_url());
            AppSharedPreferences.getInstance(activity).setApp_ID(schools.get(position).getApp_id());
            AppSharedPreferences.getInstance(activity).setLightTopbar(schools.get(position).getLight_topbar());
            AppSharedPreferences.getInstance(activity).setSchoolName(schools.get(position).getSchool_name());
            AppSharedPreferences.getInstance(activity).setDisplay_Group_Name(schools.get(position).getDisplay_group_name());
            AppSharedPreferences.getInstance(activity).setAllowConnect(schools.get(position).getAllow_connect());
            AppSharedPreferences.getInstance(activity).setLogo_Url(schools.get(position).getMobile_logo());
            // Integer.valueOf needs a decimal integer string here; anything else throws
            // NumberFormatException out of this method.
            AppSharedPreferences.getInstance(activity).setBottomMenuStatus(Integer.valueOf(schools.get(position).getHide_bottom_menu()));
            AppSharedPreferences.getInstance(activity).setGoogleAnalyticsUA(schools.get(position).getUa());
        }
    }

    public static void changeStatusBarColor(Activity activity, String color) {
        // setStatusBarColor needs API 21, so older versions are left unchanged. Color.parseColor
        // throws IllegalArgumentException on text it cannot read, and that is not caught here.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            // The window must draw system bar backgrounds and not be translucent for the status
            // bar color to show.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    public static void copyToClipboard(Context context, String text) {
        try {
            // Below API 11 the older text ClipboardManager is used; otherwise a plain-text
            // ClipData is set. The "Copied" toast shows only if the copy did not throw.
            if (Build.VERSION.SDK_INT < 11) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(text);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("data", text);
                clipboard.setPrimaryClip(clip);
            }
            Toast.makeText(context, "Copied", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the common_dialog layout, tinting the close icon, header, send button and remote icon
     * with the stored header color. Empty content, headerLink or buttonLabel keep the layout's own
     * text; none may be null, since equalsIgnoreCase is called on them. webCall 0 makes send call
     * sendAppBuilderLink before dismissing; any other value only dismisses.
     */
    public static void customPopUp(final Context context, String resourcePath, final int webCall, String content, String headerLink, String buttonLabel) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.common_dialog);

        ImageView cancel = dialog.findViewById(R.id.dialogcloseiv);
        Drawable cancelDrawable = cancel.getDrawable();
        // The stored header color must be readable by Color.parseColor, or this throws before the
        // dialog shows; it is read again for each tint.
        cancelDrawable.setColorFilter(android.graphics.Color.parseColor(AppSharedPreferences.getInstance(context).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
        cancel.setImageDrawable(cancelDrawable);

        View view = dialog.findViewById(R.id.dialog_header_view);
        view.setBackgroundColor(android.graphics.Color.parseColor(AppSharedPreferences.getInstance(context).getHeaderColor()));
        ImageView sendclick = dialog.findViewById(R.id.sendclickbtn);
        Drawable sendclickDrawable = sendclick.getBackground();
        sendclickDrawable.setColorFilter(android.graphics.Color.parseColor(AppSharedPreferences.getInstance(context).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
        sendclick.setBackground(sendclickDrawable);

        final TextView btnLabel = dialog.findViewById(R.id.btnLabel);
        if (!buttonLabel.equalsIgnoreCase("")) {
            btnLabel.setText(buttonLabel);
        }
        sendclick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webCall == 0) {
                    new UserController(context, "sendAppBuilderLink").sendAppBuilderLink();

                }
                dialog.dismiss();
            }
        });

        TextView headerText = dialog.findViewById(R.id.contenttv);
        TextView header_link = dialog.findViewById(R.id.headerlinktv);
        if (!content.equalsIgnoreCase("")) {
            headerText.setText(content);
        }

        if (!headerLink.equalsIgnoreCase("")) {
            header_link.setText(headerLink);
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // The icon URL comes from UrlProvider; loading is asynchronous, so the dialog shows first
        // and the icon is tinted once the bitmap arrives.
        final String resourceUrl = UrlProvider.getInstance().buildResourceUrl(context, resourcePath);
        final ImageView edit_IconIV = dialog.findViewById(R.id.edit_iconiv);
        ImageLoader.getInstance().displayImage(resourceUrl, edit_IconIV, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap resource) {
                try {
                    // The bitmap is wrapped in a new drawable so the tint applies to this view
                    // alone; failures are printed.
                    Drawable d = new BitmapDrawable(context.getResources(), resource);
                    d.setColorFilter(android.graphics.Color.parseColor(AppSharedPreferences.getInstance(context).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
                    ((ImageView) view).setImageDrawable(d);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
        dialog.show();

    }

    public static void showToast(Context context) {
        // Uses the message stored in AppConstants.noInternetConnection when set; when it is null
        // or empty, the no_internet_connection string resource is shown instead.
        if ((AppConstants.noInternetConnection == null) || ("").equalsIgnoreCase(AppConstants.noInternetConnection)) {
            Toast.makeText(context, R.string.no_internet_connection, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(context, AppConstants.noInternetConnection, Toast.LENGTH_LONG).show();

        }
    }

    public static int getScreenWidth(Activity activity) {
        // Both size helpers fill a new DisplayMetrics from the activity's default display and
        // return one pixel field.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public static void createVideoDirectory(Context context) {
        // Creates the nested video folder under the external storage root and stores its absolute
        // path; the mkdirs result is not checked, so the path is stored even if the folder could
        // not be made.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File mediaFolder = new File(root + "/CampusGroups/Media/Videos/");
        mediaFolder.mkdirs();
        AppSharedPreferences.getInstance(context).setVideoDirectory(mediaFolder.getAbsolutePath());
    }

    public static void deleteFile(String filePath) {
        File file = new File(filePath);
        boolean deleted;
        // Missing files are skipped without logging; the delete result is only logged.
        if (file.exists()) {
            deleted = file.delete();
            if (deleted) {
                Log.d("File Deleted :", filePath);
            } else {
                Log.d("File not Deleted :", filePath);
            }
        }
    }

    private static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Scales by vertical dpi over the 160-dpi baseline, e.g. 10 dp at a ydpi of 320 gives 20
        // px.
        return Math.round((float) dp * (displayMetrics.ydpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static String createImageDirectory(Context context) {
        // Like createVideoDirectory but for images, and it returns the external storage root
        // rather than the created folder's path.
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        File mediaFolder = new File(root + "/CampusGroups/Media/Images/");
        mediaFolder.mkdirs();
        AppSharedPreferences.getInstance(context).setImageDirectory(mediaFolder.getAbsolutePath());
        return root;
    }

    /**
     * Needs createImageDirectory to have stored the image folder first. Any failure to capture or
     * write is printed, and nothing is logged.
     */
    public static void takeScreenshot(Context context, View view) {
        try {
            // image naming and path  to include sd card  appending name you choose for file
            String mPath = AppSharedPreferences.getInstance(context).getImageDirectory() + "/screenshot_sample.png";
            // create bitmap screen capture
            Bitmap bitmap = getScreenshot(view);
            File imageFile = new File(mPath);

            // Writes JPEG data at quality 100 to a fixed file name, so each screenshot replaces
            // the previous one.
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            Log.d("screenshot", mPath);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static Bitmap getScreenshot(View view) {
        // The drawing cache is turned on only to copy it into a bitmap with createBitmap, then
        // turned off again.
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }

}
