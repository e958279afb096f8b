package com.prinorio.net.datasource.home;

import com.prinorio.beans.ToolTipBean;
import com.prinorio.net.AbstractNetData;

/** Reply of storeActivity: the current promotion, or none. */
public class ToolTipData extends AbstractNetData {
    public ToolTipBean tip;
}
