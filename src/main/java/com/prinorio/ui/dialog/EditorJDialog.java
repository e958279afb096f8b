/*
 * Builds an alert dialog around a rating bar and a text box. The typed text goes to the host
 * activity's doPositiveClick with the fragment's tag, while star changes go only to the optional
 * OnStar listener. The rating is kept in a field so that it outlives each built dialog, and the
 * host must be a RootActivity.
 */
package com.prinorio.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;

import com.cytabex.ppc.activity.RootActivity;
import com.jiuzhou.discount.R;

/**
 * The comment editor: a star bar (half steps, 5 at start) and a text box. Submit passes the text
 * to the host's doPositiveClick. The instance is reused: the text starts empty on each show, the
 * stars keep the last rating.
 */
public class EditorJDialog extends DialogFragment {

    public interface OnStar {
        void starNumber(float num);
    }

    private OnStar onStar;
    /**
     * Stays set between shows, since onCreateDialog reads it back into a fresh bar.
     */
    private float rating = 5;

    public void setOnStarChangeLinstener(OnStar l) {
        onStar = l;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_editor, null);
        final EditText et = (EditText) view.findViewById(R.id.editor_et);
        RatingBar rb = (RatingBar) view.findViewById(R.id.editor_rb);
        // Set before the listener is attached, so restoring the rating does not call onStar.
        rb.setRating(rating);
        rb.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float value, boolean fromUser) {
                rating = value;
                if (onStar != null) {
                    onStar.starNumber(value);
                }
            }
        });
        // The rating is not part of the positive call; a host that needs it must listen through
        // OnStar.
        return new AlertDialog.Builder(getActivity()).setTitle(R.string.comment_title).setView(view)
                .setPositiveButton(R.string.comment_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((RootActivity) getActivity()).doPositiveClick(getTag(), et.getText().toString());
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((RootActivity) getActivity()).doNegativeClick(getTag());
                    }
                }).create();
    }
}
