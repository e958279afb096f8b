package com.prinorio.local.datasource.mygame;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.prinorio.BaseApplication;
import com.prinorio.net.NetSource;
import com.prinorio.net.NetSourceListener;
import com.prinorio.net.datasource.mygame.CheckGamesData;

import org.json.JSONArray;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The store games installed on the device: the installed user packages are sent to the server
 * (checkGames), which answers which are store games and which are pirate builds. The lists are
 * those of the last check (the first starts with getInstance()); refresh() checks again.
 */
public class MyGamesDataSource {
    private static MyGamesDataSource instance;
    private volatile ArrayList<MyGameBean> myGames = new ArrayList<MyGameBean>();
    private volatile ArrayList<MyGameBean> updateGames;
    private volatile ArrayList<MyGameBean> pirateGames;

    public static synchronized MyGamesDataSource getInstance() {
        if (instance == null) {
            instance = new MyGamesDataSource();
            instance.refresh(null);
        }
        return instance;
    }

    /** Checks the installed packages again; done (may be null) then runs on the main thread. */
    public void refresh(final Runnable done) {
        final HashMap<String, Integer> installed = new HashMap<String, Integer>();
        JSONArray games = new JSONArray();
        PackageManager pm = BaseApplication.getContext().getPackageManager();
        for (PackageInfo pi : pm.getInstalledPackages(PackageManager.GET_SIGNATURES)) {
            ApplicationInfo ai = pi.applicationInfo;
            if (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            installed.put(pi.packageName, pi.versionCode);
            games.put(NetSource.params("pkgName", pi.packageName, "versionCode", pi.versionCode,
                    "sign", sign(pi)));
        }
        NetSource<CheckGamesData> src = new NetSource<>("checkGames", CheckGamesData.class);
        src.setListener(new NetSourceListener<CheckGamesData>() {
            @Override
            public void sendMessage(int code, CheckGamesData data) {
                if (code == 100 && data.reponseCode == 200 && data.items != null) {
                    ArrayList<MyGameBean> all = new ArrayList<MyGameBean>();
                    ArrayList<MyGameBean> update = new ArrayList<MyGameBean>();
                    ArrayList<MyGameBean> pirate = new ArrayList<MyGameBean>();
                    for (int i = 0; i < data.items.size(); i++) {
                        String pkg = data.items.get(i).gamePkgName;
                        MyGameBean b = new MyGameBean(data.items.get(i),
                                installed.containsKey(pkg) ? installed.get(pkg) : 0);
                        all.add(b);
                        if (data.pirates != null && data.pirates.contains(pkg)) {
                            pirate.add(b);
                        } else if (b.myGame.gameVersionCode > b.versionCode) {
                            update.add(b);
                        }
                    }
                    myGames = all;
                    updateGames = update;
                    pirateGames = pirate;
                }
                if (done != null) {
                    new Handler(Looper.getMainLooper()).post(done);
                }
            }
        });
        src.request(NetSource.params("games", games));
    }

    /** Lower-case hex MD5 of the first signing certificate, "" when there is none. */
    private static String sign(PackageInfo pi) {
        if (pi.signatures == null || pi.signatures.length == 0) {
            return "";
        }
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(pi.signatures[0].toByteArray())) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The installed store games (empty until the first check has answered). */
    public ArrayList<MyGameBean> getMyGames() {
        return myGames;
    }

    /** Installed store games with a newer version on the server; null before the first check. */
    public ArrayList<MyGameBean> getUpdateGames() {
        return updateGames;
    }

    /** Installed games the server reports as not the store build; null before the first check. */
    public ArrayList<MyGameBean> getPirateGames() {
        return pirateGames;
    }

    public boolean mygamesContain(String pkgName) {
        for (MyGameBean b : myGames) {
            if (b.myGame.gamePkgName != null && b.myGame.gamePkgName.equals(pkgName)) {
                return true;
            }
        }
        return false;
    }
}
