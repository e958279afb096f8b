package com.prinorio.ui.pager;

/** Named only as a field type by MainActivity2; nothing reaches it. */
public class OnlinePage {
}
