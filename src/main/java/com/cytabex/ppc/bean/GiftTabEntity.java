/*
 * Wraps a fixed title string so a tab layout can read it through getTabTitle.
 */
package com.cytabex.ppc.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/** One detail-screen tab title. */
public class GiftTabEntity implements CustomTabEntity {
    private final String title;

    public GiftTabEntity(String title) {
        this.title = title;
    }

    @Override
    public String getTabTitle() {
        return title;
    }
}
