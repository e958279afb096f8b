/*
 * Stacks two child pagers in one FrameLayout and switches between them by visibility, recolouring
 * the two tab labels to match. current holds the index of the visible child. A tab click changes
 * it through show and then reloads that child, and loadData forwards only to it. The children are
 * built in the constructor, before onCreateView adds their views.
 */
package com.prinorio.ui.pager;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jiuzhou.discount.R;
import com.cytabex.ppc.activity.RootActivity;

/**
 * The my-tickets tab: two sub-tabs, usable tickets (TicketUsablePager) and used or expired ones
 * (TicketUnusablePager). loadData goes to the one showing.
 */
public class TicketMyPager extends BasePager {
    /**
     * An index in pages matches the same index in tabs; show and the click loop rely on both
     * arrays having the same length.
     */
    private BasePager[] pages;
    private TextView[] tabs;
    private int current;

    public TicketMyPager(RootActivity activity) {
        super(activity);
        pages = new BasePager[]{new TicketUsablePager(activity), new TicketUnusablePager(activity)};
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.pager_ticket_my, null);
        FrameLayout content = (FrameLayout) view.findViewById(R.id.ticket_my_content);
        tabs = new TextView[]{(TextView) view.findViewById(R.id.ticket_usable_tab),
                (TextView) view.findViewById(R.id.ticket_unusable_tab)};
        for (int i = 0; i < pages.length; i++) {
            content.addView(pages[i].getView(), ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the tab already shown does nothing, so it starts no second load.
                    if (index != current) {
                        show(index);
                        loadData();
                    }
                }
            });
        }
        // The first tab is shown at start. No load happens here, since onActivityCreated is empty
        // and the child loads only when loadData is called.
        show(0);
        return view;
    }

    private void show(int index) {
        current = index;
        for (int i = 0; i < pages.length; i++) {
            pages[i].getView().setVisibility(i == index ? View.VISIBLE : View.GONE);
            tabs[i].setTextColor(activity.getResources().getColor(i == index ? R.color.cmmn_orange : R.color.gray66));
        }
    }

    @Override
    public void onActivityCreated() {
    }

    @Override
    public void loadData() {
        pages[current].loadData();
    }

    @Override
    public void onBack(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public String getPageName() {
        return "TicketMyPager";
    }
}
