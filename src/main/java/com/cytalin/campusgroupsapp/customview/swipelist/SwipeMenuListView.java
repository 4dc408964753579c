/*
 * Whatever adapter the list is given is wrapped in MenuAdapter, which on each getView builds a
 * fresh SwipeMenu through the creator and binds it, with the adapter's own view, into a reusable
 * MenuRow. Touch handling runs in two stages. On a down, onInterceptTouchEvent records the point
 * and the row under it and closes any other open row. On each move, startsSwipe decides whether
 * the gesture is horizontal; once it is, the list keeps the events and onTouchEvent slides that
 * row's content with the finger. On up or cancel the row snaps fully open or shut; mTouchRow and
 * mOpenRow are the state these handlers share with the rows' close().
 */
package com.cytalin.campusgroupsapp.customview.swipelist;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * ListView whose rows slide left on a horizontal swipe to reveal the actions of their SwipeMenu
 * (built for each row by the menu creator from the row's view type). A row opens when swiped past
 * half its menu's width and closes again on a swipe back or when another row is touched; a tap on
 * an action is reported to the menu item click listener. Taps and long presses on the rows reach
 * the list's own listeners as usual.
 */
public class SwipeMenuListView extends ListView {

    /**
     * Told which action (index in the menu) was tapped on the row at the given position.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * Scaled touch slop in pixels; the finger must travel further than this sideways before a
     * swipe starts.
     */
    private final int mTouchSlop;
    /**
     * Once a swipe starts, mDownX is the x where it was recognised and mStartOffset the row's
     * offset then, so the offset is mStartOffset + x - mDownX; e.g. a row open at -200, swipe
     * recognised at x 300, finger now at 350 gives -150.
     */
    private float mDownX, mDownY, mStartOffset;
    private boolean mSwiping;
    /**
     * mTouchRow is the MenuRow under the current gesture's down, or null; mOpenRow is the row left
     * open, and a down elsewhere closes it, so at most one stays open.
     */
    private MenuRow mTouchRow, mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Null passes through unwrapped; otherwise getAdapter() returns the wrapper and the
        // caller's adapter is reached through getWrappedAdapter().
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                mTouchRow = rowAt(ev);
                // A down on the already open row leaves it open so its action buttons can be
                // tapped.
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.close();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Returning true takes the rest of the gesture from the row's children, so later
                // moves go to onTouchEvent.
                if (startsSwipe(ev)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Moves also arrive here directly when no child took the down, so the swipe test
                // is repeated here.
                if (startsSwipe(ev)) {
                    // setOffset clamps the value, so dragging past either end just pins the row
                    // there.
                    mTouchRow.setOffset(mStartOffset + ev.getX() - mDownX);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    // Only a release past half the menu opens it; a cancel always closes. With a
                    // 240 px menu, -130 is below -120 and opens to -240, while -100 closes to 0.
                    boolean open = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && mTouchRow.getOffset() < -mTouchRow.getMenuWidth() / 2f;
                    mTouchRow.setOffset(open ? -mTouchRow.getMenuWidth() : 0);
                    mOpenRow = open ? mTouchRow : null;
                    // The list forgets the press it began, so no row click follows the swipe.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    // Returning without passing the up to the list keeps it from acting on the end
                    // of the swipe.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * True once the finger has moved sideways (more than the touch slop, and more than up or down)
     * over a row that has a menu to show.
     */
    private boolean startsSwipe(MotionEvent ev) {
        // Stays true for the rest of the gesture; onTouchEvent clears it on up or cancel and the
        // next down clears it too.
        if (mSwiping) {
            return true;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // A row whose menu has no items has width 0 and never swipes; mostly vertical moves are
        // left to the list's scrolling.
        if (mTouchRow != null && mTouchRow.getMenuWidth() > 0
                && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mSwiping = true;
            mStartOffset = mTouchRow.getOffset();
            // Restarting from the current x means the row does not jump by the slop distance
            // already travelled.
            mDownX = ev.getX();
            if (getParent() != null) {
                // Stops scrolling parents from intercepting the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return mSwiping;
    }

    private MenuRow rowAt(MotionEvent ev) {
        // pointToPosition gives an adapter position, while getChildAt wants an index among the
        // visible children, hence the subtraction; children that are not MenuRows give null.
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    /**
     * A row: the adapter's own view on top of its menu, which lies at the right edge and shows as
     * the row's view slides left. A row bound again to the same position keeps its place, so a
     * relayout does not close it.
     */
    private class MenuRow extends FrameLayout {
        private final LinearLayout mMenuView;
        private View mContent;
        private int mMenuWidth;
        private int mPosition = INVALID_POSITION;
        private SwipeMenu mMenu;

        MenuRow(Context context) {
            super(context);
            mMenuView = new LinearLayout(context);
            mMenuView.setOrientation(LinearLayout.HORIZONTAL);
            // The menu is added first, so the content added later draws over it and hides it until
            // slid aside.
            addView(mMenuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        }

        void bind(int position, View content, SwipeMenu menu) {
            // A content view the adapter handed back again stays in place; a different one
            // replaces the old.
            if (mContent != content) {
                if (mContent != null) {
                    removeView(mContent);
                }
                // A view can only be added to one parent, so it is first removed from any other.
                if (content.getParent() != null) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                ViewGroup.LayoutParams params = content.getLayoutParams();
                // Width is forced to fill the row; height keeps the adapter's own layout height,
                // or wraps if it set none.
                addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height));
                mContent = content;
            }
            List<SwipeMenuItem> items = menu.getMenuItems();
            // Buttons are rebuilt only when the item count changes; otherwise the existing ones
            // are restyled below. The click listener reads mPosition and mMenu when tapped, so
            // reused buttons report the row's current binding.
            if (mMenuView.getChildCount() != items.size()) {
                mMenuView.removeAllViews();
                for (int i = 0; i < items.size(); i++) {
                    ImageView button = new ImageView(getContext());
                    button.setScaleType(ImageView.ScaleType.CENTER);
                    final int index = i;
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            close();
                            if (mOnMenuItemClickListener != null) {
                                mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                            }
                        }
                    });
                    mMenuView.addView(button);
                }
            }
            // Recomputed on each bind as the sum of item widths; two 120 px items give 240.
            mMenuWidth = 0;
            for (int i = 0; i < items.size(); i++) {
                SwipeMenuItem item = items.get(i);
                ImageView button = (ImageView) mMenuView.getChildAt(i);
                button.setBackground(item.getBackground());
                button.setImageResource(item.getIcon());
                button.setLayoutParams(new LinearLayout.LayoutParams(item.getWidth(),
                        ViewGroup.LayoutParams.MATCH_PARENT));
                mMenuWidth += item.getWidth();
            }
            mMenu = menu;
            // A new position means the row now shows other data, so it closes; at the same
            // position the current offset is reapplied so it is clamped to the new width and the
            // menu's visibility matches.
            if (mPosition != position) {
                mPosition = position;
                close();
            } else {
                setOffset(getOffset());
            }
        }

        /**
         * Clears mOpenRow only when this row is the open one, leaving another open row recorded.
         */
        void close() {
            setOffset(0);
            if (mOpenRow == this) {
                mOpenRow = null;
            }
        }

        int getMenuWidth() {
            return mMenuWidth;
        }

        float getOffset() {
            // The offset is the content's horizontal translation; bind must have set mContent
            // before this or setOffset is called.
            return mContent.getTranslationX();
        }

        void setOffset(float offset) {
            // Clamps to [-menu width, 0]; with a 240 px menu, -300 becomes -240 and 20 becomes 0.
            offset = Math.max(-mMenuWidth, Math.min(0, offset));
            mContent.setTranslationX(offset);
            // The menu is hidden while the row is fully closed.
            mMenuView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Hands the list the adapter's rows, each wrapped in a MenuRow with the menu the creator builds
     * for it.
     */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every view this adapter returns is a MenuRow, so a recycled view can be cast; its
            // content is passed on as the wrapped adapter's own convert view.
            MenuRow row = (MenuRow) convertView;
            View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
            // A new menu is built on every call; the creator gets the row's view type to choose
            // its actions. Without a creator the menu stays empty and the row cannot swipe.
            SwipeMenu menu = new SwipeMenu(mAdapter.getItemViewType(position));
            if (mMenuCreator != null) {
                mMenuCreator.create(menu);
            }
            if (row == null) {
                row = new MenuRow(getContext());
            }
            row.bind(position, content, menu);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        /**
         * Forwarding view types makes the list recycle a MenuRow only for rows of the same type,
         * so the content it hands the wrapped adapter matches that type.
         */
        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
