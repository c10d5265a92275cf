package com.elvitro.notepad.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表里可侧滑的一行：第一个子 View 是内容，后面的子 View 是藏在右边的菜单（置顶、删除、移动）。
 * 向左滑过菜单宽度的一半就打开，否则弹回；closeMenu 关上。所在 RecyclerView 的适配器实现
 * MenuHolder 时，由它记住打开着的和正在滑动的那一行，同一时间只开一行。
 */
public class RvSlideLayout extends LinearLayout {
    private final int touchSlop;
    private boolean canScroll = true;
    /** 菜单打开的比例：0 关，1 开 */
    private float openRatio;
    private int menuWidth;
    private float downX, downY, lastX;
    private boolean dragging;

    public RvSlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** 绑定（或复用）一行时调用：按比例摆好菜单，0 是关着。 */
    public void initView(float openRatio) {
        this.openRatio = openRatio;
        dragging = false;
        scrollTo((int) (menuWidth * openRatio), 0);
    }

    public void setScroll(boolean scroll) {
        canScroll = scroll;
    }

    public boolean isOpen() {
        return getScrollX() != 0;
    }

    public void closeMenu() {
        initView(0);
    }

    private void openMenu() {
        initView(1);
        MenuHolder holder = holder();
        if (holder != null) holder.holdOpenMenu(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != View.GONE) menuWidth += getChildAt(i).getMeasuredWidth();
        }
        if (!dragging) scrollTo((int) (menuWidth * openRatio), 0);
    }

    /** 横向滑过 touchSlop 时从子 View 手里接过这次触摸。 */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            return startDrag(ev);
        }
        return false;
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        if (dragging || !canScroll || dx <= touchSlop || dx <= Math.abs(ev.getY() - downY)) {
            return dragging;
        }
        MenuHolder holder = holder();
        if (holder != null) {
            // 别的行正在滑就不动；开始滑这一行时先关上别的行
            if (holder.getScrollingMenu() != null && holder.getScrollingMenu() != this) return false;
            if (!isOpen()) holder.closeOpenMenu();
            holder.setScrollingMenu(this);
        }
        dragging = true;
        lastX = ev.getX();
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                return canScroll;
            case MotionEvent.ACTION_MOVE:
                if (startDrag(ev)) {
                    int x = getScrollX() + (int) (lastX - ev.getX());
                    scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
                    lastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (getScrollX() * 2 > menuWidth) openMenu();
                    else closeMenu();
                    MenuHolder holder = holder();
                    if (holder != null && holder.getScrollingMenu() == this) holder.setScrollingMenu(null);
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private MenuHolder holder() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof RecyclerView)) parent = parent.getParent();
        RecyclerView.Adapter<?> adapter = parent == null ? null : ((RecyclerView) parent).getAdapter();
        return adapter instanceof MenuHolder ? (MenuHolder) adapter : null;
    }

    /** 列表适配器（NotepadAdapter）记住打开着的行和正在滑动的行。 */
    public interface MenuHolder {
        void holdOpenMenu(RvSlideLayout menu);

        void setScrollingMenu(RvSlideLayout menu);

        RvSlideLayout getScrollingMenu();

        void closeOpenMenu();
    }
}
