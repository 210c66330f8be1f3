/*
 * A singleton store for the game's five notifiers, a landscape flag and one adapter factory built
 * at class load for the twppsgoogle channel. Classes in this package reach the channel through
 * adapters(). Payment fills the pay wrapper before a purchase, and User runs the logout plugins
 * when the wrapped logout notifier fires.
 */
package com.quicksdk;

import com.quicksdk.apiadapter.IAdapterFactory;
import com.quicksdk.apiadapter.twppsgoogle.AdapterFactory;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.wrap.PayNotifierWrap;
import com.quicksdk.plugin.PluginStatus;

/**
 * Holds the game's notifiers and the channel's adapter factory. The pay notifier is kept inside a
 * PayNotifierWrap, and the logout notifier inside a wrapper that runs the AFTER_LOGOUT plugins
 * first; the getters return those wrappers.
 */
public class QuickSDK {
    private static final QuickSDK instance = new QuickSDK();
    /**
     * Static, so every call to adapters() returns the same factory for the life of the process.
     */
    private static final IAdapterFactory adapterFactory = new AdapterFactory();

    private InitNotifier initNotifier;
    private LoginNotifier loginNotifier;
    private LogoutNotifier logoutNotifier;
    private PayNotifierWrap payNotifier;
    private ExitNotifier exitNotifier;
    private boolean isLandScape;

    public static QuickSDK getInstance() {
        return instance;
    }

    /**
     * The channel's adapters.
     */
    static IAdapterFactory adapters() {
        // Package-private, so only classes in com.quicksdk reach the channel adapters this way.
        return adapterFactory;
    }

    public void setIsLandScape(boolean isLandScape) {
        this.isLandScape = isLandScape;
    }

    public boolean isShowExitDialog() {
        return adapterFactory.adtSdk().isShowExitDialog();
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public void setInitNotifier(InitNotifier initNotifier) {
        this.initNotifier = initNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public void setLogoutNotifier(final LogoutNotifier notifier) {
        // A null argument clears the notifier instead of wrapping it, so getLogoutNotifier then
        // returns null.
        if (notifier == null) {
            this.logoutNotifier = null;
            return;
        }
        this.logoutNotifier = new LogoutNotifier() {
            @Override
            public void onSuccess() {
                // The AFTER_LOGOUT plugins run with LOGOUT_SUCCESS before the game's own callback
                // hears of the result.
                User.getInstance().afterLogout(PluginStatus.LOGOUT_SUCCESS);
                notifier.onSuccess();
            }

            @Override
            public void onFailed(String message, String trace) {
                // Plugins also run on failure, with LOGOUT_FAILED, so they can tell the two
                // outcomes apart.
                User.getInstance().afterLogout(PluginStatus.LOGOUT_FAILED);
                notifier.onFailed(message, trace);
            }
        };
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        // Each call builds a fresh wrapper, so any order and role recorded in the previous wrapper
        // are dropped.
        this.payNotifier = notifier == null ? null : new PayNotifierWrap(notifier);
    }

    /**
     * Typed access for Payment, which needs the wrapper's setters; the public getter returns the
     * same object typed as PayNotifier.
     */
    PayNotifierWrap getPayNotifierWrap() {
        return payNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public void setExitNotifier(ExitNotifier exitNotifier) {
        this.exitNotifier = exitNotifier;
    }
}
