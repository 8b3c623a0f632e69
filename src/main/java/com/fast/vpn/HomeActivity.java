/*
 * Runs the main VPN screen. It binds to the background proxy service through the application's
 * shared connection and observes VpnStateVM live data for state, traffic and binder events.
 * changeVpnState turns each service state into a set of view visibility and animation changes.
 * Clicks, notification intents and launch-source extras mostly go through fixOrConnectVpnAction,
 * which picks the saved server group or a newly generated smart one and hands it to toggleVpn to
 * start, reload or stop the tunnel. The flags isUIConnecting and isUIConnected, plus the cached
 * state, track connect, stop and ad-wait phases, and isConnectingOrStopping blocks actions while
 * they are set. After a user-started connect, checkSpecialAd polls for an interstitial with a
 * progress readout before doConnectedJobs reports the result; disconnects wait for an ad in a
 * similar way through stopConnect and checkDisconnectAd.
 */
package com.fast.vpn;

import static com.bribeza.base.util.YoloExtKt.gone;
import static com.bribeza.base.util.YoloExtKt.visible;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.backup.BackupManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fast.vpn.common.CommonHomeSupplement;
import com.fast.vpn.common.ad.helper.UserLimitHandler;
import com.fast.vpn.common.bean.UpgradeConfigBean;
import com.fast.vpn.common.cloud.ServerConfigLoader;
import com.fast.vpn.common.cloud.CloudManager;
import com.fast.vpn.common.cloud.ServerSupplement;
import com.fast.vpn.common.regions.server.bean.ServerGroup;
import com.fast.vpn.common.regions.server.bean.ServerResponse;
import com.fast.vpn.common.report.ConnectReportUtil;
import com.fast.vpn.common.report.biz.FixNetworkReporter;
import com.fast.vpn.common.report.biz.GetTimeReportUtil;
import com.fast.vpn.common.tool.RegionsUtils;
import com.fast.vpn.common.ui.CommonActivity;
import com.fast.vpn.common.ui.HomeConnectBtnLottieView;
import com.fast.vpn.common.ui.HomeConnectLottieView;
import com.fast.vpn.common.ui.TextViewExtKt;
import com.fast.vpn.common.webview.WebViewActivity;
import com.fast.vpn.drawer.DrawerItemHelper;
import com.fast.vpn.drawer.DrawerListener;
import com.fast.vpn.drawer.adapter.DrawerAdapter;
import com.fast.vpn.gottime.AddConnectTimeItemView;
import com.fast.vpn.popup.UpdateVersionPopup;
import com.fast.vpn.regions.RegionsActivity;
import com.fast.vpn.vip.VpnTimeObserver;
import com.fast.vpn.vip.VpnTimeStatusManager;
import com.fast.vpn.vpn.ConnectedSummaryActivity;
import com.fast.vpn.vpn.DisconnectSummaryActivity;
import com.fast.vpn.vpn.SummaryHelper;
import com.github.shadowsocks.Core;
import com.github.shadowsocks.aidl.ShadowsocksConnection;
import com.github.shadowsocks.aidl.TrafficStats;
import com.github.shadowsocks.bg.BaseService;
import com.github.shadowsocks.bg.service.manager.KeepAliveManager;
import com.github.shadowsocks.database.Profile;
import com.github.shadowsocks.mvvm.VpnStateVM;
import com.github.shadowsocks.net.HttpsTester;
import com.github.shadowsocks.preference.MMKVStore;
import com.github.shadowsocks.utils.Action;
import com.google.android.ump.FormError;
import com.yoadx.handler.handler.AdAppOpenHandler;
import com.yoadx.handler.handler.AdBaseHandler;
import com.yoadx.handler.handler.AdInterstitialHandler;
import com.yoadx.yoadx.YoadxAdSdk;
import com.yoadx.yoadx.ad.manager.GoogleMobileAdsConsentManager;
import com.yoadx.yoadx.listener.IAdShowListener;
import com.bribeza.base.app.ProxyBaseApplication;
import com.bribeza.base.install.BaseAppOpenOptionHelper;
import com.bribeza.base.util.AnimationKt;
import com.bribeza.base.util.Daemon;
import com.bribeza.base.util.NetworkUtil;
import com.bribeza.base.util.ToastUtil;
import com.bribeza.base.util.YoLog;
import com.bribeza.base.util.YoloExtKt;
import com.bribeza.base.viewmodel.RegionsLimitViewModel;
import com.bribeza.cache.storage.YoloCacheStorage;

import java.util.List;
import java.util.Random;

import kotlin.jvm.functions.Function0;

/**
 * Implements OnClickListener so that every view registered in initUI, initEvent and initToolBar is
 * handled by the single onClick switch below.
 */
public class HomeActivity extends CommonActivity implements View.OnClickListener {
    private static String TAG = "HomeActivity";
    /**
     * Static, so it is shared by every instance of this activity; once checkRegionsLimit sets it,
     * each later onStart shows the limit dialog without asking the view model again.
     */
    public static boolean isRegionLimit = false;
    /**
     * Set by toggleVpn whenever a connect or stop goes through it. In changeVpnState(Connected) it
     * chooses between the ad wait and running doConnectedJobs at once. doConnectedJobs clears it
     * after reporting and opening the summary.
     */
    private boolean mDidConnectAction = false;
    private ConstraintLayout rootView;
    private ConstraintLayout mTimeGetContainer;
    private ViewGroup mFixNetworkBtn, mFixCotContainer, mConnectStopBtn;
    private ShadowsocksConnection connection;
    private DrawerLayout mDrawerDl;
    private TextView mUploadTv, mTvFix, mCurrentRegionNameTv, mDownloadTv, mConnectTime, mUidTv, mTvRegionName;
    private ImageView mIvDownloadIcon, mIvUploadIcon, mVipIconIv, mSelectRegionIconIv, mIconFix;
    private View mServersBtn;
    private HomeConnectBtnLottieView mConnectBtnLottieView;
    private HomeConnectLottieView mConnectLottieView;
    private View mHomeMeteorBg;
    /**
     * Number of checkSpecialAd ticks so far; each tick adds 5 to the shown progress, and
     * startCheckSpecialAdWithDelay resets it to 0.
     */
    private int mDelayCheckCount = 0;
    private TextView mPrivacyView, mConnectingView;
    /**
     * Last state applied by changeVpnState, set to Idle in onCreate. It can differ from the
     * persisted MMKVStore state, which autoConnect, initData and the layout_connect click read
     * instead.
     */
    private BaseService.State state;
    /**
     * True from Connecting, Stopping or a started stop until doConnectedJobs or the Stopped state
     * clears it; while true, isConnectingOrStopping blocks user actions.
     */
    private Boolean isUIConnecting = false;
    /**
     * Reset to false on every state change and set to true only by doConnectedJobs, so it
     * separates a finished connect from one still waiting on the ad check.
     */
    private Boolean isUIConnected = false;
    private HomeAdapter mHomeAdapter;
    private ImageView mImgCotGuideHandView;
    private boolean isAnimationPlaying = false;
    private int mAnimationCount = 1;
    private final int mPrivacyAnimationMaxCount = 5;
    private View mViewHomeTimeGuide;
    private DrawerAdapter mDrawerAdapter;
    private AddConnectTimeItemView mAddConnectTimeItemView;
    /**
     * Latest received-bytes total from the traffic observer; clearRxAndTxRate zeroes it, and a
     * value of zero or less in doConnectedJobs is reported as a failed connect.
     */
    private long mCurrentDownloadDataTotal;
    private RegionsLimitViewModel regionsViewModel;
    /**
     * Set once the region-limit observer is registered, so later onStart calls only query
     * isAppEnable again instead of adding a second observer.
     */
    private boolean isLocalRegionsLimit = false;
    /**
     * Tick counter for checkDisconnectAd, reset to 0 by stopConnect before polling starts.
     */
    private int mDisconnectVpnDelayCheckCount = 0;

    private VpnTimeObserver mVpnTimeObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, but it only shows an ad or posts delayed work; the posted
        // auto-connect cannot run until onCreate returns on the main thread, so the views below
        // exist by then.
        checkToShowSplashAd();
        KeepAliveManager.INSTANCE.startKeepAliveService(this);
        // Created before initUI, which calls checkToShowCotHandGuide on it.
        mHomeAdapter = new HomeAdapter();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Treats the screen as disconnected until the service reports its real state through the
        // observers registered in initVM.
        state = BaseService.State.Idle;
        connection = ((FastApplication) getApplication()).getConnection();
        // Binding here leads to the onServiceConnected live data, which delivers the service's
        // current state to changeVpnState.
        connection.connect(this, null);
        ConnectReportUtil.reportEnterHome(getApplicationContext());
        // initUI must run first because handleIntent, initEvent and changeVpnState all use the
        // views it looks up.
        initUI();
        // Runs while state is still the Idle set above, since service state only arrives through
        // the observers registered later in initVM; a notification click at cold start therefore
        // takes the connect branch.
        handleIntent();
        initToolBar();
        initDrawer();

        initEvent();
        initVM();
        initData();
        initServerData();

        CommonHomeSupplement.updateConnectState();
        checkUpdate();
        checkGDPR();
    }


    /**
     * With a special interstitial ready, shows it and auto-connects 500 ms after it is dismissed;
     * otherwise auto-connect runs after 3000 ms.
     */
    private void checkToShowSplashAd() {
        if (AdInterstitialHandler.isSpecialAdAvailable(getApplicationContext())) {
            AdInterstitialHandler.showSpecialAd(HomeActivity.this, "ad_scenes_clod_enter", new IAdShowListener() {
                @Override
                public void onShow(String s, String s1, String s2) {
                }

                @Override
                public void onClick(String s, String s1, String s2) {

                }

                @Override
                public void onDismiss(String s, String s1, String s2) {
                    autoConnect(500);
                }
            });
        } else {
            autoConnect(3000L);
        }
    }

    /**
     * Reads the persisted VPN state when the runnable fires, not when it is posted, so a connect
     * started in the meantime is not repeated; only Idle triggers a connect, Stopped does not.
     */
    private void autoConnect(long duration) {
        Daemon.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (MMKVStore.INSTANCE.getVpnState() == BaseService.State.Idle) {
                    fixOrConnectVpnAction(false, false);
                }
            }
        }, duration);
    }

    /**
     * Skips everything for a cached whitelisted user. Otherwise, in order: a known limit shows the
     * dialog, an already registered observer only re-queries, and a local limit from
     * UserLimitHandler sets the flag and shows the dialog directly. Failing all three, the
     * observer is registered and the query is made. Result 0 caches the whitelist flag. Result 9
     * marks the limit, shows the dialog and stops a connecting or connected service. Other results
     * are ignored.
     */
    private void checkRegionsLimit() {
        if (!YoloCacheStorage.getBoolean("sp_key_app_white_list_user", false)) {
            if (HomeActivity.isRegionLimit) {
                HomeSupplement.showLimitDialog(this);
            } else if (isLocalRegionsLimit) {
                regionsViewModel.isAppEnable();
            } else {
                if (!UserLimitHandler.INSTANCE.isLocalRegionsLimit()) {
                    isLocalRegionsLimit = true;
                    regionsViewModel.getRegionsLimitLivedata().observe(this, data -> {
                        switch (data) {
                            case 0:
                                YoloCacheStorage.put("sp_key_app_white_list_user", Boolean.TRUE);
                                break;
                            case 9:
                                HomeActivity.isRegionLimit = true;
                                HomeSupplement.showLimitDialog(this);
                                if (MMKVStore.INSTANCE.getVpnState() == BaseService.State.Connecting || MMKVStore.INSTANCE.getVpnState() == BaseService.State.Connected) {
                                    Core.INSTANCE.stopService();
                                }
                                break;
                        }
                    });
                    regionsViewModel.isAppEnable();
                } else {
                    HomeActivity.isRegionLimit = true;
                    HomeSupplement.showLimitDialog(this);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkRegionsLimit();
        HomeSupplement.sHomeActivityIsRunning = true;
        // A 1000 ms bandwidth timeout feeds the traffic stats observer; onStop sets it back to 0.
        connection.setBandwidthTimeout(1000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a disconnect ad was requested but isDisconnectShowAd is still false, returning to
        // this screen stops the service directly.
        if (!HomeSupplement.isDisconnectShowAd && HomeSupplement.isDisconnectQuestAd) {
            Core.INSTANCE.stopService();
        }
        HomeSupplement.sHomeActivityIsRunning = true;
        connection.setBandwidthTimeout(1000L);
        HttpsTester.INSTANCE.testConnection(getApplicationContext(), null);
        HomeSupplement.sDidBackHome = false;

        // Restores the add-time view, which the idle, connecting and disconnecting layouts set
        // invisible.
        if (state == BaseService.State.Connected) {
            mAddConnectTimeItemView.setVisibility(View.VISIBLE);
        }
        mVpnTimeObserver.onResume();
        mAddConnectTimeItemView.onResume();
        // After a reward video, a full reward toggles the VPN with the last selected server and
        // the reload flag set; a partial watch only shows a toast.
        if (HomeSupplement.sBackToHomeActivityByWatchRewardVideo) {
            HomeSupplement.sBackToHomeActivityByWatchRewardVideo = false;
            if (HomeSupplement.sPreConnectVipServerVideoCanReward) {
                ServerGroup serverGroupVip = ServerSupplement.getLastSelectServer();
                toggleVpn(serverGroupVip, true);
            } else {
                ToastUtil.showToast(com.fast.vpn.common.R.string.dialog_result_ads_watch_whole);

            }
        }

        //update home UI connect state
        CommonHomeSupplement.updateConnectState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent comes first because handleIntent reads the intent through getIntent.
        setIntent(intent);
        super.onNewIntent(intent);
        handleIntent();
        //update home UI connect state
        CommonHomeSupplement.updateConnectState();
    }

    @Override
    protected void onPause() {
        super.onPause();
        HomeSupplement.sDidBackHome = true;
    }

    @Override
    protected void onStop() {
        HomeSupplement.sHomeActivityIsRunning = false;
        // Keeps traffic updates running while the connected summary screen is up, since it relies
        // on the same connection.
        if (!HomeSupplement.sConnectedSummaryActivityIsRunning) {
            connection.setBandwidthTimeout(0L);
        }
        super.onStop();
        mVpnTimeObserver.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds from the service; dataChanged then asks the backup manager to schedule a backup
        // of the app's data.
        connection.disconnect(this);
        (new BackupManager(this)).dataChanged();
        HomeSupplement.sDidBackHome = false;
    }

    @Override
    public void onBackPressed() {
        // Hands back navigation to HomeSupplement.backToHome instead of the default finish.
        HomeSupplement.backToHome(this);
    }

    private void initUI() {
        rootView = findViewById(R.id.layout_connect);
        // mFixNetworkBtn and mFixCotContainer below both look up layout_fix_network, so hiding the
        // container also hides this button.
        mFixNetworkBtn = findViewById(R.id.layout_fix_network);
        mSelectRegionIconIv = findViewById(R.id.iv_switch_servers);
        mIconFix = findViewById(R.id.fix_icon);
        mTvFix = findViewById(R.id.tv_fix);

        mTvRegionName = findViewById(R.id.tv_switch_servers);
        mConnectTime = findViewById(R.id.tv_time);
        mConnectingView = findViewById(R.id.tv_connecting);
        mTimeGetContainer = findViewById(R.id.cl_time_get_container);

        mFixCotContainer = findViewById(R.id.layout_fix_network);
        mConnectStopBtn = findViewById(R.id.ll_stop_connect_container);

        mUploadTv = findViewById(R.id.upload_speed);
        mDownloadTv = findViewById(R.id.download_speed);
        mIvDownloadIcon = findViewById(R.id.download_icon);
        mIvUploadIcon = findViewById(R.id.upload_icon);
        mCurrentRegionNameTv = findViewById(R.id.tv_current_regions_name);
        mVipIconIv = findViewById(R.id.iv_vip_icon);

        mPrivacyView = findViewById(R.id.tv_privacy);

        mUidTv = findViewById(R.id.tv_drawer_uid);
        mAddConnectTimeItemView = findViewById(R.id.add_connect_time_item_view);
        mHomeMeteorBg = findViewById(R.id.img_home_meteor_bg);
        mConnectLottieView = findViewById(R.id.main_connect_lottie_view);
        mConnectBtnLottieView = findViewById(R.id.connect_btn_lottie_view);
        mConnectBtnLottieView.setOnClickListener(this);
        mImgCotGuideHandView = findViewById(R.id.img_home_cot_guide);
        mViewHomeTimeGuide = findViewById(R.id.img_home_time_guide);
        mVpnTimeObserver = new VpnTimeObserver();
        // The observer writes the remaining VPN time into mConnectTime; it is created before
        // changeVpnState below, because vpnDoIdleState calls onResume on it.
        mVpnTimeObserver.initVipTimeObserver(this, mConnectTime);
        clearRxAndTxRate();
        findViewById(R.id.home_layout_review).setVisibility(HomeSupplement.shouldShowAppReviewView() ? View.VISIBLE : View.GONE);
        // Draws the idle layout before any service state arrives; every view it touches is looked
        // up above.
        changeVpnState(BaseService.State.Idle, "");
        mHomeAdapter.checkToShowCotHandGuide(mImgCotGuideHandView);
    }

    public void updateHomeUIWithChat(boolean showChatContainer) {
        // Copies the current constraints of rootView, centres the stop button vertically (bias
        // 0.5), gives the connect animation the full parent width, shows the layout_fix_network
        // container and applies the result. In changeVpnState the Idle and Stopped branches call
        // vpnDoIdleState afterwards, which hides that container again.
        ConstraintSet set = new ConstraintSet();
        set.clone(rootView);
        set.setVerticalBias(mConnectStopBtn.getId(), 0.5f);
        set.constrainPercentWidth(mConnectLottieView.getId(), 1);

        mFixCotContainer.setVisibility(View.VISIBLE);
        set.applyTo(rootView);
    }

    private void checkUpdate() {
        UpgradeConfigBean upgradeConfigBean = CloudManager.getInstance().getCloudConfigResponse().getUpgradeConfig();
        // The popup appears only when the cloud config's version code is 1657 or more.
        if (1657 <= upgradeConfigBean.getVersionCode()) {
            new UpdateVersionPopup(this).showWithText(upgradeConfigBean.getTitle(),
                    upgradeConfigBean.getUpdateDesc(),
                    "GOT IT",
                    !upgradeConfigBean.getForceUpdate(),
                    new Function0() {
                        @Override
                        public Object invoke() {
                            // jumpType 0 opens the URL through goGooglePlay; any other value opens
                            // it in a browser.
                            if (upgradeConfigBean.getJumpType() == 0) {
                                YoloExtKt.goGooglePlay(getApplicationContext(), upgradeConfigBean.getUrl());
                            } else {
                                YoloExtKt.goBrowser(getApplicationContext(), upgradeConfigBean.getUrl());
                            }
                            return null;
                        }
                    });
        }
    }

    private void initVM() {
        ViewModelProvider.AndroidViewModelFactory factory = new ViewModelProvider.AndroidViewModelFactory(ProxyBaseApplication.INSTANCE.getAppContext());
        // Created straight from the factory rather than through a ViewModelProvider, so each call
        // to initVM makes a new instance.
        regionsViewModel = factory.create(RegionsLimitViewModel.class);

        VpnStateVM vpnStateVM = new ViewModelProvider(this).get(VpnStateVM.class);
        vpnStateVM.getVpnStateLiveData().observe(this, data -> {
            // The triple carries the state first and a message third; a non-empty message on
            // Stopped is reported as a failed connect.
            changeVpnState(data.getFirst(), data.getThird());
        });
        vpnStateVM.getOnVpnServicePermissionAuthorization().observe(this, aBoolean -> {
            if (aBoolean) {
                ConnectReportUtil.reportVpnPermissionAccept(getApplicationContext());
            }
        });

        vpnStateVM.getTrafficStatsLiveData().observe(this, data -> {
            final TrafficStats stats = data.getSecond();
            try {
                // Rates are formatted as byte sizes with a per-second suffix; any error during
                // formatting is only printed, so one bad sample does not break later updates.
                mUploadTv.setText(Formatter.formatFileSize(getApplicationContext(), stats.getTxRate()) + "/s");
                mDownloadTv.setText(Formatter.formatFileSize(getApplicationContext(), stats.getRxRate()) + "/s");
                mCurrentDownloadDataTotal = stats.getRxTotal();
            } catch (Throwable th) {
                th.printStackTrace();
            }
        });

        vpnStateVM.getTrafficPersistedLiveData().observe(this, data -> {

        });

        vpnStateVM.getOnServiceConnectedLiveData().observe(this, data -> {
            BaseService.State s = BaseService.State.Idle;
            try {
                // The service state is sent as an ordinal index into State.values(); an index out
                // of range is caught and leaves Idle.
                s = BaseService.State.values()[data.getState()];
            } catch (Throwable th) {
                th.printStackTrace();
            }
            changeVpnState(s, "");
        });

        vpnStateVM.getOnServiceDisconnectedLiveData().observe(this, data -> {
            changeVpnState(BaseService.State.Idle, "");
        });

        vpnStateVM.getOnBinderDiedLiveData().observe(this, data -> {
            // After the binder dies, disconnecting and connecting again rebinds the service.
            connection.disconnect(this);
            connection.connect(this, null);
        });
    }

    private void initData() {
        // Any persisted state other than Stopped or Connected drops the stored connect start time;
        // a running connection keeps its timer.
        if (MMKVStore.INSTANCE.getVpnState() != BaseService.State.Stopped
                && MMKVStore.INSTANCE.getVpnState() != BaseService.State.Connected) {
            SummaryHelper.clearLastConnectVpnTs();
        }
    }

    private void initEvent() {
        mServersBtn = findViewById(R.id.layout_switch_servers);

        // A tap on the empty root area connects only when the persisted state is Idle, as handled
        // in onClick.
        rootView.setOnClickListener(this);
        mCurrentRegionNameTv.setOnClickListener(this);
        mConnectTime.setOnClickListener(this);

        mServersBtn.setOnClickListener(this);
        mConnectStopBtn.setOnClickListener(this);
        mFixNetworkBtn.setOnClickListener(this);
    }

    private void initToolBar() {
        findViewById(R.id.iv_toolbar_drawer).setOnClickListener(this);
    }

    private void handleIntent() {
        Intent intent = getIntent();


        if (intent != null) {
            String action = intent.getAction();
            // A notification tap tops up normal time when connected, or connects when idle or
            // stopped and no transition is in progress.
            if (Action.INSTANCE.getCLICK_VPN_NOTIFICATION().equals(action)) {
                if (state == BaseService.State.Connected) {
                    mAddConnectTimeItemView.getNormalTime(this, false);
                }
                if (state == BaseService.State.Idle || state == BaseService.State.Stopped) {
                    if (!isConnectingOrStopping()) {
                        fixOrConnectVpnAction(false, false);
                    }
                }
            }
            // Runs for every non-null intent, so the privacy line is refreshed on each new intent
            // too.
            initPrivacyView();
            // -1 when the extra is absent, which matches no case below.
            int launchSrc = intent.getIntExtra("home_activity_launch_src", -1);
            switch (launchSrc) {
                case 3001:
                    // Launch source 3001 opens the disconnect summary screen.
                    DisconnectSummaryActivity.launchSummaryActivity(this);
                    break;
                case 3002:
                    // Launch source 3002 reloads a connected VPN with the last selected server;
                    // toggleVpn takes its reload path because the reload flag is true.
                    if (state == BaseService.State.Connected) {
                        ToastUtil.showToast(com.fast.vpn.common.R.string.app_proxy_setting_changed_and_restart_vpn_txt);
                        ServerGroup serverGroupVip = ServerSupplement.getLastSelectServer();
                        toggleVpn(serverGroupVip, true);
                    } else {
                        ToastUtil.showToast(com.fast.vpn.common.R.string.app_proxy_setting_changed_txt);
                    }
                    break;
                case 6002:
                    // Launch source 6002 regenerates the smart server group and connects or
                    // reloads with it.
                    fixOrConnectVpnAction(true, true);
                    break;
                case 6003:
                    ServerGroup lastSelectServer = ServerSupplement.getLastSelectServer();
                    // Launch source 6003 shows the last selected server before toggling with the
                    // reload flag, so a connected VPN is reloaded and an idle one connects.
                    initServerData(lastSelectServer);
                    toggleVpn(lastSelectServer, true);
                    break;
                case 1001:
                    launchRegionSelect();
                    break;
                case 1002:
                    // Launch sources 1002 and 1003 open premium or normal time and hide the
                    // add-time guide.
                    mAddConnectTimeItemView.getGetPremiumBtn().setClickListenerFromSource(true);
                    HomeSupplement.hideAddTimeGuide(mViewHomeTimeGuide);
                    break;
                case 1003:
                    mAddConnectTimeItemView.getNormalTime(this, true);
                    HomeSupplement.hideAddTimeGuide(mViewHomeTimeGuide);
                    break;
            }
        }
    }

    /**
     * While the UI is mid-transition, shows a stopping or connecting toast and returns true so
     * callers skip their action. isUIConnected or the Stopping state tells a stop apart from a
     * connect still in progress.
     */
    public Boolean isConnectingOrStopping() {
        if (isUIConnecting) {
            if (isUIConnected || state == BaseService.State.Stopping) {
                ToastUtil.showToast(com.fast.vpn.common.R.string.vpn_is_stoping_warning_str);
            } else {
                ToastUtil.showToast(com.fast.vpn.common.R.string.vpn_is_connecting_warning_str);
            }
            return true;
        }
        return false;
    }


    private void launchRegionSelect() {
        // Opening the region picker is blocked while a connect or stop is in progress.
        if (!isConnectingOrStopping()) {
            RegionsActivity.startRegionActivity(this);
        }
    }

    /**
     * Checks that the saved server selection still exists in the loaded server list. Type 0
     * matches when a group contains its first server, type 1 matches by groupId, and type 2 is
     * accepted as soon as there is any group to loop over. When nothing matches, including when
     * the list is empty, a smart-connect group is generated, saved as the selection and shown.
     */
    private void initServerData() {
        ServerGroup selectedServerGroup = ServerSupplement.getLastSelectServer();
        ServerResponse serverResponse = ServerConfigLoader.getServerResponse();
        for (ServerGroup serverGroup : serverResponse.serverGroups) {
            if (selectedServerGroup.serverItemType == 0) {
                if (serverGroup.servers.contains(selectedServerGroup.servers.get(0))) {
                    initServerData(selectedServerGroup);
                    return;
                }
            }
            if (selectedServerGroup.serverItemType == 1) {
                if (TextUtils.equals(selectedServerGroup.groupId, serverGroup.groupId)) {
                    initServerData(selectedServerGroup);
                    return;
                }

            } else if (selectedServerGroup.serverItemType == 2) {
                initServerData(selectedServerGroup);
                return;
            }
        }
        ServerGroup smartConnectServerGroup = ServerSupplement.generateSmartConnectServerGroup(serverResponse.serverGroups);
        ServerSupplement.setSelectServerGroupToLocalCache(smartConnectServerGroup);
        initServerData(smartConnectServerGroup);
    }

    private void initServerData(ServerGroup serverGroup) {
        // Fills the region name, VIP icon, flag icon and region label from the group's ISO code.
        RegionsUtils.setRegions(mCurrentRegionNameTv, null, mVipIconIv, serverGroup);
        RegionsUtils.setRegionsIcon(mSelectRegionIconIv, serverGroup.isoCode);
        RegionsUtils.setRegionsName(mTvRegionName, serverGroup.isoCode);
    }

    private void initDrawer() {
        mDrawerDl = findViewById(R.id.dl_drawer_main);
        // The adapter is built only on the first call, so later calls only refresh the user info.
        if (mDrawerAdapter == null) {
            mDrawerAdapter = new DrawerAdapter();

            List list = DrawerItemHelper.getList();
            mDrawerAdapter.setList(list);
            mDrawerAdapter.setListener(new DrawerListener() {
                @Override
                public void click(int position) {
                    HomeSupplement.drawerClickEvent(position, HomeActivity.this);
                    // Drawer item 3 leaves the drawer open; every other item closes it.
                    if (position != 3) {
                        mDrawerDl.closeDrawer(Gravity.START);
                    }
                }
            });
            // A failure while setting up the drawer list is printed and does not stop onCreate.
            try {
                RecyclerView rvDrawerList = findViewById(R.id.rl_drawer_list);
                rvDrawerList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                rvDrawerList.setAdapter(mDrawerAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HomeSupplement.initUserInfo(mUidTv);
    }

    /**
     * Idle or Stopped: reports the click and stops early without a network. Connecting: shows a
     * warning and stops. For a stoppable state, the reload flag reconnects with the given group
     * through connectOrReloadVpn, and without it the VPN is stopped. Any other state starts a
     * connect and the pre-connect animations.
     */
    private void toggleVpn(ServerGroup serverGroup, boolean refreshServerWebRequest) {
        mHomeAdapter.hideCotHandGuide(mImgCotGuideHandView);
        if (state == BaseService.State.Idle || state == BaseService.State.Stopped) {
            ConnectReportUtil.reportClickConnect(getApplicationContext());
            if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
                ToastUtil.showToast(com.fast.vpn.common.R.string.network_unavailable_warning_str);
                return;
            }
        }

        if (state == BaseService.State.Connecting) {
            ToastUtil.showToast(com.fast.vpn.common.R.string.vpn_is_connecting_warning_str);
            return;
        }
        //click connect button.
        mDidConnectAction = true;
        if (state.getCanStop()) {
            // Lets the time-status manager know a disconnect is starting, before either the reload
            // or the stop path runs.
            VpnTimeStatusManager.getInstance().tryDisconnecting();
            if (refreshServerWebRequest) {
                ConnectManager.connectOrReloadVpn(getApplicationContext(), serverGroup, true);
            } else {
                // Set here because the service has not yet reported Stopping, so taps are blocked
                // right away.
                isUIConnecting = true;
                stopConnect();
            }
        } else {
            ConnectManager.connectOrReloadVpn(getApplicationContext(), serverGroup, false);
            mConnectLottieView.startPreConnectAnimation();
            mConnectBtnLottieView.startPreConnectAnimation();
            gone(mHomeMeteorBg);
        }
    }

    private void stopConnect() {
        // The disconnecting layout shows at once, even while the actual stop waits for an ad.
        vpnDoDisconnectingState();
        if (AdInterstitialHandler.isSpecialAdAvailable(getApplicationContext())) {
            int delayTime;
            // With a special ad ready, the stop waits AdBaseHandler.SHOW_AD_DURATION when
            // isAdShowTime is false, or 1000 ms when it is true.
            if (!AdInterstitialHandler.isAdShowTime()) {
                delayTime = (int) AdBaseHandler.SHOW_AD_DURATION;
            } else {
                delayTime = 1000;
            }
            com.yoadx.yoadx.util.Daemon.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    HomeSupplement.stopVpn(HomeActivity.this);
                }
            }, delayTime);
        } else {
            mDisconnectVpnDelayCheckCount = 0;
            // With no ad ready, loads one for the disconnect scene and starts polling for it.
            AdInterstitialHandler.loadAd(this, "ad_scenes_disconnect");
            checkDisconnectAd();
        }
    }

    /**
     * Polls once a second. Ticks 1 to 3 only wait (3*3=9 is not above 10); from tick 4 (12 > 10)
     * an available special ad ends the wait through HomeSupplement.stopVpn. Tick 11 stops the
     * service directly, so the wait lasts about 11 seconds at most.
     */
    private void checkDisconnectAd() {
        com.yoadx.yoadx.util.Daemon.getMainHandler().postDelayed(() -> {
            mDisconnectVpnDelayCheckCount++;
            if (mDisconnectVpnDelayCheckCount > 10) {
                Core.INSTANCE.stopService();
                return;
            }
            if (mDisconnectVpnDelayCheckCount * 3 > 10) {
                if (AdInterstitialHandler.isSpecialAdAvailable(getApplicationContext())) {
                    HomeSupplement.stopVpn(HomeActivity.this);
                    return;
                }
            }
            checkDisconnectAd();
        }, 1000);
    }

    private void changeVpnState(BaseService.State data, String msg) {
        // Updates the shared connect-state first; isUIConnected is cleared on every transition,
        // and the new state is stored before the switch so the helpers below read it.
        CommonHomeSupplement.updateConnectState();
        isUIConnected = false;
        this.state = data;
        switch (data) {
            case Idle:
                updateHomeUIWithChat(false);
                vpnDoIdleState();
                break;
            case Connecting:
                isUIConnecting = true;
                vpnDoConnectingState();
                clearRxAndTxRate();
                // Clears rates and the saved connect timestamp so the new session's timer starts
                // fresh in doConnectedJobs.
                stopConnectTimeRecord();
                SummaryHelper.clearLastConnectVpnTs();
                break;
            case Connected:
                updateHomeUIWithChat(true);
                mHomeAdapter.hideCotHandGuide(mImgCotGuideHandView);
                HomeSupplement.loadAllAds(this, "ad_scenes_connect");
                AdAppOpenHandler.loadAd(this, "ad_scenes_connect");
                // A Connected state the user did not start, for example one delivered when the
                // activity binds, finishes at once; a user-started connect first waits for the ad
                // check.
                if (!mDidConnectAction) {
                    doConnectedJobs();
                } else {
                    startCheckSpecialAdWithDelay();
                }
                break;
            case Stopping:
                isUIConnecting = true;
                stopConnectTimeRecord();
                vpnDoDisconnectingState();
                break;
            case Stopped:
                updateHomeUIWithChat(false);
                stopConnectTimeRecord();
                // A non-empty message is reported as a connect failure with the best server's VIP
                // flag and host.
                if (!TextUtils.isEmpty(msg)) {
                    Profile bestServer = MMKVStore.INSTANCE.getBestServer();
                    ConnectReportUtil.reportConnectFail(getApplicationContext(), bestServer.isVip(), bestServer.getHost());
                }
                isUIConnecting = false;
                vpnDoIdleState();
                clearRxAndTxRate();
                HomeSupplement.hideAddTimeGuide(mViewHomeTimeGuide);
                // Every transition into Stopped opens the disconnect summary screen.
                DisconnectSummaryActivity.launchSummaryActivity(this);
                SummaryHelper.clearLastConnectVpnTs();
                break;
            default:
        }
    }

    /**
     * Resets the tick counter so each new connect's progress starts at 0.
     */
    private void startCheckSpecialAdWithDelay() {
        mDelayCheckCount = 0;
        checkSpecialAd();
    }

    private void checkSpecialAd() {
        // Each tick waits a random 0 to 1900 ms in steps of 100 ms.
        int delayTime = new Random().nextInt(20);
        delayTime = delayTime * 100;
        com.yoadx.yoadx.util.Daemon.getMainHandler().postDelayed(() -> {
            // The wait ends with no connected jobs once the VPN has left Connected.
            if (state != BaseService.State.Connected) return;
            int randomIntProgress = new Random().nextInt(5);
            // Shows the count times 5 plus 0 to 4; for example, tick 7 shows 30 to 34.
            vpnDoCheckAdState(mDelayCheckCount * 5 + randomIntProgress);
            mDelayCheckCount = mDelayCheckCount + 1;
            // After the increment, count 21 (105 > 100) shows 100 and finishes without waiting for
            // an ad.
            if ((mDelayCheckCount * 5) > 100) {
                vpnDoCheckAdState(100);
                doConnectedJobs();
                return;
            }
            // From count 7 (21 > 20), an available special ad finishes the wait early.
            if ((mDelayCheckCount * 3) > 20 && AdInterstitialHandler.isSpecialAdAvailable(getApplicationContext())) {
                doConnectedJobs();
                return;
            }
            checkSpecialAd();
        }, delayTime);
    }

    private void doConnectedJobs() {
        gone(mPrivacyView);
        isUIConnecting = false;
        isUIConnected = true;
        // The best server's host, port and ISO code are recorded as the connected server.
        Profile bestServer = MMKVStore.INSTANCE.getBestServer();
        ConnectManager.addConnectServerInfo(bestServer.getHost(), bestServer.getRemotePort(), bestServer.getIsoCode());
        // Runs while mDidConnectAction is still set, so tryConnect learns whether the user started
        // this connect.
        vpnDoConnectedState();
        // A positive stored timestamp is kept so the timer continues across activity restarts;
        // otherwise the timer starts at the current elapsedRealtime.
        long lastConnectVpnTs = SummaryHelper.getLastConnectVpnTs();
        if (lastConnectVpnTs <= 0) {
            lastConnectVpnTs = SystemClock.elapsedRealtime();
        }
        SummaryHelper.saveLastConnectVpnTs(lastConnectVpnTs);
        startConnectTimeRecord(lastConnectVpnTs);
        if (mDidConnectAction) {
            // A user-started connect that has received no bytes yet is reported as a failure even
            // though the state is Connected.
            if (mCurrentDownloadDataTotal <= 0) {
                ConnectReportUtil.reportConnectFail(getApplicationContext(), bestServer.isVip(), bestServer.getHost());
            } else {
                ConnectReportUtil.reportConnectSuccess(getApplicationContext(), bestServer.isVip(), bestServer.getHost());
            }
            HomeSupplement.showInAppReview(this);
            ConnectedSummaryActivity.launchSummaryActivity(this);
            mDidConnectAction = false;
        }
    }

    private void vpnDoIdleState() {
        YoLog.d(TAG, "vpn do idle");
        gone(mConnectStopBtn);
        gone(mConnectTime);
        gone(mFixCotContainer);
        gone(mTimeGetContainer);
        gone(mConnectingView);

        mIconFix.setImageResource(com.fast.vpn.common.R.mipmap.fast_ic_fix_2);
        mTvFix.setTextColor(getResources().getColor(com.fast.vpn.common.R.color.color_B8BDCF));

        mConnectLottieView.setDoIdleAnimation();
        mConnectBtnLottieView.setDoIdleAnimation();
        visible(mHomeMeteorBg);
        // Invisible rather than gone, so the view keeps its place in the layout.
        mAddConnectTimeItemView.setVisibility(View.INVISIBLE);
        // Restarts the time observer after connected or repair actions have stopped it.
        mVpnTimeObserver.onResume();
    }

    private void vpnDoConnectingState() {
        mConnectLottieView.setConnectingAnimation();
        YoLog.d(TAG, "vpn do connecting");
        gone(mConnectStopBtn);
        gone(mConnectTime);
        gone(mTimeGetContainer);
        gone(mFixCotContainer);
        gone(mConnectBtnLottieView);
        mConnectingView.setText(com.fast.vpn.common.R.string.vpn_state_msg_connecting);
        visible(mConnectingView);
        mAddConnectTimeItemView.setVisibility(View.INVISIBLE);
        mHomeAdapter.hideCotHandGuide(mImgCotGuideHandView);
        // Rate views are shown during connect so traffic appears as soon as stats arrive; the
        // disconnecting layout hides them again.
        mIvUploadIcon.setVisibility(View.VISIBLE);
        mIvDownloadIcon.setVisibility(View.VISIBLE);
        mDownloadTv.setVisibility(View.VISIBLE);
        mUploadTv.setVisibility(View.VISIBLE);
    }

    private void vpnDoDisconnectingState() {
        mConnectLottieView.setDisconnectingAnimation();
        YoLog.d(TAG, "vpn do disconnecting");
        gone(mConnectStopBtn);
        gone(mConnectTime);
        gone(mTimeGetContainer);
        gone(mFixCotContainer);
        mConnectingView.setText(com.fast.vpn.common.R.string.vpn_state_msg_disconnecting);
        visible(mConnectingView);
        mAddConnectTimeItemView.setVisibility(View.INVISIBLE);
        mConnectBtnLottieView.setVisibility(View.GONE);
        HomeSupplement.hideAddTimeGuide(mViewHomeTimeGuide);
        mIvUploadIcon.setVisibility(View.GONE);
        mIvDownloadIcon.setVisibility(View.GONE);
        mDownloadTv.setVisibility(View.GONE);
        mUploadTv.setVisibility(View.GONE);
    }

    private void vpnDoConnectedState() {
        YoLog.d(TAG, "vpn do connect");
        // Passes whether this connect was started by the user.
        VpnTimeStatusManager.getInstance().tryConnect(mDidConnectAction);
        visible(mConnectStopBtn);
        visible(mConnectTime);
        visible(mTimeGetContainer);
        visible(mFixCotContainer);
        gone(mConnectingView);

        mIconFix.setImageResource(com.fast.vpn.common.R.mipmap.fast_ic_fix);
        mTvFix.setTextColor(getResources().getColor(com.fast.vpn.common.R.color.color_FFFFFF));


        mAddConnectTimeItemView.setVisibility(View.VISIBLE);
        mAddConnectTimeItemView.onResume();
        GetTimeReportUtil.reportShowGetContainer(this);

        mConnectLottieView.setConnectedAnimation();
        mConnectBtnLottieView.setVisibility(View.GONE);
    }

    private void vpnDoCheckAdState(int progress) {
        // Fills the integer progress into the ad-check status string.
        mConnectingView.setText(getResources().getString(com.fast.vpn.common.R.string.vpn_state_msg_force_check_special_ad_available, progress));
    }

    private void clearRxAndTxRate() {
        // Zeroes the received total too, so a session that never gets data is reported as failed
        // in doConnectedJobs.
        mCurrentDownloadDataTotal = 0;
        mUploadTv.setText(Formatter.formatFileSize(getApplicationContext(), 0) + "/s");
        mDownloadTv.setText(Formatter.formatFileSize(getApplicationContext(), 0) + "/s");
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_toolbar_drawer:
                mDrawerDl.openDrawer(Gravity.START);
                break;
            case R.id.layout_switch_servers:
                launchRegionSelect();
                break;
            case R.id.layout_fix_network:
                // Not connected: shows a toast and then runs a normal connect unless a transition
                // is in progress.
                if (state != BaseService.State.Connected) {
                    ToastUtil.showToast("Please connect firstly!");
                    if (!isConnectingOrStopping()) {
                        fixOrConnectVpnAction(false, false);
                        mHomeAdapter.hideCotHandGuide(mImgCotGuideHandView);
                    }
                } else {
                    //if connected, stop the time observer and reconnect to the smart server
                    if (!isConnectingOrStopping()) {
                        mVpnTimeObserver.onStop();
                        HomeSupplement.hideAddTimeGuide(mViewHomeTimeGuide);
                        // Connected: regenerates the smart server group and reloads the VPN with
                        // it, then reports the action.
                        fixOrConnectVpnAction(true, false);
                        FixNetworkReporter.reportAction(getApplicationContext());
                    }
                }
                break;

            case R.id.tv_time:
            case R.id.tv_current_regions_name:
            case R.id.ll_stop_connect_container:
            case R.id.connect_btn_lottie_view:
                // These views all toggle the VPN with the saved server and no reload, unless a
                // transition is in progress.
                if (!isConnectingOrStopping()) {
                    fixOrConnectVpnAction(false, false);
                    mHomeAdapter.hideCotHandGuide(mImgCotGuideHandView);
                }
                break;

            case R.id.layout_connect:
                // The root area reacts only when the persisted state is Idle, so stray taps never
                // stop a running VPN.
                if (MMKVStore.INSTANCE.getVpnState() == BaseService.State.Idle) {
                    if (!isConnectingOrStopping()) {
                        fixOrConnectVpnAction(false, false);
                        mHomeAdapter.hideCotHandGuide(mImgCotGuideHandView);
                    }
                }
                break;
        }

    }


    /**
     * Uses the saved selection by default; with the reload flag, a smart-connect group is built
     * from the loaded server list, saved as the selection and shown before toggling.
     */
    public void fixOrConnectVpnAction(boolean refreshServerWebRequest, boolean showInterstitialAd) {
        ServerGroup sg = ServerSupplement.getLastSelectServer();
        if (refreshServerWebRequest) {
            ServerResponse serverResponse = ServerConfigLoader.getServerResponse();
            ServerGroup smartConnectServerGroup = ServerSupplement.generateSmartConnectServerGroup(serverResponse.serverGroups);
            ServerSupplement.setSelectServerGroupToLocalCache(smartConnectServerGroup);
            initServerData(smartConnectServerGroup);
            sg = smartConnectServerGroup;
        }
        toggleVpn(sg, refreshServerWebRequest);
    }

    public void hideHomeGuideTimeView() {
        // Null-checked because this public method can be called before initUI has run.
        if (mViewHomeTimeGuide != null) {
            mViewHomeTimeGuide.setVisibility(View.GONE);
        }
    }

    private void initPrivacyView() {
        // The privacy line shows only on the app's first open; the policy title inside it is
        // coloured and opens the policy page in a web view when tapped.
        if (BaseAppOpenOptionHelper.isFirstOpenApp()) {
            String conditionStr = getResources().getString(com.fast.vpn.common.R.string.privacy_policy);
            String privacyStr = "By Using this app, you agree the "+ conditionStr + ".";
            TextViewExtKt.setTextStyle(mPrivacyView, privacyStr,
                    conditionStr, getResources().getColor(com.fast.vpn.common.R.color.color_FFBC22), v -> {
                WebViewActivity.openWebViewActivity(HomeActivity.this, "https://vpnapp.example/static/app/privacy-policy.html", conditionStr);
                return null;
            });
            YoloExtKt.visible(mPrivacyView);
        } else {
            YoloExtKt.gone(mPrivacyView);
        }
    }

    private void startPrivacyAnimation() {
        if (!isAnimationPlaying) {
            isAnimationPlaying = true;
            AnimatorSet animatorSet = new AnimatorSet();
            Animator upAnimator = AnimationKt.getScaleAnimatorSet(mPrivacyView, 300, 1, 1.01f, 1, 1.1f);
            Animator downAnimator = AnimationKt.getScaleAnimatorSet(mPrivacyView, 300, 1.01f, 1, 1.1f, 1);
            animatorSet.playSequentially(upAnimator, downAnimator);
            AnimationKt.doOnAnimationEnd(animatorSet, animation -> {
                mAnimationCount++;
                if (mAnimationCount > mPrivacyAnimationMaxCount) {
                    mPrivacyView.setScaleX(1);
                    mPrivacyView.setScaleY(1);
                } else {
                    animatorSet.start();
                }
                return null;
            });
            animatorSet.start();
        }
    }

    private void checkGDPR() {
        // Starts consent gathering through the ad SDK; the listener runs once gathering completes.
        YoadxAdSdk.initUMP(this, null, new GoogleMobileAdsConsentManager.OnConsentGatheringCompleteListener() {
            @Override
            public void consentGatheringComplete(FormError error) {
                GoogleMobileAdsConsentManager instance = GoogleMobileAdsConsentManager.Companion.getInstance(HomeActivity.this);
                instance.getCanRequestAds();
            }
        });
    }

    private void startConnectTimeRecord(long lastConnectTime) {
    }

    private void stopConnectTimeRecord() {
    }
}
