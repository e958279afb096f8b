package com.prinorio.ui.dialog;

import android.content.Context;

/** Factory of the game-comment editor. */
public class CommentDialog {
    public static EditorJDialog newCommentDlg(Context ctx) {
        return new EditorJDialog();
    }
}
