/*
 * Shows the comment thread of one feed item and lets the user write and post a comment with emoji,
 * a picture and @-tags of people. Swiping a comment offers a dialog whose first option deletes it.
 * Loading, posting, deleting, uploading and people search are started through FeedsController or
 * PeopleController with a string that matches the name of a public method here (updateComments,
 * updateCommentedStatus, updateSearchedPeople and others). Each of those methods casts its Object
 * argument back to the controller and reads the result from it. Tagging runs through textWatcher:
 * typing '@' starts a search, picking a person inserts the name, and after every edit
 * refreshContent re-highlights each tagged name, keeps mStartIndexes and mEndIndexes in step with
 * the highlighted ranges, and rebuilds tagIDS. The setText calls inside the tagging code detach
 * textWatcher first and reattach it afterwards, so those writes do not re-enter the tagging logic.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cytalin.campusgroupsapp.MyApplication;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.AutoCompletePeopleList;
import com.cytalin.campusgroupsapp.adapters.CommentListAdapter;
import com.cytalin.campusgroupsapp.controller.FeedsController;
import com.cytalin.campusgroupsapp.controller.PeopleController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.customview.swipelist.SwipeMenu;
import com.cytalin.campusgroupsapp.customview.swipelist.SwipeMenuCreator;
import com.cytalin.campusgroupsapp.customview.swipelist.SwipeMenuItem;
import com.cytalin.campusgroupsapp.customview.swipelist.SwipeMenuListView;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.CGPeople;
import com.cytalin.campusgroupsapp.model.Comments;
import com.cytalin.campusgroupsapp.model.CommentsData;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.IndexWrapper;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Handles clicks for the post label, emoji toggle, close icon and camera container itself. It is
 * also the item listener for lvComments, where a tap opens the profile of the comment's writer.
 */
public class WriteCommentFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

  private EmojiconEditText etComments;
  private LinearLayout llEmotican;
  private View vRootView;
  private FrameLayout flEmoticansLayout;
  private SwipeMenuListView lvComments;
  private CommentListAdapter mAdapter;
  private String mFeedUid;
  private CommentsData mCommentsData;
  private ImageView ivSmiley;
  private boolean onClickSmiley;
  private SwipeRefreshLayout mSwipeRefreshLayout;
  private TextView tvPost;
  private LinearLayout llLoading;
  private int mSelectedPosition;
  private String videoPath;

  /**
   * Splices value in at pos, so insert("ab", "X", 1) gives "aXb". pos must lie between 0 and
   * original.length(), otherwise substring throws StringIndexOutOfBoundsException.
   */
  public static String insert(String original, String value, int pos) {
    return original.substring(0, pos) + value + original.substring(pos);
  }

  /**
   * Holds the text last highlighted and written into etComments by findIndexesForKeyword.
   */
  private SpannableString spannedString = new SpannableString("");
  private String tagIDS = "";
  /**
   * Parallel to mEndIndexes: entry i is the start of highlighted tag i, normally the index of its
   * '@', and the matching end is the exclusive end of the name. Every add and clear on these lists
   * happens in pairs, so both lists keep the same length.
   */
  private ArrayList<Integer> mStartIndexes = new ArrayList<>();
  private ArrayList<Integer> mEndIndexes = new ArrayList<>();
  /**
   * Text typed between the '@' and the cursor while isTagging is true. It is sent trimmed as the
   * people search query and removed again when a person is picked.
   */
  private String mSearchtext = "";
  private int mCurrentCursorPos = 0;
  /**
   * Whole field text just before the latest edit, set by beforeTextChanged. refreshContent
   * compares lengths against it to tell a deletion from an insertion.
   */
  private String valueBefore = "";
  private SpannableString ss;
  private boolean mTextChange = true;
  /**
   * Cursor index to restore after a tag has been broken by an edit; -1 means none. refreshContent
   * resets it to -1 at the end of every run.
   */
  private int deleteTagPost = -1;
  private List<CGPeople> cgPeople;
  private AutoCompletePeopleList adapterPeopleList;
  private ListView searchlist;
  /**
   * True from the moment an '@' is typed until a person is picked, the text is emptied, or the
   * cursor moves back onto the '@'.
   */
  boolean isTagging;
  private List<CGPeople> mTagUserList;
  /**
   * Index just after the typed '@': the search text starts here and the picked name is inserted
   * here. It is 0 whenever no tag search is active.
   */
  private int position;
  /**
   * Index of the '@' that started the current tag search.
   */
  private int hashtagPos;
  private String strEditedMessage;
  /**
   * Start offset of the latest edit, copied from onTextChanged; refreshContent uses it to detect
   * edits inside a tag.
   */
  private int mStartTypeIndex;
  /**
   * True only while the pick handler runs, so findIndexesForKeyword places the cursor after the
   * inserted name instead of after a typed character.
   */
  private boolean clicked;
  private String commentType;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
    // getArguments() must be non-null and carry "FeedUid"; "commentsType" is passed unchanged to
    // postFeedComment.
    mFeedUid = getArguments().getString("FeedUid");
    commentType = getArguments().getString("commentsType");

    // The whole view tree is built here, before onCreateView, so the later callbacks can reach
    // every view field.
    prepareViews();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Returns the view already built in onCreate; container is not used for attaching.
    return vRootView;
  }

  private void prepareViews() {
    // Inflated with a null parent, so the layout_* attributes of the layout's root are not applied
    // at inflate time.
    vRootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_write_comment, null);
    lvComments = (SwipeMenuListView) vRootView.findViewById(R.id.fragment_write_comment_lv_comments);
    etComments = (EmojiconEditText) vRootView.findViewById(R.id.fragment_write_comment_et_comment);
    tvPost = (TextView) vRootView.findViewById(R.id.fragment_write_comment_tv_post);
    flEmoticansLayout = (FrameLayout) vRootView.findViewById(R.id.emojicons);
    ImageView ivClose = (ImageView) vRootView.findViewById(R.id.write_comment_toolbar_iv_close);
    Toolbar toolbar = (Toolbar) vRootView.findViewById(R.id.toolbar_top);
    mActivity.setSupportActionBar(toolbar);
    mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);
    TextView tvTitle = (TextView) vRootView.findViewById(R.id.write_comment_toolbar_tv_title);

    // Only the first character of the translated title is upper-cased; an empty translation leaves
    // the title from the layout in place.
    String strTitle = AppDatabase.getInstance(getActivity()).getTranslationValue("Comments-CommentTitle");
    if (!strTitle.isEmpty()) {
      StringBuilder commentTitle = new StringBuilder(strTitle);
      commentTitle.setCharAt(0, Character.toUpperCase(commentTitle.charAt(0)));
      tvTitle.setText(commentTitle.toString());
    }
    searchlist = (ListView) vRootView.findViewById(R.id.searchlist);
    llEmotican = (LinearLayout) vRootView.findViewById(R.id.emoticaniv);
    LinearLayout cameraContainer = (LinearLayout) vRootView.findViewById(R.id.cameracontainer);
    llLoading = (LinearLayout) vRootView.findViewById(R.id.fragment_events_ll_loading_comments);
    llEmotican.setOnClickListener(this);
    cameraContainer.setOnClickListener(this);
    ivSmiley = (ImageView) vRootView.findViewById(R.id.smileyiconiv);

    mTagUserList = new ArrayList<>();
    // Attached before any text is set, so every later change to etComments passes through the
    // tagging logic unless the watcher is detached first.
    etComments.addTextChangedListener(textWatcher);


    ProgressWheel wheel = (ProgressWheel) vRootView.findViewById(R.id.progresswheel);
    // Color.parseColor throws IllegalArgumentException if the stored header color cannot be
    // parsed.
    wheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));

    String strPost = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.feed_post));
    if (!strPost.isEmpty()) {
      tvPost.setText(strPost);
    }
    // Both branches hide the emoji panel and call controlKeyboard with true after the 100 ms
    // delay; they differ only in the icon shown on ivSmiley.
    etComments.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (llEmotican.getVisibility() != View.VISIBLE) {
          ivSmiley.setImageDrawable(getResources().getDrawable(R.drawable.keyboard));
          handleViewState(View.GONE, true, false);
          etComments.requestFocus();
        } else {
          ivSmiley.setImageDrawable(getResources().getDrawable(R.drawable.emotican));
          handleViewState(View.GONE, true, false);
          etComments.requestFocus();
        }
      }
    });

    tvPost.setOnClickListener(this);
    ivClose.setOnClickListener(this);
    createSwipeLayout();
    // First load; llLoading stays visible until updateComments hides it.
    new FeedsController(mActivity, "updateComments").getFeedsNewComments(mFeedUid);
    mSwipeRefreshLayout = (SwipeRefreshLayout) vRootView.findViewById(R.id.activity_main_swipe_refresh_layout);
    // Pull-to-refresh starts the same request; updateComments stops the spinner when the result
    // arrives.
    mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        new FeedsController(mActivity, "updateComments").getFeedsNewComments(mFeedUid);
      }
    });

    // Puts a new EmojiconsFragment into R.id.emojicons, passing false for useSystemDefault.
    setEmojiconFragment(false);

    // The nav icon is tinted with the header color only when the toolbar exposes its button view.
    ImageButton navButtonViw = AppUtility.getNavButtonView(toolbar);
    if (navButtonViw != null) {
      Drawable originalDrawable = navButtonViw.getDrawable();
      originalDrawable.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
      toolbar.setNavigationIcon(originalDrawable);
    }
    AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
  }


  private void setEmojiconFragment(boolean useSystemDefault) {
    // commit() only schedules the replacement, so the emoji fragment is attached after this method
    // returns.
    mActivity.getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))
        .commit();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar's up arrow pops this fragment, the same as the close icon.
      case android.R.id.home:
        mActivity.popFragments();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public void setEmojiValue(Emojicon emojicon) {
    EmojiconsFragment.input(etComments, emojicon);
  }

  public void deleteEmojiValue() {
    EmojiconsFragment.backspace(etComments);
  }

  /**
   * The keyboard is toggled first, and the emoji panel visibility changes 100 ms later, once the
   * keyboard has started to move; requestFocus also focuses the input after the delay.
   */
  private void handleViewState(final int visibility, boolean controlKeyboard, final boolean requestFocus) {
    AppUtility.controlKeyboard(mActivity, controlKeyboard);
    Handler mHandler = new Handler();
    mHandler.postDelayed(new Runnable() {
      public void run() {
        flEmoticansLayout.setVisibility(visibility);
        if (requestFocus) {
          etComments.requestFocus();
        }
      }
    }, 100);
  }

  /**
   * Receives the people search result. The list is shown only while isTagging is still true, so
   * results that arrive after tagging has ended are loaded but stay hidden.
   */
  public void updateSearchedPeople(Object object) {
    PeopleController mPeopleController = (PeopleController) object;
    cgPeople = mPeopleController.mPeopleList.people;
    if (isTagging)
      searchlist.setVisibility(View.VISIBLE);

    adapterPeopleList = new AutoCompletePeopleList(mActivity, cgPeople);
    searchlist.setAdapter(adapterPeopleList);
    searchlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int pose, long id) {

        try {
          String strwhole = etComments.getText().toString();
          clicked = true;

          // With "Hi @An", position 4 and mSearchtext "An": inserting "Ann Lee " gives "Hi @Ann
          // Lee An". The prefix up to 12 is "Hi @Ann Lee ", the rest from 12 + 2 = 14 is "", and
          // the final text is "Hi @Ann Lee ".
          strwhole = insert(strwhole, cgPeople.get(pose).firstName + " " + cgPeople.get(pose).lastName + " ", position);
          String textUpToName = strwhole.substring(0, position + (cgPeople.get(pose).firstName + " " + cgPeople.get(pose).lastName + " ").length());
          // skip the search text that was typed after the '@'
          String strAfterSpace = strwhole.substring(position + (cgPeople.get(pose).firstName + " " + cgPeople.get(pose).lastName + " ").length() + mSearchtext.length(), strwhole.length());
          String strFinal = textUpToName + strAfterSpace;
          etComments.removeTextChangedListener(textWatcher);

          // Written with textWatcher detached, so this write does not start a new search.
          etComments.setText(strFinal);
          etComments.addTextChangedListener(textWatcher);

          // The '@' is prefixed to firstName so that "@First Last" matches the text, whose '@' is
          // kept before the name.
          CGPeople token = new CGPeople();
          token.lastName = cgPeople.get(pose).lastName;
          token.firstName = "@" + cgPeople.get(pose).firstName;
          token.id = cgPeople.get(pose).id;
          mTagUserList.add(token);
          tagIDS = "";
          // tagIDS is rebuilt from scratch as a comma-separated list holding only users whose full
          // name still appears in the text; the check against the ids already listed skips
          // repeated ids.
          for (int i = 0; i < mTagUserList.size(); i++) {
            if (etComments.getText().toString().contains(mTagUserList.get(i).firstName + " " + mTagUserList.get(i).lastName)
                && !Arrays.asList(tagIDS.split(",")).contains(mTagUserList.get(i).id)) {

              if (tagIDS.trim().length() > 0) {
                tagIDS = tagIDS + "," + mTagUserList.get(i).id;
              } else {
                tagIDS = mTagUserList.get(i).id;
              }
            }

          }
          Log.e("TagIDS", tagIDS);
          // Empties the result list the adapter was built on and ends the search, so the dropdown
          // shows nothing until the next '@'.
          cgPeople.clear();
          isTagging = false;
          mSearchtext = "";
          adapterPeopleList.notifyDataSetChanged();
          mTextChange = false;
          if (!spannedString.toString().equalsIgnoreCase(etComments.toString())) {
            // Re-highlights every tagged user. Each findIndexesForKeyword call rewrites the
            // field's text and cursor, so the last call decides the final cursor, placed after the
            // new name because clicked is still true.
            ss = new SpannableString(etComments.getText().toString());
            for (int i = 0; i < mTagUserList.size(); i++) {
              findIndexesForKeyword(mTagUserList.get(i).firstName + " " + mTagUserList.get(i).lastName, ss, "");
            }
          }

          clicked = false;
          // Resetting clicked and position here ends the pick; the next '@' sets new values.
          position = 0;
          searchlist.setVisibility(View.GONE);
        } catch (Exception e) {
          // Any exception, such as a substring index past the text, ends the pick with the text
          // and lists as far as they got.
          e.printStackTrace();
        }
      }
    });
  }


  // Highlights each occurrence of the tagged name (without its leading '@') and records its range
  public List<IndexWrapper> findIndexesForKeyword(String keyword, SpannableString string, String studentId) {
    List<IndexWrapper> indices = new ArrayList<IndexWrapper>();
    try {
      // The first character of keyword is dropped, so for a token firstName "@Ann" and lastName
      // "Lee" the pattern matches "Ann Lee" taken literally, with no word character directly
      // before or after it.
      String regex = "(?<!\\w)" + Pattern.quote(keyword.substring(1)) + "(?!\\w)";
      Pattern p = Pattern.compile(regex);
      Matcher m = p.matcher(string);
      while (m.find()) {
        int end = m.end();
        int start = m.start();
        // The span starts one character before the name, normally on its '@'. For "Hi @Ann Lee "
        // the match is 4..11, and the span and recorded range are 3..11.
        if (start != 0) {
          string.setSpan(new MyClickableSpan(studentId, keyword.substring(1)), start - 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
          string.setSpan(new MyClickableSpan(studentId, keyword.substring(1)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        Log.e("start=", start + " End=" + end);

        if (mStartIndexes == null) {
          mStartIndexes = new ArrayList<Integer>();
          mEndIndexes = new ArrayList<Integer>();
        }
        // A start already present in mStartIndexes is not recorded again, so repeated calls for
        // the same text do not duplicate ranges.
        if (!mStartIndexes.isEmpty()) {
          if (start != 0) {
            if (!mStartIndexes.contains(start - 1)) {
              mStartIndexes.add(start - 1);
              mEndIndexes.add(end);
            }
          } else {
            if (!mStartIndexes.contains(start)) {
              mStartIndexes.add(start);
              mEndIndexes.add(end);
            }
          }
        } else {
          if (start != 0) {
            mStartIndexes.add(start - 1);
            mEndIndexes.add(end);
          } else {
            mStartIndexes.add(start);
            mEndIndexes.add(end);
          }
        }


        indices.add(new IndexWrapper(start, end));

      }
      // setText resets the cursor, so every branch below chooses where to put it again.
      spannedString = string;
      etComments.removeTextChangedListener(textWatcher);
      etComments.setText(string);
      etComments.addTextChangedListener(textWatcher);
      // A cursor saved by a tag removal takes precedence, and is applied only if it still fits in
      // the text.
      if (deleteTagPost != -1) {
        if (deleteTagPost <= etComments.getText().length()) {

          etComments.setSelection(deleteTagPost);
        }
      } else {
        // While a search is active, the cursor goes to the end of the search text, or to position
        // clamped to the text length when nothing has been typed after the '@'.
        if (isTagging) {
          if (clicked) {
            if (position != -1)
              etComments.setSelection(position + keyword.length());
          } else {
            if (position != -1) {
              if (mSearchtext.length() > 0) {
                etComments.setSelection(position + mSearchtext.length());
              } else {
                if (mSearchtext.length() == 0) {
                  if (etComments.getText().length() >= position) {
                    etComments.setSelection(position);
                  } else {
                    etComments.setSelection(etComments.getText().length());
                  }
                }
              }
            }
          }

        } else {
          // After a pick, position + keyword.length() lands just past the inserted name: 4 + "@Ann
          // Lee".length() = 12 for "Hi @Ann Lee ". It is clamped to the text length.
          if (clicked) {
            if (position != -1) {
              if ((position + keyword.length()) > etComments.getText().toString().length()) {
                etComments.setSelection(etComments.getText().length());
              } else {
                etComments.setSelection(position + keyword.length());
              }
            }
          } else {
            // For ordinary typing, the cursor goes just after the edited character. With length 10
            // and an edit at 9, the tests fall through to the last branch, which gives 10. An edit
            // offset beyond the text clamps to its length.
            if (mStartTypeIndex != -1) {
              if ((mStartTypeIndex + 1) < etComments.getText().toString().length()) {
                etComments.setSelection(mStartTypeIndex + 1);
              } else {
                if (mStartTypeIndex == etComments.getText().toString().length()) {
                  etComments.setSelection(mStartTypeIndex);
                } else if (mStartTypeIndex > etComments.getText().toString().length()) {
                  etComments.setSelection(etComments.getText().toString().length());

                } else {
                  etComments.setSelection(mStartTypeIndex + 1);
                }
              }
            }
          }

        }


      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return indices;
  }

  /**
   * Colors a tagged name blue with no underline; a click shows a toast. studentId and studentName
   * are stored but not read here.
   */
  private class MyClickableSpan extends ClickableSpan {
    String studentId, studentName;

    MyClickableSpan(String studentId, String studentName) {
      this.studentId = studentId;
      this.studentName = studentName;
    }

    @Override
    public void onClick(View tv) {
      Toast.makeText(mActivity, "Clicked=", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void updateDrawState(TextPaint ds) {
      ds.setColor(Color.parseColor("#005C99"));
      ds.setUnderlineText(false); // set to false to remove underline
    }
  }

  private void createSwipeLayout() {
    SwipeMenuCreator creator = new SwipeMenuCreator() {

      @Override
      public void create(SwipeMenu menu) {
        // View type 0 gets a 200-pixel red delete button. Type 1 gets a single zero-width item, so
        // swiping shows nothing.
        switch (menu.getViewType()) {
          case 0:
            SwipeMenuItem deleteItem = new SwipeMenuItem(MyApplication.getInstance());
            deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
            deleteItem.setWidth(200);
            deleteItem.setIcon(R.drawable.ic_icon_delete_comment);
            menu.addMenuItem(deleteItem);
            break;

          case 1:
            SwipeMenuItem defaultItem = new SwipeMenuItem(MyApplication.getInstance());
            defaultItem.setWidth(0);
            menu.addMenuItem(defaultItem);
            break;
        }
      }
    };
    lvComments.setMenuCreator(creator);
    lvComments.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
      @Override
      public void onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Any menu item, whatever its index, opens the options dialog for the swiped comment.
        showCommentOptions(mActivity, position);
      }
    });
  }

  private void showCommentOptions(AppCompatActivity mActivity, final int position) {
    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
    builder.setItems(R.array.comment_options, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // Option 0 of R.array.comment_options deletes the comment; any other option only closes
        // the dialog.
        if (which == 0) {
          deleteComment(position);
          mSelectedPosition = position;
        } else {
          dialog.dismiss();
        }
      }
    });
    AlertDialog dialog = builder.create();
    dialog.show();
  }

  public void editCommentMessage() {
    if (mAdapter != null) {
      // Lets the adapter refresh itself through notifyAdapter; does nothing before the first list
      // of comments has been shown.
      mAdapter.notifyAdapter();
    }
  }

  private void deleteComment(int position) {
    // Needs mCommentsData already loaded; position indexes straight into its comments list.
    new FeedsController(mActivity, "updateDeleteCommentStatus")
        .deleteComment(mCommentsData.comments.get(position).commentId);
  }

  public void updateDeleteCommentStatus(Object object) {
    FeedsController mFeedsController = (FeedsController) object;
    boolean isDeleted = mFeedsController.isCommentDeletedSuccessfully;
  }

  public void updateComments(Object object) {
    FeedsController mFeedsController = (FeedsController) object;
    // A null result is treated as a network failure, which shows the retry panel.
    mCommentsData = mFeedsController.mCommentsData;
    llLoading.setVisibility(View.GONE);
    if (mCommentsData != null) {
      vRootView.findViewById(R.id.nonetwork_rl).setVisibility(View.GONE);
      if (!mCommentsData.comments.isEmpty()) {
        // A new adapter is built on every load, which replaces the list shown.
        mAdapter = new CommentListAdapter(mActivity, mCommentsData.comments);
        lvComments.setAdapter(mAdapter);
        lvComments.setOnItemClickListener(this);
        lvComments.setVisibility(View.VISIBLE);
        ((TextView) vRootView.findViewById(R.id.startcommenttv)).setVisibility(View.GONE);
      } else {

        ((TextView) vRootView.findViewById(R.id.startcommenttv)).setVisibility(View.VISIBLE);
        lvComments.setVisibility(View.GONE);
        etComments.requestFocus();
        lvComments.setVisibility(View.GONE);
        AppUtility.controlKeyboard(mActivity, true);
      }
    } else {
      // The retry button repeats the load, and the result comes back into this same method.
      vRootView.findViewById(R.id.nonetwork_rl).setVisibility(View.VISIBLE);
      ((TextView) vRootView.findViewById(R.id.startcommenttv)).setVisibility(View.GONE);
      ((Button) vRootView.findViewById(R.id.retry_btn)).setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          new FeedsController(mActivity, "updateComments").getFeedsNewComments(mFeedUid);

        }
      });
    }
    // Stops the pull-to-refresh spinner when this result came from a refresh.
    if (mSwipeRefreshLayout.isRefreshing()) {
      mSwipeRefreshLayout.setRefreshing(false);
    }
    // Switches the window to resize with the keyboard, so the input row stays visible.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
  }

  private void enableDisablePost(boolean isEnable) {
    tvPost.setTextColor((isEnable) ?
        getResources().getColor(R.color.feed_item_text_color_blue) : getResources().getColor(R.color.people_information_text_color_dark));
    tvPost.setTypeface(null, (isEnable) ? Typeface.BOLD : Typeface.NORMAL);
    // A disabled label also loses its click listener, so taps on it do nothing.
    tvPost.setOnClickListener((isEnable) ? this : null);
  }

  private void postComment() {
    String strComment = etComments.getText().toString().trim();
    // tagIDS, as last rebuilt by refreshContent, is sent with the trimmed text; the result arrives
    // in updateCommentedStatus.
    new FeedsController(mActivity, "updateCommentedStatus").postFeedComment(mFeedUid, strComment, tagIDS, commentType);
  }

  public void updateCommentedStatus(Object object) {
    boolean isCommented = ((FeedsController) object).isCommentedSuccessfully;
    // The post label is enabled again in both outcomes. setText("") on success runs textWatcher
    // with an empty field, which resets the search state and clears mTagUserList and the tag
    // ranges.
    if (isCommented) {
      tvPost.setEnabled(true);
      new FeedsController(mActivity, "updateComments").getFeedsNewComments(mFeedUid);
      etComments.setText("");
    } else {
      tvPost.setEnabled(true);
      Toast.makeText(mActivity, "Some error occurred while posting comment. Please try again.", Toast.LENGTH_LONG).show();
    }
  }

  private void updateCommentsOnScreen(String comment) {
    // Builds the comment locally from the student id and the first entry of
    // mActivity.mSideMenuData; needs mCommentsData non-null.
    Comments commentData = new Comments(comment, AppSharedPreferences.getInstance(mActivity).getStudentId(),
        mActivity.mSideMenuData
            .get(0).getFirstName(), mActivity.mSideMenuData
        .get(0).getLastName(), mActivity.mSideMenuData
        .get(0).getPhotoUrl(), etComments.getText().toString().trim());
    mCommentsData.comments.add(commentData);
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
      lvComments.setVisibility(View.VISIBLE);
      ((TextView) vRootView.findViewById(R.id.startcommenttv)).setVisibility(View.GONE);
    } else {
      mAdapter = new CommentListAdapter(mActivity, mCommentsData.comments, mFeedUid);
      lvComments.setAdapter(mAdapter);
      lvComments.setOnItemClickListener(this);
      lvComments.setVisibility(View.VISIBLE);
      ((TextView) vRootView.findViewById(R.id.startcommenttv)).setVisibility(View.GONE);
    }
    // Scrolls to the end of the list, where the new comment was appended, then clears the input
    // field.
    lvComments.smoothScrollToPosition(mAdapter.getCount());
    etComments.setText("");
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.fragment_write_comment_tv_post: {
        // An empty field never posts; tvPost stays disabled until updateCommentedStatus reports
        // the result.
        if (!etComments.getText().toString().trim().equalsIgnoreCase("")) {
          postComment();
          tvPost.setEnabled(false);
          handleViewState(View.GONE, false, false);
        } else {
          Toast.makeText(mActivity, "Please enter comment to post.", Toast.LENGTH_SHORT).show();
        }
      }
      break;
      case R.id.emoticaniv:
        // Toggles between the emoji panel and the keyboard; the panel change and focus follow
        // after the 100 ms delay in handleViewState.
        if (flEmoticansLayout.getVisibility() == View.VISIBLE) {
          ivSmiley.setImageDrawable(getResources().getDrawable(R.drawable.emotican));
          handleViewState(View.GONE, true, true);
        } else {
          ivSmiley.setImageDrawable(getResources().getDrawable(R.drawable.keyboard));
          handleViewState(View.VISIBLE, false, true);
        }
        // On the first tap the keyboard icon is shown whichever branch ran, replacing the emoticon
        // icon set by the first branch.
        if (!onClickSmiley) {
          onClickSmiley = true;
          ivSmiley.setImageDrawable(getResources().getDrawable(R.drawable.keyboard));
        }
        break;
      case R.id.write_comment_toolbar_iv_close:
        mActivity.popFragments();
        break;
      case R.id.cameracontainer:
        // The chosen picture comes back through onActivityResult with request code 1.
        Navigator.getInstance().navigateToPhotoChooserSingleImage(getActivity());
        break;
      default:
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    navigateToProfileDetail(position);
  }

  private void navigateToProfileDetail(int position) {
    ProfileDetailFragment mProfileDetailFragment = new ProfileDetailFragment();
    Bundle bundle = new Bundle();
    // The profile is opened with the writer name and id of the tapped comment, on the current tab.
    bundle.putString("StudentName", mCommentsData.comments.get(position).writerFirstName + " " + mCommentsData.comments.get(position).writerLastName);
    bundle.putString("StudentId", mCommentsData.comments.get(position).studentId);
    mProfileDetailFragment.setArguments(bundle);
    mActivity.pushFragments(mActivity.mCurrentTab, mProfileDetailFragment, true, true);
  }


  /**
   * Searches every comment's tags for a case-insensitive match of text; only the first match opens
   * the hashtag feed, and isbreak stops the outer loop too.
   */
  public void onhashtagClick(CharSequence text, int position) {
    if (mCommentsData.comments != null) {
      boolean isbreak = false;
      for (int j = 0; j < mCommentsData.comments.size(); j++) {
        if (mCommentsData.comments.get(j).tags != null) {
          for (int i = 0; i < mCommentsData.comments.get(j).tags.size(); i++) {
            if (text.toString().equalsIgnoreCase(mCommentsData.comments.get(j).tags.get(i).name)) {
              Navigator.getInstance().navigateToHashTagFeeds(mActivity, "event", mCommentsData.comments.get(j).tags.get(i).id);
              isbreak = true;
              break;
            }
          }
          if (isbreak) {
            break;
          }
        }
      }

    }
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if ((requestCode == 1) && (resultCode == Activity.RESULT_OK)) {
      // With RESULT_OK, data must be non-null. A result carrying both a placeholder and a video
      // path counts as a video.
      if (data.hasExtra("EXTRA_PLACEHOLDER_PATH") && !data.getStringExtra("EXTRA_PLACEHOLDER_PATH").isEmpty()
          && data.hasExtra("EXTRA_FINAL_VIDEO_PATH") && !data.getStringExtra("EXTRA_FINAL_VIDEO_PATH").isEmpty()) {
        data.getStringExtra("EXTRA_PLACEHOLDER_PATH");
        // For a video, only the path is stored; nothing is uploaded.
        videoPath = data.getStringExtra("EXTRA_FINAL_VIDEO_PATH");
      } else {
        String imagePath = data.getStringExtra("ImagePath");
        // Any other result is read as a picture and uploaded; updateImageStatus then reloads the
        // comment list.
        uploadImage(imagePath);
      }
    }
  }

  private void uploadImage(String imagePath) {
    new FeedsController(getActivity(), "updateImageStatus").uploadPostCommentImage(imagePath, mFeedUid);
  }

  public void updateImageStatus(Object object) {
    new FeedsController(mActivity, "updateComments").getFeedsNewComments(mFeedUid);
  }

  private TextWatcher textWatcher = new TextWatcher() {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      Log.d(">>>>>>>>", "beforeTextChanged: " + count + " ---- " + after);
      // Saved so refreshContent can compare the lengths before and after the edit.
      valueBefore = s.toString();

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

      Log.d(">>>>>>>>", "onTextChanged: " + count + " ---- " + before);
      Log.d(">>>>>>>>", "onTextChanged: " + count + " ---- " + before);

      try {
        // Recorded on every change, including deletions, so refreshContent can tell whether the
        // edit fell inside a tag.
        mStartTypeIndex = start;
        if (isTagging) {
          if (start >= position) {
            if (count == 1) {
              // With position 4 and "Hi @An", typing 'n' at 5 (count 1) gives substring(4, 6) =
              // "An". Deleting that 'n' (count 0) gives substring(4, 5) = "A". A paste of several
              // characters leaves them out of the search text.
              mSearchtext = s.toString().substring(position, start + 1);

            } else {
              mSearchtext = s.toString().substring(position, start);

            }
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    @Override
    public void afterTextChanged(Editable s) {
      try {
        mCurrentCursorPos = etComments.getSelectionStart();
        // All tagging work happens after the edit is applied, with the full text and cursor
        // available.
        refreshContent(valueBefore, s);

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };


  /**
   * Runs after every edit that reaches the watcher. It updates the tag search, removes a tag that
   * the edit broke, re-highlights all tagged names, and rebuilds tagIDS. Exceptions are printed
   * and the rest of the run is skipped.
   */
  private void refreshContent(String strvalueBefore, CharSequence s) {
    try {
      mCurrentCursorPos = etComments.getSelectionStart();

      // A field of only whitespace ends any tag search and empties the people results.
      if (etComments.getText().toString().trim().length() == 0) {
        position = 0;
        isTagging = false;
        mSearchtext = "";
        if (cgPeople != null)
          cgPeople.clear();
        if (adapterPeopleList != null)
          adapterPeopleList.notifyDataSetChanged();

      }
      if (s.length() > 0) {
        if (isTagging || clicked) {

          // The search ends when the cursor returns to the '@' index. For "Hi @" with position 4,
          // deleting the '@' leaves "Hi " with the cursor at 3 == hashtagPos, and charAt(2) is '
          // ', so tagging stops and the list hides.
          if ((hashtagPos == mCurrentCursorPos) && s.toString().length() > 0) {
            if (hashtagPos == 0 || s.toString().charAt(hashtagPos - 1) != '@') {
              isTagging = false;
              searchlist.setVisibility(View.GONE);
            } else if (s.toString().charAt(hashtagPos) != '@') {
              isTagging = false;
              searchlist.setVisibility(View.GONE);
            }
          }


        } else {

          // A search starts when the character just before the cursor is '@'. Typing '@' after "Hi
          // " gives cursor 4, so hashtagPos becomes 3 and position becomes 4.
          if (mCurrentCursorPos != 0) {

            if (s.toString().substring(mCurrentCursorPos - 1, mCurrentCursorPos).equalsIgnoreCase("@")) {
              hashtagPos = mCurrentCursorPos - 1;
              position = mCurrentCursorPos;
              isTagging = true;
            }

          }
        }
        if (isTagging) {
          if (position <= s.toString().length()) {
            if (mCurrentCursorPos != 0) {
              // A query goes out only once at least one character follows the '@'; the results
              // arrive in updateSearchedPeople.
              if (mSearchtext.length() >= 1) {
                new PeopleController(mActivity, "updateSearchedPeople").retrieveSearchedPeoples(mSearchtext.trim());
              }
            }
          }
        } else {
          position = 0;
        }

      } else {
        // An empty field ends any search and hides the dropdown.
        isTagging = false;
        searchlist.setVisibility(View.GONE);
        position = 0;
      }

      // True when the edit removed characters, judged by the length before and after it.
      boolean isDeletion = s.length() < strvalueBefore.length();
      if (mStartIndexes != null) {
        if (!mStartIndexes.isEmpty()) {
          for (int i = 0; i < mStartIndexes.size(); i++) {
            // typing inside a tag removes the whole tag and keeps only the typed character
            if (mStartTypeIndex > mStartIndexes.get(i) && mStartTypeIndex < mEndIndexes.get(i)) {
              mTextChange = false;
              String str = "";
              // Takes the one character at mStartTypeIndex when it exists; past the end of the
              // text, or when the edit shortened the text, this yields an empty string, which marks
              // the edit as a deletion.
              if ((mStartTypeIndex + 1) < s.toString().length()) {
                str = s.toString().substring(mStartTypeIndex, mStartTypeIndex + 1);
              } else {
                if (((mStartTypeIndex + 1) == (s.toString().length()))) {
                  str = s.toString().substring(mStartTypeIndex, mStartTypeIndex + 1);
                } else {
                  str = s.toString().substring(mStartTypeIndex, mStartTypeIndex);
                }
              }
              if (isDeletion) {
                str = "";
              }
              // The saved cursor goes just after a character typed into the tag, or to the tag's
              // start after a deletion.
              if (str.trim().length() > 0) {
                deleteTagPost = mStartIndexes.get(i) + 1;
              } else {
                deleteTagPost = mStartIndexes.get(i);
              }
              StringBuffer sb = new StringBuffer(s.toString());


              // Removes the tag range [start, end] inclusive of the character at end, which drops
              // the trailing space added after a picked name; mEndIndexes holds the exclusive
              // regex end, so "+ 1" reaches one past the name. After a deletion the end moves back by
              // the characters removed, but not before the edit point.
              sb.replace(mStartIndexes.get(i), Math.max(mStartTypeIndex, mEndIndexes.get(i) + 1 - (isDeletion ? strvalueBefore.length() - s.length() : 0)), "");
              // Typing "Z" at index 5 of "Hi @Ann Lee x" (tag 3..11) gives "Hi @AZnn Lee x". The
              // replace above removes 3 to 11, leaving "Hi  x", and this line puts "Z" at 3,
              // giving "Hi Z x" with deleteTagPost 4.
              sb.replace(mStartIndexes.get(i), mStartIndexes.get(i), str);
              // The ranges are cleared because the text shifted; the highlighting calls below
              // record them again for the names that still match.
              mStartIndexes.clear();
              mEndIndexes.clear();
              etComments.removeTextChangedListener(textWatcher);
              etComments.setText(sb);
              etComments.addTextChangedListener(textWatcher);


              s = sb.toString();
              if (!spannedString.toString().equalsIgnoreCase(etComments.toString())) {
                ss = new SpannableString(sb.toString());
                for (int j = 0; j < mTagUserList.size(); j++) {
                  findIndexesForKeyword(mTagUserList.get(j).firstName + " " + mTagUserList.get(j).lastName, ss, "");
                }
              }
              if (sb.length() > 0) {
                // The lists were refilled by those calls, so index i may no longer exist; the size
                // check guards the read.
                if (mStartIndexes.size() > i) {
                  if (mStartIndexes.get(i) < etComments.getText().toString().length()) {
                    etComments.setSelection(mStartIndexes.get(i));
                  }

                }
              }
            }
          }
        }
      }


      // All tag ranges are rebuilt from scratch on each edit, so offsets moved by the edit are
      // replaced with current ones.
      if (!spannedString.toString().equalsIgnoreCase(etComments.toString())) {
        ss = new SpannableString(s.toString());
        if (mStartIndexes != null) {
          mStartIndexes.clear();
          mEndIndexes.clear();
        }
        for (int i = 0; i < mTagUserList.size(); i++) {
          findIndexesForKeyword(mTagUserList.get(i).firstName + " " + mTagUserList.get(i).lastName, ss, "");
        }
      }
      // tagIDS is rebuilt after each edit, so a user whose name was broken or deleted drops out of
      // the ids sent with the comment.
      tagIDS = "";
      for (int i = 0; i < mTagUserList.size(); i++) {
        if (etComments.getText().toString().contains(mTagUserList.get(i).firstName + " " + mTagUserList.get(i).lastName)
            && !Arrays.asList(tagIDS.split(",")).contains(mTagUserList.get(i).id)) {

          if (tagIDS.trim().length() > 0) {
            tagIDS = tagIDS + "," + mTagUserList.get(i).id;
          } else {
            tagIDS = mTagUserList.get(i).id;
          }
        }

      }
      Log.e("TagIDS", tagIDS);
      if (mStartIndexes != null) {
        if (!mStartIndexes.isEmpty()) {
          for (int i = 0; i < mStartIndexes.size(); i++) {
            Log.e("start=", String.valueOf(mStartIndexes.get(i)) + ", End=" + String.valueOf(mEndIndexes.get(i)));

          }
        }
      }
      // An empty field forgets all tagged users, so a later comment starts with no tags.
      if (etComments.getText().toString().trim().length() == 0) {
        if (mStartIndexes != null) {
          mStartIndexes.clear();
          mEndIndexes.clear();
          mTagUserList.clear();
        }

      }
      // Cleared so the saved cursor applies only to the run that removed the tag.
      deleteTagPost = -1;

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
