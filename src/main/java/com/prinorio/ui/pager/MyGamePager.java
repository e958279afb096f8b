/*
 * Drives the "mine" tab. onCreateView builds the header and an installed-games list that shares
 * one games list with its adapter. resumeMygameFragment redraws the header from the login state,
 * then runs showGames to refill that list from MyGamesDataSource. loadData also hands showGames to
 * the data source's refresh. An avatar pick leaves through the host activity and returns through
 * onActivityResult, which scales and uploads the image. The upload's answer comes back to onBack,
 * and the download handler lives only between onResume and onPause.
 */
package com.prinorio.ui.pager;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jiuzhou.discount.R;
import com.prinorio.BaseApplication;
import com.prinorio.beans.GameBean;
import com.prinorio.beans.UserBean;
import com.prinorio.local.datasource.mygame.MyGameBean;
import com.prinorio.local.datasource.mygame.MyGamesDataSource;
import com.prinorio.net.NetSource;
import com.prinorio.ui.adapter.GameListAdapter;
import com.prinorio.ui.datamgr.ModifyPersonalInfoDataManager;
import com.prinorio.ui.util.ToastUtils;
import com.prinorio.ui.util.UIUtils;
import com.cytabex.ppc.MainApplication;
import com.cytabex.ppc.activity.ModifyInfoActivity;
import com.cytabex.ppc.activity.RootActivity;
import com.cytabex.ppc.activity.SettingActivity;
import com.cytabex.ppc.activity.TicketCenterActivity;
import com.cytabex.ppc.activity.TradeRecordsActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The mine tab: the login header (login button, or nickname, currency and avatar), the entries
 * to the ticket center, trade records and settings, and the store games installed here.
 */
public class MyGamePager extends BasePager {
    /** Request code of the avatar picker; MainActivity2 forwards its result. */
    public static final int REQUEST_PICK_AVATAR = 301;
    /**
     * Longest side, in pixels, that a picked avatar is scaled down to before upload; smaller
     * images keep their size.
     */
    private static final int AVATAR_MAX_PX = 256;

    private ImageView avatarIv;
    private TextView nameTv;
    private TextView moneyTv;
    private View loginBtn;
    private View editTv;
    private View emptyTv;
    private GameListAdapter gamesAdapter;
    /**
     * The adapter was given this list in onCreateView; showGames refills it in place, so the
     * adapter keeps the same reference.
     */
    private final ArrayList<GameBean> games = new ArrayList<GameBean>();
    /**
     * Rebuilds games from the data source's current list and shows the empty hint only when it
     * stays empty. It touches gamesAdapter and emptyTv, so it must only run after onCreateView; it
     * is both run directly and handed to refresh as a callback.
     */
    private final Runnable showGames = new Runnable() {
        @Override
        public void run() {
            games.clear();
            for (MyGameBean b : MyGamesDataSource.getInstance().getMyGames()) {
                games.add(b.myGame);
            }
            gamesAdapter.notifyDataSetChanged();
            emptyTv.setVisibility(games.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    public MyGamePager(RootActivity activity) {
        super(activity);
    }

    @Override
    public View onCreateView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.pager_mine, null);
        avatarIv = (ImageView) view.findViewById(R.id.mine_avatar_iv);
        nameTv = (TextView) view.findViewById(R.id.mine_name_tv);
        moneyTv = (TextView) view.findViewById(R.id.mine_money_tv);
        loginBtn = view.findViewById(R.id.mine_login_btn);
        editTv = view.findViewById(R.id.mine_edit_tv);
        emptyTv = view.findViewById(R.id.mine_games_empty_tv);
        // One listener serves all six clickable views and dispatches on the view id, so each id in
        // the array below needs a matching branch here.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.mine_login_btn) {
                    UIUtils.doLogin(activity, 0);
                } else if (id == R.id.mine_edit_tv) {
                    UIUtils.gotoActivity(ModifyInfoActivity.class);
                } else if (id == R.id.mine_avatar_iv) {
                    pickAvatar();
                } else if (id == R.id.mine_ticket_tv) {
                    UIUtils.gotoActivity(TicketCenterActivity.class);
                } else if (id == R.id.mine_trade_tv) {
                    UIUtils.gotoActivity(TradeRecordsActivity.class);
                } else if (id == R.id.mine_setting_tv) {
                    UIUtils.gotoActivity(SettingActivity.class);
                }
            }
        };
        int[] ids = {R.id.mine_login_btn, R.id.mine_edit_tv, R.id.mine_avatar_iv, R.id.mine_ticket_tv,
                R.id.mine_trade_tv, R.id.mine_setting_tv};
        for (int id : ids) {
            view.findViewById(id).setOnClickListener(click);
        }
        gamesAdapter = new GameListAdapter(ctx);
        gamesAdapter.setData(games);
        ListView gamesLv = (ListView) view.findViewById(R.id.mine_games_lv);
        gamesLv.setAdapter(gamesAdapter);
        gamesLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Passes the row id the adapter reports, narrowed to int, not the list position.
                gamesAdapter.onItemClick((int) id, false);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated() {
        resumeMygameFragment();
    }

    /** Shows the header again and checks the installed games anew. */
    @Override
    public void loadData() {
        resumeMygameFragment();
        // Hands showGames to the data source's refresh; resumeMygameFragment has already drawn the
        // last known list by this point.
        MyGamesDataSource.getInstance().refresh(showGames);
    }

    /** Re-reads the login state and the current user, and shows the last known games. */
    public void resumeMygameFragment() {
        boolean login = MainApplication.isLogin();
        loginBtn.setVisibility(login ? View.GONE : View.VISIBLE);
        editTv.setVisibility(login ? View.VISIBLE : View.GONE);
        moneyTv.setVisibility(login ? View.VISIBLE : View.GONE);
        // Being logged in with no current user falls through to the same not-logged-in header as
        // being logged out.
        UserBean user = login ? BaseApplication.getCurUser() : null;
        if (user == null) {
            nameTv.setText(R.string.mine_not_login);
            avatarIv.setImageResource(R.drawable.user);
        } else {
            ModifyPersonalInfoDataManager info = new ModifyPersonalInfoDataManager(null);
            // Falls back to the user name when the nickname is null or empty.
            nameTv.setText(TextUtils.isEmpty(info.getNickName()) ? info.getUserName() : info.getNickName());
            moneyTv.setText(info.getPMoneyString(activity));
            // The placeholder and the error image are both the default avatar, so a missing or
            // failing headImg still shows something.
            Glide.with(ctx).load(user.headImg)
                    .apply(new RequestOptions().placeholder(R.drawable.user).error(R.drawable.user)).into(avatarIv);
        }
        showGames.run();
    }

    private void pickAvatar() {
        // Picking an avatar needs a login; without one the login screen opens instead, with
        // request code 0.
        if (!MainApplication.isLogin()) {
            UIUtils.doLogin(activity, 0);
            return;
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/*");
        // Started on the host activity, so the result arrives there and must be forwarded to
        // onActivityResult here.
        activity.startActivityForResult(i, REQUEST_PICK_AVATAR);
    }

    /**
     * An OK result from an activity this page started: a picked avatar is scaled down, sent as
     * PNG and saved; anything else (e.g. login) refreshes the page.
     */
    public void onActivityResult(int requestCode, Intent data) {
        // Any other request code, or a result without a content URI, is handled as a plain refresh
        // of the header and list.
        if (requestCode != REQUEST_PICK_AVATAR || data == null || data.getData() == null) {
            resumeMygameFragment();
            return;
        }
        Bitmap bm;
        try {
            InputStream in = activity.getContentResolver().openInputStream(data.getData());
            bm = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            bm = null;
        }
        // An unreadable stream or a non-image leaves the current avatar untouched.
        if (bm == null) {
            ToastUtils.showErrorToast(R.string.upload_avatar_failed);
            return;
        }
        // The factor is capped at 1, so images only shrink: 1024x768 gives s = 0.25 and 256x192,
        // while 200x100 gives s = 1 and keeps its size. Math.max(1, ...) keeps a very thin image
        // above 0; 2000x3 gives a height of 0.384, stored as 1.
        float s = Math.min(1F, (float) AVATAR_MAX_PX / Math.max(bm.getWidth(), bm.getHeight()));
        bm = Bitmap.createScaledBitmap(bm, Math.max(1, (int) (bm.getWidth() * s)),
                Math.max(1, (int) (bm.getHeight() * s)), true);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 does not change the bytes; the same bytes are
        // both uploaded and saved locally.
        bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
        // The new avatar shows at once, before the upload answers in onBack.
        avatarIv.setImageBitmap(bm);
        // This page is passed as the listener, so the upload's answer comes back through onBack.
        ModifyPersonalInfoDataManager.uploadProtrait(NetSource.getBaseUrl() + "uploadHead", bos.toByteArray(), this);
        ModifyPersonalInfoDataManager.savePngProtrait(bos);
    }

    /** The avatar upload's answer: 1 uploaded (the user is read again for the new avatar), 0 failed. */
    @Override
    public void onBack(int what, int arg1, int arg2, Object obj) {
        if (what == ModifyPersonalInfoDataManager.UPLOAD_PROTRAIT_SUCCESS) {
            ToastUtils.showOKToast(R.string.upload_avatar_ok);
            UIUtils.doAutoLogin(activity);
        } else {
            ToastUtils.showErrorToast(R.string.upload_avatar_failed);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Download updates are received only while the page is resumed; onPause removes the same
        // handler.
        gamesAdapter.setDownlaodRefreshHandle();
    }

    @Override
    public void onPause() {
        super.onPause();
        gamesAdapter.removeDownLoadHandler();
    }

    @Override
    public String getPageName() {
        return "MyGamePager";
    }
}
