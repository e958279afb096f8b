// Stand-in for FlycoTabLayout's CustomTabEntity: one tab of a CommonTabLayout.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();
}
