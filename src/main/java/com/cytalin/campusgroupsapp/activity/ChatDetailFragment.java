/*
 * Runs a single chat screen: it loads a chat's messages through ChatController, shows them in a
 * list, and lets the user send text or photos, edit, copy or delete messages, and rename, mute,
 * archive or block the chat. Each ChatController is built with a string that matches the name of a
 * handler method in this fragment, so each request pairs with a handler below, such as
 * retrieveChatDetails with populateChatDetail. While the fragment is started, a polling chain
 * sends the typing status 100 ms after each status reply. Those replies update the toolbar status
 * and pull new messages when the server's last id moves past the newest id in the list.
 * mChatDetail.chats is shared by the list adapter and every handler, which append new messages,
 * prepend older pages, and edit or remove entries by the long-pressed position.
 */
package com.cytalin.campusgroupsapp.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.cytalin.campusgroupsapp.R;
import com.cytalin.campusgroupsapp.adapters.ChatsAdapter;
import com.cytalin.campusgroupsapp.controller.ChatController;
import com.cytalin.campusgroupsapp.customview.ProgressWheel;
import com.cytalin.campusgroupsapp.database.AppDatabase;
import com.cytalin.campusgroupsapp.model.CGChatDetail;
import com.cytalin.campusgroupsapp.model.CGMessage;
import com.cytalin.campusgroupsapp.model.ChatStatus;
import com.cytalin.campusgroupsapp.utils.AppSharedPreferences;
import com.cytalin.campusgroupsapp.utils.AppUtility;
import com.cytalin.campusgroupsapp.utils.DialogProvider;
import com.cytalin.campusgroupsapp.utils.Navigator;
import com.cytalin.campusgroupsapp.utils.UrlProvider;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatDetailFragment extends BaseFragment implements View.OnClickListener {
    private static final String CHAT_TYPE_IMAGE = "image";
    private static final String CHAT_TYPE_TEXT = "text";

    /**
     * Values passed to sendChatStatus; the poll runnable picks one from whether mMessage is empty.
     */
    private static final String STATUS_TYPING = "typing";
    private static final String STATUS_NOT_TYPING = "not_typing";

    public static final String TAG = "ChatDetailFragment";

    private View vRootView;

    /**
     * Read from the fragment arguments in prepareViews; chatId may be null there and is then
     * filled from the first loaded chat detail.
     */
    private String studentId;
    private String studentName;
    private String chatUserPhotoUrl;
    private String chatId;

    private EmojiconEditText etMessage;
    private ListView lvChats;
    private ImageView ivEmotican;
    private FrameLayout flEmoticansLayout;
    /**
     * Latest full chat load; its chats list is the adapter's backing list, so appends, inserts and
     * removals on it followed by notifyDataSetChanged update the screen.
     */
    private CGChatDetail mChatDetail;
    /**
     * Mirror of the message box text, kept by the text watcher; non-empty means typing, both for
     * the poll runnable and for the typing flag sent with getlatestMessages.
     */
    protected String mMessage = "";
    private TextView tvTitle, tvStatus;
    private ChatsAdapter mChatsAdapter;
    /**
     * Paging counter for older messages: 0 after each full load, raised by 10 on each
     * pull-to-refresh.
     */
    private int range;
    private Toolbar mToolbar;
    /**
     * Last status reply, read by onPrepareOptionsMenu to choose which menu items show.
     */
    private ChatStatus chatStatus;
    private TextView tvStartChatting;
    private SwipeRefreshLayout srlSwipeViewChat;
    private LinearLayout llLoading;
    private BottomSheetDialog mBottomDialogNotificationAction;

    private LinearLayout llAddParticipants, llArchiveUser, llBlockUser, llViewProfile,
            llTurnNotifications, llClose;

    /**
     * Polling state: isSchedulerRunning decides whether a status reply posts the next poll, and
     * runCount counts replies since the last start.
     */
    private boolean isSchedulerRunning;
    private int runCount;

    private Handler handler = new Handler();

    private String imagePath;

    /**
     * sid of the newest message in the list, refreshed as a side effect of getLastMessageId and
     * sent with getlatestMessages.
     */
    private String lastSid = "";

    /**
     * Last server message id already acted on; compareLastMessage checks it so one new id triggers
     * only one fetch.
     */
    private String localMessageId = "";
    private boolean isProfileDetail = false;

    /**
     * Kept as a plain index, so if populateMoreChats prepends older messages before an option is
     * chosen, it then points at a different message.
     */
    private int selectedMessagePos = 0;
    /**
     * Text accepted in the edit dialog, held until editChatMessage writes it into the selected
     * message.
     */
    private String strEditedMessage;
    /**
     * True while notifications are on; the menu item sends mute when true, and only a successful
     * reply flips it.
     */
    private boolean notificationStatus = true;
    /**
     * Becomes true on the first emoji-button click; that first click always ends with the keyboard
     * icon, whichever branch ran.
     */
    private boolean onClickSmiley;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout parameters are not resolved
        // against the container.
        vRootView = LayoutInflater.from(getActivity()).
                inflate(R.layout.activity_chat_detail, null);
        return vRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        // With instance retention the fields, including mChatDetail and the polling state, survive
        // activity re-creation while the views are built anew.
        setRetainInstance(true);

        // prepareViews must run first: it reads the arguments whose studentName prepareActionBar
        // puts in the title, and it requests the first load. tvTitle and tvStatus exist only after
        // prepareActionBar runs.
        prepareViews();
        prepareActionBar();
        try {
            // Puts the emoji picker into the emojicons container; any exception is printed and
            // swallowed so view setup is not interrupted.
            setEmojiconFragment(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setEmojiconFragment(boolean useSystemDefault) {
        // Uses the activity's fragment manager, so the emojicons container is looked up in the
        // activity's view hierarchy, which includes this fragment's view.
        mActivity.getSupportFragmentManager()

                .beginTransaction()

                .replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault))

                .commit();

    }

    public void setEmojiValue(Emojicon _emojicon) {

        // Inserts the chosen emoji into the message box at its cursor; that edit also fires the
        // text watcher.
        EmojiconsFragment.input(etMessage, _emojicon);
    }

    public void deleteEmojiValue() {

        // Deletes before the cursor in the message box, as a backspace key would.
        EmojiconsFragment.backspace(etMessage);
    }


    @Override public void onStart() {
        super.onStart();

        // Each start resets runCount and begins polling again, so coming back to the screen gives
        // a fresh run of status polls.
        startScheduler();
    }

    @Override public void onStop() {
        super.onStop();

        // Only clears the flag; a runnable already posted still sends one status, and its reply
        // then ends the chain.
        stopScheduler();
    }

    private void startScheduler() {
        // Earlier posts are not removed, so calling this while a chain is still running starts a
        // second chain beside it.
        runCount = 0;
        handler.postDelayed(runnable, 100);

        isSchedulerRunning = true;
    }

    private void stopScheduler() {
        isSchedulerRunning = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the photo chooser. The chosen file path arrives in the "ImagePath"
        // extra.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Kept in the field as well, because uploadImage and updateImageSendStatus read
            // imagePath.
            imagePath = data.getStringExtra("ImagePath");

            sendImageMessage();
        }
    }

    private void prepareViews() {
        // Keys StudentId, StudentName, ChatUserPhoto and ChatId; the controller calls below pass
        // empty strings when chatId or studentId is null.
        Bundle arguments = getArguments();
        studentId = arguments.getString("StudentId");
        studentName = arguments.getString("StudentName");
        chatUserPhotoUrl = arguments.getString("ChatUserPhoto");
        chatId = arguments.getString("ChatId");

        TextWatcher mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing is sent only when the text reaches exactly one character: typing h then i
                // sends one typing status, while pasting several characters into an empty box
                // sends none. Clearing the box, including the reset after a send, sends
                // not_typing.
                if (s.length() > 0) {
                    if (s.length() == 1) {
                        sendChatStatus(STATUS_TYPING);

                    }
                } else {
                    sendChatStatus(STATUS_NOT_TYPING);
                }

                // Set on every change, after any status send, so mMessage matches the box once
                // each callback ends.
                mMessage = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        lvChats = (ListView) vRootView.
                findViewById(R.id.activity_chat_detail_lv_chats);
        etMessage = (EmojiconEditText) vRootView.
                findViewById(R.id.activity_chat_detail_et_message);
        tvStartChatting = (TextView) vRootView.findViewById(R.id.startchattingtv);
        // Looks up a translation keyed by the string resource's text; an empty result keeps the
        // text from the layout.
        String chat_startchattingnow = AppDatabase.getInstance(getActivity()).getTranslationValue(getString(R.string.chat_startchattingnow));
        if (!chat_startchattingnow.isEmpty()) {
            tvStartChatting.setText(chat_startchattingnow);
        }
        llLoading = vRootView.findViewById(R.id.fragment_people_ll_loading);
        srlSwipeViewChat = vRootView.findViewById(R.id.fragment_chat_srl_container);

        ImageView ivCamera = (ImageView) vRootView.
                findViewById(R.id.activity_chat_detail_iv_camera);
        ivEmotican = (ImageView) vRootView.
                findViewById(R.id.emoticaniv);
        ivCamera.setOnClickListener(this);
        ivEmotican.setOnClickListener(this);

        ImageView ivSend = (ImageView) vRootView.
                findViewById(R.id.activity_chat_detail_iv_send);

        ivSend.setOnClickListener(this);
        flEmoticansLayout = vRootView.findViewById(R.id.emojicons);

        // Tapping the box always hides the emoji panel and turns the keyboard on; only the icon
        // differs: keyboard when the panel was already hidden, smiley when it was showing.
        etMessage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (flEmoticansLayout.getVisibility() != View.VISIBLE) {

                    ivEmotican.setImageDrawable(getResources().getDrawable(R.drawable.keyboard));

                    handleViewState(View.GONE, true, false);
                    etMessage.requestFocus();
                } else {

                    ivEmotican.setImageDrawable(getResources().getDrawable(R.drawable.emotican));

                    handleViewState(View.GONE, true, false);
                    etMessage.requestFocus();

                }
            }
        });
        // Tinted with the header color from preferences; Color.parseColor throws
        // IllegalArgumentException if that stored string is not a color.
        ProgressWheel wheel = getView().findViewById(R.id.loadingprogressbar);
        wheel.setBarColor(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()));
        srlSwipeViewChat.
                setOnRefreshListener(new SwipeRefreshLayout.
                        OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        srlSwipeViewChat.setRefreshing(true);

                        // Older messages arrive in populateMoreChats, which also stops the
                        // spinner.
                        loadMoreChats();
                    }
                });

        etMessage.addTextChangedListener(mTextWatcher);
        // First load, handled by populateChatDetail, which binds the list and sets the hint.
        retrieveChatDetails();


        // Resize mode shrinks the window content when the keyboard opens, so the input row stays
        // above it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    protected void sendChatStatus(String _status) {
        // A new controller per call; the reply goes to updateChatStatus, which also steps the
        // polling chain, so statuses sent by the text watcher advance runCount too and can post
        // further polls.
        ChatController chatController = new ChatController(getActivity(), "updateChatStatus");
        chatController.getChatStatus(chatId, _status);
    }


    /* Block status */
    protected void blockUser() {

        // The Ok button of this note sends the block request for this chat; Cancel only closes the
        // note.
        DialogProvider.getInstance().showAlert(
                mActivity,
                "",
                "Thank You! we have received your report and we will get back to you shortly.",
                "Ok",
                "Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        ChatController chatController = new ChatController(getActivity(), "updateBlockStatus");
                        chatController.blockUserStatus("chat", chatId);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }
        );


    }


    /* Archive status */
    protected void archiveUser() {

        // Sends hide for this chat; updateArchiveStatus shows the server message only on failure
        // and changes nothing on success.
        ChatController chatController = new ChatController(getActivity(), "updateArchiveStatus");
        chatController.archiveUserStatus("hide", chatId);

    }


    /* Notification status */
    protected void chatNotification(String status) {

        // status is mute or unmute, chosen from notificationStatus in onOptionsItemSelected.
        ChatController chatController = new ChatController(getActivity(), "updateNotificationStatus");
        chatController.notificationOnOffStatus(status, chatId, studentId);

    }

    /* Archive Status update */
    public void updateArchiveStatus(Object _response) {
        ChatStatus chatStatus = ((ChatController) _response).mChatStatus;

        // Failure shows the server's message in an alert; success needs no change on screen.
        if (!chatStatus.success) {
            DialogProvider.getInstance().showAlert(
                    mActivity, "", chatStatus.message, "Ok", "",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            return;
        }


    }


    /* Notification Status update */
    public void updateNotificationStatus(Object _response) {
        ChatStatus chatStatus = ((ChatController) _response).mChatStatus;

        if (!chatStatus.success) {
            DialogProvider.getInstance().showAlert(
                    mActivity, "", chatStatus.message, "Ok", "",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

        } else {

            // Flipped only after success, so the menu title and the next request follow confirmed
            // changes. Example: true, mute succeeds, becomes false, and the title then reads Turn
            // Notifications On.
            notificationStatus = !notificationStatus;

        }

    }

    public void updateChatStatus(Object _response) {
        ChatStatus chatStatus = ((ChatController) _response).mChatStatus;

        // A null status skips the screen updates but still steps the polling chain below.
        if (chatStatus != null) {
            setLastSeenStatus(chatStatus);
            compareLastMessage(chatStatus);
        }

        // After stopScheduler, the next reply resets the count and posts nothing, which ends the
        // chain.
        if (!isSchedulerRunning) {
            runCount = 0;

            return;
        }

        // Poll the chat status a limited number of times before stopping
        if (runCount < 15) {
            // Trace: a start sets runCount to 0; replies seen at counts 0 to 14 each post another
            // poll, the reply at 15 stops, so one start yields 16 status requests when each one
            // gets a reply.
            handler.postDelayed(runnable, 100);
        } else {
            stopScheduler();
        }

        runCount++;
    }

    /**
     * Decides whether to fetch new messages. localMessageId is the last server id already acted
     * on; it is seeded from the first reply while the list has messages, so that reply never
     * causes a fetch.
     */
    private void compareLastMessage(ChatStatus _chatStatus) {
        // No chat loaded yet, so there is no list to compare against.
        if (mChatDetail == null)
            return;

        if (localMessageId.equalsIgnoreCase("") && !getLastMessageId().equalsIgnoreCase(""))
            localMessageId = _chatStatus.last_id;

        // Fetches when the server's last id is present and differs from the newest id in the
        // list (with an empty list, "": all the chat's messages are fetched).
        if (
                _chatStatus.last_id != null &&
                        !_chatStatus.last_id.equalsIgnoreCase(getLastMessageId())
        ) {
            // Example: the list ends with 40 and localMessageId is 40; a reply with 41 differs
            // from both, so 41 is recorded and fetched. A later reply still saying 41 matches
            // localMessageId and is skipped.
            if (!_chatStatus.last_id.equalsIgnoreCase(localMessageId)) {
                localMessageId = _chatStatus.last_id;

                getNewMessages();
            }
        }
    }

    private void showDialogNotificationAction() {
        try {

            View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_bottom_notification_action, null);
            mBottomDialogNotificationAction = new BottomSheetDialog(mActivity);
            mBottomDialogNotificationAction.setContentView(dialogView);
            mBottomDialogNotificationAction.show();

            FrameLayout bottomSheet = mBottomDialogNotificationAction.findViewById(R.id.design_bottom_sheet);
            bottomSheet.setBackground(null);


            llAddParticipants = dialogView.findViewById(R.id.llAddParticipants);
            llArchiveUser = dialogView.findViewById(R.id.llArchiveUser);
            llBlockUser = dialogView.findViewById(R.id.llBlockUser);
            llViewProfile = dialogView.findViewById(R.id.llViewProfile);
            llTurnNotifications = dialogView.findViewById(R.id.llTurnNotifications);
            llClose = dialogView.findViewById(R.id.llCancel);


            llAddParticipants.setOnClickListener(this);
            llArchiveUser.setOnClickListener(this);
            llBlockUser.setOnClickListener(this);
            llViewProfile.setOnClickListener(this);
            llTurnNotifications.setOnClickListener(this);
            llClose.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the last list entry's chatMessageId, or an empty string for an empty list, and
     * stores that entry's sid in lastSid. Throws if mChatDetail is null, which compareLastMessage
     * checks first.
     */
    private String getLastMessageId() {
        String cId = "";

        int lastIndex = mChatDetail.chats.size() - 1;
        if (lastIndex >= 0) {
            cId = mChatDetail.chats.get(lastIndex).chatMessageId;
            lastSid = mChatDetail.chats.get(lastIndex).sid;
        }

        return cId;
    }

    /**
     * Builds the id one above the newest message's id as a Double string: newest 41 gives 42.0. No
     * detail, an empty list or a blank id gives 0; an id that is not a number makes Double.valueOf
     * throw NumberFormatException.
     */
    private String getNewMessageId() {
        String lastMessageId;

        if (mChatDetail == null || mChatDetail.chats.isEmpty())
            lastMessageId = "0";
        else {
            lastMessageId =
                    mChatDetail.
                            chats.
                            get(mChatDetail.chats.size() - 1).
                            chatMessageId;

            if (lastMessageId.trim().length() > 0) {
                lastMessageId = Double.toString(Double.valueOf(lastMessageId) + 1);
            }
        }

        if (lastMessageId.trim().length() <= 0) {
            lastMessageId = "0";
        }

        return lastMessageId;
    }

    /**
     * Date header of the newest message, or an empty string for an empty list; throws if
     * mChatDetail is null.
     */
    private String getNewMessageDateHeader() {
        return mChatDetail.chats.isEmpty() ?
                        "" :
                        mChatDetail.
                                chats.
                                get(mChatDetail.chats.size() - 1).
                                chatDateHeader;
    }

    /**
     * One poll: reports typing when the box holds text; the reply arrives at updateChatStatus.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            String status = mMessage.length() > 0 ?
                    STATUS_TYPING :
                    STATUS_NOT_TYPING;

            sendChatStatus(status);
        }
    };

    private void setLastSeenStatus(ChatStatus _chatStatus) {
        // Stored before the null check, so the menu can use it even before the toolbar views
        // exist.
        chatStatus = _chatStatus;

        if (tvStatus == null) {
            return;
        }

        // An empty status text hides the status line instead of showing it blank.
        if (_chatStatus.status.length() > 0) {
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(_chatStatus.status);
        } else {
            tvStatus.setVisibility(View.GONE);
        }
    }

    public void retrieveChatDetails() {
        // A full reload resets paging, so the next pull-to-refresh asks with range 10 again.
        range = 0;
        // mActivity: the chat may be reloaded while another screen covers it (participants added).
        ChatController chatController = new ChatController(mActivity, "populateChatDetail");
        chatController.retrieveChatDetails(chatId == null ? "" : chatId, studentId == null ? "" : studentId, range, mActivity.internetAvailable);
    }

    /**
     * Each load (the first, and the reloads after a photo or new participants, also into a view
     * made anew when the chat comes back on top) gets an adapter around its chats list. An empty
     * chat shows the start-chatting hint and opens the keyboard.
     */
    public void populateChatDetail(Object _response) {
        mChatDetail = ((ChatController) _response).mChatDetail;
        llLoading.setVisibility(View.GONE);

        // Taken from the reply only when the arguments had none, so a chat opened by student id
        // gets its id here for every later request.
        if (chatId == null)
            chatId = mChatDetail.chat_id;

        mChatsAdapter = new ChatsAdapter(
                mActivity, mChatDetail.chats, studentId, studentName);

        lvChats.setAdapter(mChatsAdapter);

        // Title and status come from the load; later polls update the status through
        // setLastSeenStatus, and a rename updates the title.
        tvTitle.setText(mChatDetail.default_header);

        tvStatus.setText(mChatDetail.status);


        lvChats.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Remembered for the option dialogs. Copy, edit and delete all act on
                // mChatDetail.chats.get(selectedMessagePos).
                selectedMessagePos = position;

                // Own messages (sid equal to the signed-in student id, compared ignoring case) get
                // the dialog with edit, copy and delete; others get copy and delete.
                if (AppSharedPreferences.getInstance(mActivity).getStudentId().
                        equalsIgnoreCase(
                                mChatDetail.chats.get(position).sid)) {
                    showChatOptionsDialog();
                } else {
                    showOtherChatOptionsDialog();
                }

                // Returning false leaves the long click unconsumed, so the list's default handling
                // still runs.
                return false;
            }
        });

        if (!mChatDetail.chats.isEmpty()) {

            tvStartChatting.setVisibility(View.GONE);
        } else {
            tvStartChatting.setVisibility(View.VISIBLE);
            // An empty chat toggles the soft keyboard, which shows it when hidden, and focuses the
            // box so the first message can be typed.
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
            etMessage.requestFocus();
        }
    }

    private void loadMoreChats() {
        // Raised before the request: 0 after a load, then 10 on the first pull, 20 on the second.
        range += 10;

        ChatController chatController = new ChatController(getActivity(), "populateMoreChats");
        chatController.retrieveChatDetails(chatId == null ? "" : chatId, studentId == null ? "" : studentId, range, mActivity.internetAvailable);
    }

    public void populateMoreChats(Object _response) {
        CGChatDetail chatDetail = ((ChatController) _response).mChatDetail;

        if (chatDetail != null) {
            // Older messages go to the front, keeping the list oldest first; every shown message's
            // position grows by the number inserted.
            mChatDetail.chats.addAll(0, chatDetail.chats);
            mChatsAdapter.notifyDataSetChanged();
        }
        if (srlSwipeViewChat.isRefreshing()) {
            srlSwipeViewChat.setRefreshing(false);
        }

        if (srlSwipeViewChat.isRefreshing()) {
            srlSwipeViewChat.setRefreshing(false);
        }
        // The hint follows mChatDetail.chatMessage from the full load, not the size of the list.
        if (mChatDetail.chatMessage.length() > 0) {
            tvStartChatting.setVisibility(View.GONE);
        } else {
            tvStartChatting.setVisibility(View.VISIBLE);
        }
    }

    public void sendMessage() {
        // Polling pauses during the send; updateChatSendStatus starts a new run once the send
        // reply arrives.
        stopScheduler();

        String messageString = etMessage.getText().toString();

        // Whitespace-only text is not sent and stays in the box.
        if (messageString.trim().length() > 0) {
            CGMessage message = new CGMessage(
                    CHAT_TYPE_TEXT, getNewMessageId(), messageString, getNewMessageDateHeader(), 1);

            // The sent text is not added to the list here; new messages reach the list only
            // through getNewMessages or a full reload.
            scrollMyListViewToBottom();

            // Clearing fires the text watcher, which sends not_typing.
            etMessage.setText("");

            ChatController chatController = new ChatController(getActivity(), "updateChatSendStatus");
            chatController.sendTextMessage(chatId, CHAT_TYPE_TEXT, messageString);
            tvStartChatting.setVisibility(View.GONE);

        }
    }

    public void updateChatSendStatus(Object _response) {
        startScheduler();
    }

    private void scrollMyListViewToBottom() {
        lvChats.post(new Runnable() {
            @Override
            public void run() {
                // Posted so it runs after pending layout; selecting the last row shows the newest
                // message.
                lvChats.setSelection(mChatsAdapter.getCount() - 1);
            }
        });
    }

    private void getNewMessages() {
        ChatController chatController = new ChatController(getActivity(), "updateNewMessages");
        // Java evaluates arguments left to right, so getLastMessageId refreshes lastSid before
        // lastSid is read; the third argument is 1 while the box holds text.
        chatController.getlatestMessages(chatId, getLastMessageId(), mMessage.length() > 0 ? 1 : 0, lastSid);
    }

    public void updateNewMessages(Object _response) {
        CGChatDetail chatDetail = ((ChatController) _response).mChatDetail;

        // Appended at the end, where new messages belong in this oldest-first list.
        mChatDetail.chats.addAll(chatDetail.chats);
        mChatsAdapter.notifyDataSetChanged();
    }

    private void sendImageMessage() {
        // Sends the picked file; the reply at updateImageStatus reloads the whole chat, resetting
        // paging, to show it.
        uploadImage(imagePath);
    }

    public void updateImageSendStatus(Object _response) {
        uploadImage(imagePath);
    }

    private void uploadImage(String imagePath) {
        ChatController chatController = new ChatController(getActivity(), "updateImageStatus");
        chatController.uploadChatImage(imagePath, chatId);

    }

    public void updateImageStatus(Object _response) {
        retrieveChatDetails();

    }

    private void addParticipants() {

        // chat_id is set on the fragment directly, and fromChat true goes in its arguments.
        AddParticipantsFragment addParticipantsFragment = new AddParticipantsFragment();
        addParticipantsFragment.chat_id = chatId;

        Bundle bundle = new Bundle();
        bundle.putBoolean("fromChat", true);
        addParticipantsFragment.setArguments(bundle);

        // After participants are added, the chat reloads from range 0 to show the change.
        addParticipantsFragment.participantsAddedListener = new AddParticipantsFragment.ParticipantsAddedListener() {
            @Override
            public void handleParticipantsAdded() {
                retrieveChatDetails();
            }
        };

        // Pushed onto the current tab's stack above this chat.
        mActivity.pushFragments(
                mActivity.mCurrentTab,
                addParticipantsFragment,
                true,
                true);
    }

    private void renameChat() {
        // The dialog hands back the new name, which is sent with a one-off Volley request.
        ChatRenameDialogFragment dialog = new ChatRenameDialogFragment();
        dialog.renameChatListener = new ChatRenameDialogFragment.RenameChatListener() {
            @Override
            public void renameChat(final String newName) {
                // The name goes through Uri.encode, so spaces and ampersands do not break the
                // query; chatId is inserted as is.
                String resource_url = UrlProvider.getInstance().buildResourceUrl(
                        mActivity,
                        String.format("/mobile_ws/v18/mobile_chat_update?task=rename&chat_id=%s&name=%s",
                                chatId,
                                Uri.encode(newName))
                );

                // A new queue per rename, stopped in both listeners once its single request
                // finishes.
                final RequestQueue queue = Volley.newRequestQueue(mActivity);
                JsonObjectRequest objectRequest = new JsonObjectRequest(
                        Request.Method.GET,
                        resource_url,
                        null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                queue.stop();
                                Log.d(TAG, response.toString());
                                try {
                                    if (response.getBoolean("success")) {
                                        // Only a success flag of true changes the title; otherwise
                                        // the server message is toasted. A reply missing the
                                        // success or message key throws JSONException, which is
                                        // printed.
                                        tvTitle.setText(newName);
                                    } else {
                                        Toast.makeText(
                                                mActivity,
                                                response.getString("message"),
                                                Toast.LENGTH_LONG).
                                                show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                queue.stop();
                                Toast.makeText(
                                        mActivity,
                                        "Error renaming Chat",
                                        Toast.LENGTH_LONG).
                                        show();
                                // On a network or server error the title goes back to the student
                                // name, whatever name was showing before.
                                tvTitle.setText(studentName);
                            }
                        }
                );

                queue.add(objectRequest);
            }
        };

        dialog.chat_id = chatId;
        dialog.show(getChildFragmentManager(), "RenameDialog");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items are then shown or hidden per chat in onPrepareOptionsMenu.
        inflater.inflate(R.menu.chat_single_participant, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            case R.id.chat_single_participant_mi_add_participants: {
                addParticipants();

                break;
            }
            case R.id.chat_single_participant_mi_archive_chat: {
                archiveUser();

                break;
            }
            case R.id.chat_single_participant_mi_block_chat: {
                // Cancel is the positive button and only dismisses; Block is the negative button
                // and opens blockUser's confirmation, so blocking takes two dialogs.
                DialogProvider.getInstance().showAlert(
                        mActivity,
                        "",
                        "Do you confirm that you want to block any messages coming from this chat?",
                        "Cancel",
                        "Block",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                blockUser();
                            }
                        }
                );

                break;

            }

            case R.id.chat_single_participant_mi_rename_chat: {
                renameChat();

                break;
            }

            case R.id.chat_single_participant_mi_turn_notifications_off: {

                String Status;

                // true means notifications are on, so the item asks to mute; the flag flips in
                // updateNotificationStatus.
                if (notificationStatus) {
                    Status = "mute";
                } else {
                    Status = "unmute";
                }
                chatNotification((Status));
                break;
            }

            case R.id.chat_single_participant_mi_view_profile: {
                isProfileDetail = true;
                Navigator.getInstance().navigateToProfileDetail(mActivity, studentName, studentId);

                break;

            }

            case android.R.id.home: {
                // The back arrow pops this fragment off the tab stack and consumes the event
                // without calling super.
                mActivity.popFragments();
                return true;
            }
            default: {
                // Items not handled above only show their title in a toast.
                Toast.makeText(mActivity, item.getTitle(), Toast.LENGTH_LONG).show();

                break;
            }
        }


        // Handled items fall through to super, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Title follows notificationStatus: Turn Notifications Off while notifications are on.
        if (menu.findItem(R.id.chat_single_participant_mi_turn_notifications_off) != null) {
            menu.
                    findItem(R.id.chat_single_participant_mi_turn_notifications_off).
                    setTitle("Turn Notifications " + (notificationStatus ? "Off" : "On"));
        }


        // A status text containing a comma shows rename and hides view profile; otherwise view
        // profile shows and rename keeps its visibility from the menu resource. Before any status
        // reply chatStatus is null and the else branch applies.
        if (chatStatus != null && chatStatus.status.contains(",")) {
            if (menu.findItem(R.id.chat_single_participant_mi_rename_chat) != null) {
                menu.findItem(R.id.chat_single_participant_mi_rename_chat).setVisible(true);
            }
            if (menu.findItem(R.id.chat_single_participant_mi_view_profile) != null) {
                menu.findItem(R.id.chat_single_participant_mi_view_profile).setVisible(false);
            }
        } else {
            if (menu.findItem(R.id.chat_single_participant_mi_view_profile) != null) {
                menu.findItem(R.id.chat_single_participant_mi_view_profile).setVisible(true);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    private void prepareActionBar() {
        mToolbar = vRootView.findViewById(R.id.chat_detail_toolbar);
        // Overflow icon and back arrow are tinted with the header color using SRC_ATOP, so only
        // their drawn pixels take the color.
        mToolbar.getOverflowIcon().setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(getActivity()).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
        // The toolbar becomes the activity's action bar, so this fragment's menu and home button
        // appear on it.
        mActivity.setSupportActionBar(mToolbar);

        ActionBar actionBar = mActivity.getSupportActionBar();

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
        upArrow.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(getActivity()).getHeaderColor()), PorterDuff.Mode.SRC_ATOP);
        actionBar.setHomeAsUpIndicator(upArrow);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // The built-in title is hidden; tvTitle in the toolbar layout shows the name instead.
        actionBar.setDisplayShowTitleEnabled(false);

        tvTitle = vRootView.
                findViewById(R.id.actionbar_chat_detail_tv_title);
        tvStatus = vRootView.
                findViewById(R.id.actionbar_chat_detail_tv_status);

        // Shows the name from the arguments until the load supplies default_header.
        tvTitle.setText(studentName);
        AppUtility.changeStatusBarColor(mActivity, AppSharedPreferences.getInstance(mActivity).getHeaderColor());
    }


    @Override
    public void onClick(View view) {
        // The chosen photo comes back through onActivityResult with request code 1.
        switch (view.getId()) {
            case R.id.activity_chat_detail_iv_camera:

                Navigator.getInstance().navigateToPhotoChooserSingleImage(getActivity());

                break;

            case R.id.activity_chat_detail_iv_send:

                sendMessage();

                // After sending, the emoji panel hides and the keyboard stays on.
                handleViewState(View.GONE, true, false);
                break;

            case R.id.emoticaniv:
                // Visible panel: hide it and bring the keyboard back; hidden panel: hide the
                // keyboard and show the panel. Both branches focus the box.
                if (flEmoticansLayout.getVisibility() == View.VISIBLE) {

                    ivEmotican.setImageDrawable(getResources().getDrawable(R.drawable.emotican));

                    handleViewState(View.GONE, true, true);
                } else {

                    ivEmotican.setImageDrawable(getResources().getDrawable(R.drawable.keyboard));

                    handleViewState(View.VISIBLE, false, true);
                }
                if (!onClickSmiley) {
                    onClickSmiley = true;
                    ivEmotican.setImageDrawable(getResources().getDrawable(R.drawable.keyboard));

                }


                break;
        }

    }

    private void handleViewState(
            final int visibilty,
            final boolean isEnable,
            final boolean requestFocus) {
        // The keyboard is shown or hidden at once; panel visibility and focus change 100 ms later
        // through the handler.
        AppUtility.controlKeyboard(mActivity, isEnable);

        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                flEmoticansLayout.setVisibility(visibilty);

                if (requestFocus) {
                    etMessage.requestFocus();
                }
            }
        }, 100);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!isProfileDetail) {

        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Make sure the messages list sits directly below this fragment in the tab's stack
        try {
            // The entry below the top of the current tab's stack (index size - 2) must be a
            // MessagesFragment; if not, a new one is inserted at size - 1, just under the top.
            // Example: [Home, ChatDetail] becomes [Home, Messages, ChatDetail].
            if ((((LandingPageActivity) activity).mFragmentStacks != null)) {
                if (!(((LandingPageActivity) activity).
                        mFragmentStacks.
                        get(((LandingPageActivity) activity).mCurrentTab).
                        get(((LandingPageActivity) activity).
                                mFragmentStacks.
                                get(((LandingPageActivity) activity).mCurrentTab).size() - 2) instanceof MessagesFragment)) {
                    ((LandingPageActivity) activity).
                            mFragmentStacks.
                            get(((LandingPageActivity) activity).mCurrentTab).add(((LandingPageActivity) activity).
                            mFragmentStacks.
                            get(((LandingPageActivity) activity).mCurrentTab).size() - 1, new MessagesFragment());
                }

            }
        } catch (Exception e) {


            // A host that is not LandingPageActivity fails the cast, and a stack with fewer than
            // two entries makes get(size - 2) throw; both are printed and the stack is left
            // unchanged.
            e.printStackTrace();
        }

    }

    private void showChatOptionsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle("Choose")
                .setItems(R.array.chat_options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Own-message options by index: 0 edits, 1 copies the text, any other
                        // index deletes.
                        if (which == 0) {
                            showEditMessageBox();
                        } else if (which == 1) {
                            AppUtility.copyToClipboard(mActivity, mChatDetail.chats.get(selectedMessagePos).chatMessage);
                        } else {
                            deleteChatMessage();
                        }
                    }
                });
        // Create the AlertDialog
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    private void showOtherChatOptionsDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        builder.setTitle("Choose")
                .setItems(R.array.other_chat_options, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Others' messages: 0 copies the text, any other index deletes.
                        if (which == 0) {
                            AppUtility.copyToClipboard(mActivity, mChatDetail.chats.get(selectedMessagePos).chatMessage);
                        } else {
                            deleteChatMessage();
                        }
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    private void deleteChatMessage() {
        ChatController chatController = new ChatController(getActivity(), "updateDeleteChatStatus");
        // Sent by server id; the reply handler then removes the entry at selectedMessagePos from
        // the local list.
        chatController.deleteChatMessage(mChatDetail.chats.get(selectedMessagePos).chatMessageId);
    }

    /**
     * Removes by index, so selectedMessagePos must still point at the deleted message when the
     * reply arrives; a prepend by populateMoreChats in between would shift it.
     */
    public void updateDeleteChatStatus() {
        if (mChatDetail.chats != null) {
            mChatDetail.chats.remove(selectedMessagePos);
            mChatsAdapter.notifyDataSetChanged();
        }
    }

    private void showEditMessageBox() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity, R.style.DialogTheme);
        builder.setTitle("Edit Message");
        final View view = LayoutInflater.from(mActivity).inflate(R.layout
                .alert_view, null);
        final EditText input = view.findViewById(R.id.messagetv);
        builder.setView(view);

        // Prefilled with the current text; the cursor is moved to its end after the dialog shows.
        input.setText(mChatDetail.chats.get(selectedMessagePos).chatMessage);
        PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;

        Drawable background = getResources().getDrawable(R.drawable.text_boc_outline_mbat);
        background.setColorFilter(Color.parseColor(AppSharedPreferences.getInstance(mActivity).getHeaderColor()), mMode);
        input.setBackground(background);

        builder.setPositiveButton("Update", new DialogInterface.
                OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only a fully empty box is refused; whitespace-only text is sent.
                if (!input.getText().toString().
                        equalsIgnoreCase("")) {

                    // Stored so editChatMessage can write the same text locally once the server
                    // replies.
                    strEditedMessage = input.getText().toString();

                    updateChatMessage(strEditedMessage);
                } else {
                    Toast.makeText(mActivity, "Please " +
                            "enter message", Toast
                            .LENGTH_LONG).show();
                }

            }

        });

        builder.setNegativeButton("Cancel", new DialogInterface.
                OnClickListener() {
            @Override
            public void onClick(DialogInterface
                                        dialog, int which) {
                dialog.cancel();
            }
        });

        builder.show();
        input.requestFocus();

        // The cursor goes to the end and the keyboard is forced open, so editing can start at
        // once.
        input.setSelection(input.getText().toString().length());

        InputMethodManager imm = (InputMethodManager) mActivity.
                getSystemService(LandingPageActivity.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void updateChatMessage(String strMessage) {

        ChatController chatController = new ChatController(mActivity, "editChatMessage");
        // Identifies the message at selectedMessagePos by its server id, with text as its type.
        chatController.updateChatMessage(chatId, "text", strMessage, mChatDetail.chats.get(selectedMessagePos).chatMessageId);

    }

    public void editChatMessage() {
        // Writes the accepted text into the selected entry, so the list matches without a reload.
        mChatDetail.chats.get(selectedMessagePos).chatMessage = strEditedMessage;

        mChatsAdapter.notifyDataSetChanged();
    }

    public void updateBlockStatus(Object _response) {
    }
}
